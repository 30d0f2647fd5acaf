/*
 * JAXB mapping of one UPPAAL location: setId turns a number into the prefixed id attribute, and
 * the name and labels are written as child elements in propOrder order, name first.
 */
package Model.Uppaal;

import Helper.Constants;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * UPPAAL location; the id is written as UPPAALIDPRREFIX + number, e.g. id3.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"Name", "Label"})
public class UpLocation {

    @XmlAttribute(name = "id")
    private String Id;

    @XmlElement(name = "name")
    private String Name;

    @XmlElement(name = "label")
    private List<UpLabel> Label;

    // Transitions and the init of a template point here only if they were set from this same
    // number, since UpSource, UpTarget and UpInit add the same prefix, e.g. setId(3) matches
    // setID(3).
    public void setId(int id) {
	Id = Constants.UPPAALIDPRREFIX + id;
    }

    public String getName() {
	return Name;
    }

    public void setName(String name) {
	Name = name;
    }

    public void setLabel(List<UpLabel> label) {
	Label = label;
    }
}
