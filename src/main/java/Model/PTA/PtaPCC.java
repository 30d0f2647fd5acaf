/*
 * Holds one parametric clock constraint: a clock name, operator, values, a parameter, the raw
 * constraint text, the guard text, the full parameter list and a list of ClockConstraints.
 * toString gives only the guard text, which is what PtaInvariant.toString prints for its PCC. copy
 * builds a new PCC with fresh lists where the source lists exist, deep-copying only the clock
 * constraints.
 */
package Model.Pta;

import Model.Shared.ClockConstraint;

import java.util.ArrayList;
import java.util.List;

public class PtaPCC {

    private String Clockname;

    private List<PtaValue> Values;

    private String Operator;

    private String Constraint;

    private String TransitionGuardString;

    private PtaParameter Parameter;

    private List<PtaParameter> AllParameter;

    private List<ClockConstraint> clockConstraints;

    public String getClockname() {
	return Clockname;
    }

    public void setClockname(String clockname) {
	Clockname = clockname;
    }

    public List<PtaValue> getValues() {
	return Values;
    }

    public void setValues(List<PtaValue> values) {
	Values = values;
    }

    public String getOperator() {
	return Operator;
    }

    public void setOperator(String operator) {
	Operator = operator;
    }

    public String getConstraint() {
	return Constraint;
    }

    public void setConstraint(String constraint) {
	Constraint = constraint;
    }

    public String getTransitionGuardString() {
	return TransitionGuardString;
    }

    public void setTransitionGuardString(String transitionGuardString) {
	TransitionGuardString = transitionGuardString;
    }

    public PtaParameter getParameter() {
	return Parameter;
    }

    public void setParameter(PtaParameter parameter) {
	Parameter = parameter;
    }

    public List<PtaParameter> getAllParameter() {
	return AllParameter;
    }

    public void setAllParameter(List<PtaParameter> allParameter) {
	this.AllParameter = allParameter;
    }

    public List<ClockConstraint> getClockConstraints() {
	return clockConstraints;
    }

    public void setClockConstraints(List<ClockConstraint> clockConstraints) {
	this.clockConstraints = clockConstraints;
    }

    @Override
    public String toString() {
	// Returns the guard text alone, which is null until setTransitionGuardString has been called.
	return getTransitionGuardString();
    }

    public PtaPCC copy() {
	var temp = new PtaPCC();

	// New list, same PtaParameter objects; when the source list is null the copy's field stays
	// null rather than becoming an empty list, because the setter is only called inside the check.
	List<PtaParameter> allParameter = new ArrayList<PtaParameter>();
	if (getAllParameter() != null) {
	    for (PtaParameter ptaParameter : getAllParameter()) {
		allParameter.add(ptaParameter);
	    }
	    temp.setAllParameter(allParameter);
	}

	// Clock constraints are deep-copied through ClockConstraint.copy and null entries are dropped,
	// so a list [a, null, b] becomes [copy of a, copy of b] and the copy can be shorter than the
	// source.
	if (getClockConstraints() != null) {
	    List<ClockConstraint> ccs = new ArrayList<>();
	    for (ClockConstraint clockConstraint : getClockConstraints()) {
		if (clockConstraint != null) {
		    ccs.add(clockConstraint.copy());
		}

	    }
	    temp.setClockConstraints(ccs);
	}
	temp.setConstraint(getConstraint());
	temp.setOperator(getOperator());
	// The single Parameter object is shared with the original, not copied.
	temp.setParameter(getParameter());
	temp.setTransitionGuardString(getTransitionGuardString());
	// Values follows the same rule as AllParameter: new list over the same PtaValue objects, or
	// null when the source is null.
	if (getValues() != null) {
	    List<PtaValue> values = new ArrayList<PtaValue>();
	    for (PtaValue ptaValue : getValues()) {
		values.add(ptaValue);
	    }
	    temp.setValues(values);
	}
	temp.setClockname(getClockname());
	return temp;
    }

}
