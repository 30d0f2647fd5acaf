package Model.Pta;

import java.util.ArrayList;
import java.util.List;

/**
 * Guard of a parametric transition.
 */
public class PtaTransitionGuard{

	/**  All ParametricClockConstraint in this transition. */
	private PtaPCC ParametricClockConstraints;

	/** All parameters in this transition. */
	private List<PtaParameter> AllParameter;

	public PtaPCC getParametricClockConstraints() {
		return ParametricClockConstraints;
	}

	public void setParametricClockConstraints(PtaPCC parametricClockConstraints) {
		ParametricClockConstraints = parametricClockConstraints;
	}

	public List<PtaParameter> getAllParameter() {
		return AllParameter;
	}

	public void setAllParameter(List<PtaParameter> allParameter) {
		AllParameter = allParameter;
	}

	/**
	 * Creates a copy of the current object.
	 * @return the copied PtaTransitionGuard
	 */
	public PtaTransitionGuard copy()
	{
		PtaTransitionGuard temp = new PtaTransitionGuard();
		// A null parameter list stays null in the copy; a non-null one is rebuilt so the lists can
		// change apart, while the PtaParameter objects are shared.
		if (getAllParameter() != null){
			List<PtaParameter> allParameter = new ArrayList<PtaParameter>();
			for(PtaParameter ptaParameter : getAllParameter()){
				allParameter.add(ptaParameter);
			}
			temp.setAllParameter(allParameter);
		}
		// Requires the constraints to be set, as this call has no null check.
		temp.setParametricClockConstraints(getParametricClockConstraints().copy());
		return temp;
	}

}
