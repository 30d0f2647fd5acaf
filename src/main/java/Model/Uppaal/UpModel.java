/*
 * JAXB root of an UPPAAL nta document: the global declaration text, the templates and the system
 * text are written as child elements in that propOrder order, while the name stays out of the XML.
 */
package Model.Uppaal;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * UPPAAL model (root element nta). The name only names the written file.
 */
@XmlRootElement(name = "nta")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"Declaration", "Templates", "System"})
public class UpModel {

    // Read through getName only; XmlTransient keeps it out of marshalling.
    @XmlTransient
    private String Name;

    // Written as the text of one declaration element; JAXB leaves the element out while this is
    // null.
    @XmlElement(name = "declaration")
    private String Declaration;

    // Each template becomes its own template element directly under nta, with no wrapper element
    // around the list.
    @XmlElement(name = "template")
    private List<UpTemplate> Templates;

    @XmlElement(name = "system")
    private String System;

    public String getName() {
	return Name;
    }

    public void setName(String name) {
	Name = name;
    }

    public void setDeclaration(String declaration) {
	Declaration = declaration;
    }

    public List<UpTemplate> getTemplates() {
	return Templates;
    }

    public void setTemplates(List<UpTemplate> templates) {
	Templates = templates;
    }

    public void setSystem(String system) {
	System = system;
    }
}
