/*
 * JAXB mapping of a transition element. The source and target state ids and the triggering event
 * id come from attributes, and the emitted actions come from a nested scxAct element.
 */
package Model.StateCase;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * Transition between two states, triggered by an event; a missing scxAct means no action ids.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ScTransition {

    /**
     * A primitive int, so a missing attribute reads as 0 rather than null.
     */
    @XmlAttribute(name = "eventId")
    private int EventId;

    @XmlAttribute(name = "stateIdSource")
    private int StateIdSource;

    @XmlAttribute(name = "stateIdTarget")
    private int StateIdTarget;

    @XmlElement(name = "object")
    private ScObject Object;

    /**
     * Created up front, so getScxAct is not null when the element is absent; its id list can still
     * be null.
     */
    @XmlElement(name = "scxAct")
    private ScScxAct ScxAct = new ScScxAct();

    public int getEventId() {
	return EventId;
    }

    public int getStateIdSource() {
	return StateIdSource;
    }

    public int getStateIdTarget() {
	return StateIdTarget;
    }

    public ScObject getObject() {
	return Object;
    }

    public ScScxAct getScxAct() {
	return ScxAct;
    }
}
