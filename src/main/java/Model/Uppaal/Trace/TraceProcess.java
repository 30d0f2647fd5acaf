package Model.Uppaal.Trace;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

/**
 * One process of a trace: the locations it visited, in order, and the edges it took.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TraceProcess {

    @XmlAttribute(name = "name")
    private String Name;

    @XmlElement(name = "location")
    private List<TraceLocation> Locations;

    @XmlElement(name = "edge")
    private List<TraceEdge> Edges;

    public List<TraceLocation> getLocations() {
	return Locations;
    }

    public List<TraceEdge> getEdges() {
	return Edges;
    }
}
