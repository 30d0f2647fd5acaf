package Model.Uppaal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

/**
 * UPPAAL label of a location or transition, e.g. kind guard with its expression as text.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class UpLabel {

    @XmlAttribute(name = "kind")
    private String Kind;

    @XmlValue
    private String Content;

    public void setKind(String kind) {
	Kind = kind;
    }

    public void setContent(String content) {
	Content = content;
    }
}
