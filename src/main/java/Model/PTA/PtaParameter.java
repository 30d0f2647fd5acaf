package Model.Pta;

import java.util.List;

/**
 * Parameter of a parametric timed automaton with its possible values.
 */
public class PtaParameter {

	private String Name;

	private List<PtaValue> Values;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public List<PtaValue> getValues() {
		return Values;
	}

	public void setValues(List<PtaValue> values) {
		Values = values;
	}

}
