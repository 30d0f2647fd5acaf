package Model.Uppaal;

import Helper.Constants;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Initial location of a template, referenced by its location id.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class UpInit {

    @XmlAttribute(name = "ref")
    private String Ref;

    public void setRef(int ref) {
	Ref = Constants.UPPAALIDPRREFIX + ref;
    }
}
