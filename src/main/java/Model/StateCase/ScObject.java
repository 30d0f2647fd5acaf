package Model.StateCase;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * Object of a state, transition, event or action code; the comment holds the TIME and
 * VARIABILITY annotations.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ScObject {

    @XmlAttribute(name = "id")
    private int Id;

    @XmlAttribute(name = "name")
    private String Name;

    @XmlAttribute(name = "identifier")
    private String Identifier;

    @XmlElement(name = "comment")
    private String Comment;

    public int getId() {
	return Id;
    }

    public String getName() {
	return Name;
    }

    public String getIdentifier() {
	return Identifier;
    }

    public String getComment() {
	return Comment;
    }
}
