/*
 * JAXB mapping of one UPPAAL template: name, local declaration, locations, the init reference and
 * transitions are written as child elements in exactly the propOrder order, so a new field has to
 * be added to propOrder too.
 */
package Model.Uppaal;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * UPPAAL template: one automaton with its local declarations.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"Name", "Declaration", "Locations", "Init", "Transitions"})
public class UpTemplate {

    @XmlElement(name = "name")
    private String Name;

    @XmlElement(name = "declaration")
    private String Declaration;

    @XmlElement(name = "location")
    private List<UpLocation> Locations;

    // The init ref carries a prefixed location id, so it has to be set from the same number one of
    // the listed locations got in setId.
    @XmlElement(name = "init")
    private UpInit Init;

    // Each transition becomes its own transition element after init; a null list writes no
    // transitions.
    @XmlElement(name = "transition")
    private List<UpTransition> Transitions;

    public String getName() {
	return Name;
    }

    public void setName(String name) {
	Name = name;
    }

    public void setDeclaration(String declaration) {
	Declaration = declaration;
    }

    public List<UpLocation> getLocations() {
	return Locations;
    }

    public void setLocations(List<UpLocation> locations) {
	Locations = locations;
    }

    public void setInit(UpInit init) {
	Init = init;
    }

    public void setTransitions(List<UpTransition> transitions) {
	Transitions = transitions;
    }
}
