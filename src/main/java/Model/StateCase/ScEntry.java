package Model.StateCase;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

/**
 * One state machine file of a StateCase project, relative to the project file.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ScEntry {

    @XmlAttribute(name = "file")
    private String File;

    public String getFile() {
	return File;
    }
}
