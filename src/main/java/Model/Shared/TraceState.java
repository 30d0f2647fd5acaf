package Model.Shared;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * One state of a trace: the active locations, the clock constraints and the outgoing transitions.
 * For xmlmarshal with JAXB
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TraceState {

	@XmlElement(name = "location")
	private List<String> Locations;

	@XmlElement(name = "clock")
	private List<String> Clocks;

	@XmlElement(name = "transition")
	private List<String> Transitions;

	public List<String> getLocations() {
		return Locations;
	}

	public void setLocations(List<String> locations) {
		Locations = locations;
	}

	public List<String> getClocks() {
		return Clocks;
	}

	public void setClocks(List<String> clocks) {
		Clocks = clocks;
	}

	public List<String> getTransitions() {
		return Transitions;
	}

	public void setTransitions(List<String> transitions) {
		Transitions = transitions;
	}

}
