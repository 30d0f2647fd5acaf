/*
 * Holds the outcome of a sampling run: the traces found, the configuration pairs of test goals
 * already reached, the names of failed test goals and a count of infinite test goals. The
 * constructor stores each argument through its setter, so each list is kept as the given reference
 * and later changes by the caller show through.
 */
package Core.TsGenerator;

import Model.Pta.PtaTrace;
import Model.Shared.ConfigurationPair;

import java.util.List;

public class SamplingResult {
	// Save data
    private List<PtaTrace> allTraces;
    private List<ConfigurationPair> alreadySatisfiedTestGoals;    
    private List<String> failedTestgoals;
    private int infiniteTestgoals;

    
    /**
     * Argument order differs from field order: failed goals come first, then traces, then
     * satisfied goals.
     */
    public SamplingResult(List<String> failedTestGoals, List<PtaTrace> allTraces, List<ConfigurationPair> alreadySatisfiedTestGoals, int infiniteTestgoals) {
	    	this.setAllTraces(allTraces);
	    	this.setAlreadySatisfiedTestGoals(alreadySatisfiedTestGoals);	
	    	this.setFailedTestgoals(failedTestGoals);
	    	this.setInfiniteTestgoals(infiniteTestgoals);
    }

	public List<PtaTrace> getAllTraces() {
		return allTraces;
	}

	public void setAllTraces(List<PtaTrace> allTraces) {
		this.allTraces = allTraces;
	}

	public List<ConfigurationPair> getAlreadySatisfiedTestGoals() {
		return alreadySatisfiedTestGoals;
	}

	public void setAlreadySatisfiedTestGoals(List<ConfigurationPair> alreadySatisfiedTestGoals) {
		this.alreadySatisfiedTestGoals = alreadySatisfiedTestGoals;
	}

	public List<String> getFailedTestgoals() {
		return failedTestgoals;
	}

	public void setFailedTestgoals(List<String> failedTestgoals) {
		this.failedTestgoals = failedTestgoals;
	}

	public int getInfiniteTestgoals() {
		return infiniteTestgoals;
	}

	public void setInfiniteTestgoals(int infiniteTestgoals) {
		this.infiniteTestgoals = infiniteTestgoals;
	}

}
