package Model.StateCase;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * StateCase project file (root element project): the state machine files it lists.
 */
@XmlRootElement(name = "project")
@XmlAccessorType(XmlAccessType.FIELD)
public class ScProject {

    @XmlElement(name = "entry")
    private List<ScEntry> Entries;

    public List<ScEntry> getEntries() {
	return Entries;
    }
}
