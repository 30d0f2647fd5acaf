/*
 * Plain data holder for an automaton transition, extended by FtaTransition. Each endpoint is
 * stored twice, once by location name and once by location id, and the setters do not keep the two
 * in line. The actions and clock resets stay null until they are set.
 */
package Model.Shared;

import java.util.List;

/**
 * Transition of an automaton between two locations, with its actions and clock resets.
 */
public class Transition {

	private int ID;

	/**
	 * Kept apart from both ID and Name; none of the three is derived from the others.
	 */
	private String Identifier;

	private String Name;

	/**
	 * Source and target are kept by name here and by id below, and nothing checks that they refer
	 * to the same locations.
	 */
	private String SourceName;

	private String TargetName;

	private int StartLocationId;

	private int TargetLocationId;

	/**
	 * Action that triggers the transition; null until set.
	 */
	private Action InAction;

	/**
	 * Action emitted when the transition fires; null until set.
	 */
	private Action OutAction;

	/**
	 * Names of the clocks reset when the transition fires; null until set.
	 */
	private List<String> ClockResets;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getIdentifier() {
		return Identifier;
	}

	public void setIdentifier(String identifier) {
		Identifier = identifier;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getSourceName() {
		return SourceName;
	}

	public void setSourceName(String sourceName) {
		SourceName = sourceName;
	}

	public String getTargetName() {
		return TargetName;
	}

	public void setTargetName(String targetName) {
		TargetName = targetName;
	}

	public int getStartLocationId() {
		return StartLocationId;
	}

	public void setStartLocationId(int startLocationId) {
		StartLocationId = startLocationId;
	}

	public int getTargetLocationId() {
		return TargetLocationId;
	}

	public void setTargetLocationId(int targetLocationId) {
		TargetLocationId = targetLocationId;
	}

	public Action getInAction() {
		return InAction;
	}

	public void setInAction(Action inAction) {
		InAction = inAction;
	}

	public Action getOutAction() {
		return OutAction;
	}

	public void setOutAction(Action outAction) {
		OutAction = outAction;
	}

	public List<String> getClockResets() {
		return ClockResets;
	}

	public void setClockResets(List<String> clockResets) {
		ClockResets = clockResets;
	}

}
