package Model.Shared;

import java.util.Map;

/**
 * Result of checking one test goal: whether it was reached and the feature values of the path.
 */
public class SatisfiedPair {

	private boolean Satisfied;

	private Map<String, Boolean> PathConfiguration;

	public boolean isSatisfied() {
		return Satisfied;
	}

	public void setSatisfied(boolean satisfied) {
		Satisfied = satisfied;
	}

	public Map<String, Boolean> getPathConfiguration() {
		return PathConfiguration;
	}

	public void setPathConfiguration(Map<String, Boolean> pathConfiguration) {
		PathConfiguration = pathConfiguration;
	}

}
