/*
 * Extends the shared Location with its outgoing PtaTransitions and an optional PtaInvariant; copy
 * rebuilds the location from id, initial flag, name, copied transitions and a copied invariant.
 */
package Model.Pta;

import Model.Shared.Location;

import java.util.ArrayList;
import java.util.List;

public class PtaLocation extends Location {

    private List<PtaTransition> Transitions;

    private PtaInvariant Invariant;

    public List<PtaTransition> getTransitions() {
	return Transitions;
    }

    public void setTransitions(List<PtaTransition> transitions) {
	Transitions = transitions;
    }

    public PtaInvariant getInvariant() {
	return Invariant;
    }

    public void setInvariant(PtaInvariant invariant) {
	Invariant = invariant;
    }

    public PtaLocation copy() {
	PtaLocation temp = new PtaLocation();

	List<PtaTransition> ptaTransitions = new ArrayList<PtaTransition>();
	// Transitions must be non-null, since it is iterated directly; each transition is duplicated
	// through its own copy, so the new list holds no shared transition objects.
	for (PtaTransition ptaTransition : Transitions) {
	    ptaTransitions.add(ptaTransition.copy());
	}

	temp.setTransitions(ptaTransitions);
	temp.setID(getID());

	temp.setInitial(isInitial());
	temp.setName(getName());
	// The invariant is optional: a null invariant stays null in the copy instead of being
	// dereferenced.
	if (getInvariant() != null)
	    temp.setInvariant(getInvariant().copy());
	return temp;
    }

}
