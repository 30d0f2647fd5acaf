package Model.Uppaal.Trace;

import Model.Shared.Trace;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Trace the verifier writes for one test goal (root element trace).
 */
@XmlRootElement(name = "trace")
@XmlAccessorType(XmlAccessType.FIELD)
public class UpTrace extends Trace {

    @XmlElement(name = "system")
    private TraceSystem System;

    public TraceSystem getSystem() {
	return System;
    }
}
