/*
 * Represents one transition of a parametric timed automaton. It adds a guard, a parameter list, a
 * target location name and a comment to the shared transition data, and can produce a copy of
 * itself. In the copy, the reset and parameter lists are new lists, null lists become empty lists,
 * and the guard is copied through its own copy method.
 */
package Model.Pta;

import Model.Shared.Transition;

import java.util.ArrayList;
import java.util.List;

/**
 * Transition of a parametric timed automaton.
 */
public class PtaTransition extends Transition{

	private PtaTransitionGuard TransitionGuard;

	private List<PtaParameter> Parameters;

	private String TargetLocationName;

	private String Comment;

	public PtaTransitionGuard getTransitionGuard()
	{
		return TransitionGuard;
	}

	public void setTransitionGuard(PtaTransitionGuard transitionGuard) {
		TransitionGuard = transitionGuard;
	}

	public List<PtaParameter> getParameters() {
		return Parameters;
	}

	public void setParameters(List<PtaParameter> parameters) {
		Parameters = parameters;
	}

	/**
	 * The target name is kept in this class's own TargetLocationName field, which is the field
	 * that copy reads back through this getter.
	 */
	@Override
	public String getTargetName() {
		return TargetLocationName;
	}

	@Override
	public void setTargetName(String targetName) {
		TargetLocationName = targetName;
	}

	public String getComment() {
		return Comment;
	}

	public void setComment(String comment) {
		Comment = comment;
	}

	/** Creates a copy of the current object.  */
	public PtaTransition copy()
	{
		PtaTransition temp = new PtaTransition();

		// A new list is built so that changing the copy's resets leaves the original's list
		// untouched, and a null list on the original becomes an empty list on the copy.
		ArrayList<String> clockResets = new ArrayList<String>();
		if (getClockResets() != null){
			clockResets.addAll(getClockResets());
		}
		temp.setClockResets(clockResets);
		temp.setComment(getComment());
		temp.setID(getID());
		temp.setIdentifier(getIdentifier());
		temp.setInAction(getInAction());
		temp.setName(getName());
		temp.setOutAction(getOutAction());
		// Only the list is new: the copy and the original share the same PtaParameter elements.
		List<PtaParameter> parameters = new ArrayList<PtaParameter>();
		if (getParameters() != null){
			parameters.addAll(getParameters());
		}
		temp.setParameters(parameters);
		temp.setSourceName(getSourceName());
		temp.setStartLocationId(getStartLocationId());
		temp.setTargetLocationId(getTargetLocationId());
		temp.setTargetName(getTargetName());
		// When the original has no guard, nothing is set, so the copy's guard stays null.
		if (getTransitionGuard() != null){
			temp.setTransitionGuard(getTransitionGuard().copy());
		}
		return temp;
	}

}
