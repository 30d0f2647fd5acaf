package Model.StateCase;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Description of a state machine; its name names the FTA system.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ScDescription {

    @XmlAttribute(name = "name")
    private String Name;

    public String getName() {
	return Name;
    }
}
