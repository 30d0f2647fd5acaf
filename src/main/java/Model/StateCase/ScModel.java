/*
 * Root JAXB mapping of a state machine file, read through its fields. Each repeated state,
 * transition, event or action element adds one entry to its list in document order.
 */
package Model.StateCase;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * StateCase state machine file (root element statemachine). Lists without elements stay empty.
 */
@XmlRootElement(name = "statemachine")
@XmlAccessorType(XmlAccessType.FIELD)
public class ScModel {

    /**
     * Null when the file has no description element, so reading its name needs a check first.
     */
    @XmlElement(name = "description")
    private ScDescription Description;

    @XmlElement(name = "state")
    private List<ScState> States = new ArrayList<>();

    /**
     * Transitions point to states and events through the integer ids in their attributes, not
     * through object references.
     */
    @XmlElement(name = "transition")
    private List<ScTransition> Transitions = new ArrayList<>();

    @XmlElement(name = "event")
    private List<ScEvent> Events = new ArrayList<>();

    /**
     * Transitions refer to these actions through the action id list of their scxAct element.
     */
    @XmlElement(name = "action")
    private List<ScAction> Actions = new ArrayList<>();

    public ScDescription getDescription() {
	return Description;
    }

    public List<ScState> getStates() {
	return States;
    }

    public List<ScTransition> getTransitions() {
	return Transitions;
    }

    public List<ScEvent> getEvents() {
	return Events;
    }

    public List<ScAction> getActions() {
	return Actions;
    }
}
