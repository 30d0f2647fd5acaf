/*
 * JAXB mapping of an UPPAAL transition: source ref, target ref and labels are written as child
 * elements in that propOrder order; the two name fields have setters only in this class.
 */
package Model.Uppaal;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

/**
 * UPPAAL transition with its labels; source and target names are kept only in memory.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = {"Source", "Target", "Labels"})
public class UpTransition {

    // Source and target hold prefixed location ids, so each has to be set from the same number the
    // referenced UpLocation got in setId.
    @XmlElement(name = "source")
    private UpSource Source;

    @XmlElement(name = "target")
    private UpTarget Target;

    // Each label becomes its own label element after target, e.g. one of kind guard.
    @XmlElement(name = "label")
    private List<UpLabel> Labels;

    @XmlTransient
    private String SourceName;

    @XmlTransient
    private String TargetName;

    public void setSource(UpSource source) {
	Source = source;
    }

    public void setTarget(UpTarget target) {
	Target = target;
    }

    public void setLabels(List<UpLabel> labels) {
	Labels = labels;
    }

    public void setSourceName(String sourceName) {
	SourceName = sourceName;
    }

    public void setTargetName(String targetName) {
	TargetName = targetName;
    }
}
