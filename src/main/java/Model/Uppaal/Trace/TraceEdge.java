package Model.Uppaal.Trace;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * Edge taken by a process; the guard is its guard label text, empty when it has none.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TraceEdge {

    @XmlAttribute(name = "guard")
    private String Guard;

    public String getGuard() {
	return Guard;
    }
}
