package Model.StateCase;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Action of a state machine; id and identifier sit in the object of its code.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ScAction {

    @XmlElement(name = "code")
    private ScCode Code;

    public ScCode getCode() {
	return Code;
    }
}
