/*
 * Holds one clock constraint twice: as separate parts (clock name, operator and value) and as two
 * whole strings (the combined constraint and the raw text). The setters do not keep the parts and
 * the strings in step. toString returns the raw text, and copy builds a new instance field by
 * field. Because every field is an immutable String, the copy shares no mutable state with the
 * original.
 */
package Model.Shared;

public class ClockConstraint {

	/** Clockname. */
	private String Clockname;

	/**Value of the constraint. */
	private String Value;

	/** Operator of the constraint. */
	private String Operator;

	/** Gets or sets the value, operator and Clockname as string.	 */
	private String Constraint;


	/** plain text like in XML-File. */
	private String ClockConstraintString;

	public String getClockname() {
		return Clockname;
	}

	public void setClockname(String clockname) {
		Clockname = clockname;
	}

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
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

	public String getClockConstraintString() {
		return ClockConstraintString;
	}

	public void setClockConstraintString(String clockConstraintString) {
		ClockConstraintString = clockConstraintString;
	}

	/** Returns ClockConstraintString. */
	@Override
	public String toString() {
		// This returns null if the raw text was never set, so string concatenation would print
		// "null".
		return ClockConstraintString;
	}

	/**
	 * Each of the five fields is copied by reference, which is enough because Strings cannot
	 * change.
	 */
	public ClockConstraint copy()
	{
		ClockConstraint temp = new ClockConstraint();
		temp.setClockConstraintString(getClockConstraintString());
		temp.setClockname(getClockname());
		temp.setConstraint(getConstraint());
		temp.setOperator(getOperator());
		temp.setValue(getValue());
		return temp;
	}

}
