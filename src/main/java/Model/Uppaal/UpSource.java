package Model.Uppaal;

import Helper.Constants;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Source location of a transition, referenced by its location id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class UpSource {

    @XmlAttribute(name = "ref")
    private String Ref;

    public void setID(int id) {
	Ref = Constants.UPPAALIDPRREFIX + id;
    }
}
