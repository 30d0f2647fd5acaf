package Model.StateCase;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Actions a transition emits; the id list is null when there are none.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class ScScxAct {

    @XmlElement(name = "actionId")
    private List<Integer> ActionIds;

    public List<Integer> getActionIds() {
	return ActionIds;
    }
}
