/*
 * JAXB-mapped wrapper whose only content is the nested object element carrying the action's id,
 * name, identifier and comment.
 */
package Model.StateCase;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Code of an action.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ScCode {

    @XmlElement(name = "object")
    private ScObject Object;

    public ScObject getObject() {
	return Object;
    }
}
