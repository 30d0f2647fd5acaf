/*
 * Bundles a PtaSamplingTestSuite with the results of two sampling runs, named 1wise and 2wise: the
 * time of each run and its list of configurations, each configuration a map from string keys to
 * Boolean values. The constructor sets every field; setters replace them one by one.
 */
package Model.PTA.Sampling;

import java.util.HashMap;
import java.util.List;

public class SamplingConfigsTestSuite {
	/**
	 * The suite and both configuration lists are package-private, so code in Model.PTA.Sampling
	 * can read them without the getters.
	 */
	PtaSamplingTestSuite testsuite;
	private double time_sampling_1wise;
	List<HashMap<String, Boolean>> sample_configs_1wise;
	List<HashMap<String, Boolean>> sample_configs_2wise;
	private double time_sampling_2wise;
	
	/**
	 * Parameter order differs from field order: both times come before both lists, so swapping
	 * time_sampling1 and time_sampling2 at a call site would record the 2wise time as the 1wise
	 * one. Lists are stored as passed, so the caller and this object share them.
	 */
	public SamplingConfigsTestSuite(PtaSamplingTestSuite testsuite, double time_sampling1, double time_sampling2, List<HashMap<String, Boolean>> sample_configs1, List<HashMap<String, Boolean>> sample_configs2) {
		this.testsuite = testsuite;
		this.time_sampling_1wise = time_sampling1;
		this.time_sampling_2wise = time_sampling2;
		this.sample_configs_1wise = sample_configs1;
		this.sample_configs_2wise = sample_configs2;
	}
	public PtaSamplingTestSuite getTestsuite() {
		return testsuite;
	}
	public void setTestsuite(PtaSamplingTestSuite testsuite) {
		this.testsuite = testsuite;
	}
	public double getTime_sampling_1wise() {
		return time_sampling_1wise;
	}
	public void setTime_sampling_1wise(double time_sampling) {
		this.time_sampling_1wise = time_sampling;
	}
	public List<HashMap<String, Boolean>> getSample_configs_1wise() {
		return sample_configs_1wise;
	}
	public void setSample_configs_1wise(List<HashMap<String, Boolean>> sample_configs) {
		this.sample_configs_1wise = sample_configs;
	}
	public List<HashMap<String, Boolean>> getSample_configs_2wise() {
		return sample_configs_2wise;
	}
	public void setSample_configs_2wise(List<HashMap<String, Boolean>> sample_configs) {
		this.sample_configs_2wise = sample_configs;
	}
	public double getTime_sampling_2wise() {
		return time_sampling_2wise;
	}
	public void setTime_sampling_2wise(double time_sampling) {
		this.time_sampling_2wise = time_sampling;
	}
}
