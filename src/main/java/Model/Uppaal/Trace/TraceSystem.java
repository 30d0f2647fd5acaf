/*
 * Holds the process elements of a trace's system element, filled by JAXB through field access;
 * each entry gives one process's visited locations and taken edges.
 */
package Model.Uppaal.Trace;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * The processes of a trace.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TraceSystem {

    @XmlElement(name = "process")
    private List<TraceProcess> Processes;

    public List<TraceProcess> getProcesses() {
	return Processes;
    }
}
