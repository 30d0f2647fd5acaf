package Model.StateCase;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Event of a state machine; id and name sit in its object.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ScEvent {

    @XmlElement(name = "object")
    private ScObject Object;

    public ScObject getObject() {
	return Object;
    }
}
