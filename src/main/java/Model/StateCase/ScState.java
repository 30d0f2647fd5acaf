package Model.StateCase;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * State of a state machine; not initial unless the attribute says so.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ScState {

    @XmlAttribute(name = "initial")
    private boolean Initial;

    @XmlElement(name = "object")
    private ScObject Object;

    public boolean isInitial() {
	return Initial;
    }

    public ScObject getObject() {
	return Object;
    }
}
