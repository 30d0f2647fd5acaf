package Model.Uppaal.Trace;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Visited location, id in the test goal form proc_Template.location.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TraceLocation {

    @XmlAttribute(name = "id")
    private String Id;

    public String getId() {
	return Id;
    }
}
