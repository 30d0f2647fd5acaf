/*
 * Extends PtaTestSuite with sampling times, sampling strategy names, minimum and maximum test case
 * counts, and counters for failed and infinite test goals and test cases. The class is an XML root
 * element named ptaSamplingTestSuite; with XmlAccessType.FIELD, JAXB also binds the unannotated
 * counter fields, under their field names.
 */
package Model.PTA.Sampling;

import Model.Pta.PtaTestSuite;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ptaSamplingTestSuite")
@XmlAccessorType(XmlAccessType.FIELD)
public class PtaSamplingTestSuite extends PtaTestSuite {

	@XmlElement(name = "maxSamplingTime")
	private double maxSamplingTime;

	@XmlElement(name = "minSamplingTime")
	private double minSamplingTime;

	@XmlElement(name = "samplingStrategies")
	private List<String> samplingStrategies;
	
	@XmlElement(name = "minTestCases")
	private int minTestCases;
	
	@XmlElement(name = "maxTestCases")
	private int maxTestCases;
	
	/**
	 * Counters are plain ints, so they read 0 until a setter assigns them.
	 */
	private int countFailedMinTestGoals;
	private int countFailedMaxTestGoals;
	private int infiniteTestgoals;
	private int infiniteTestcases;


	public int getCountFailedMinTestGoals() {
		return countFailedMinTestGoals;
	}

	public void setCountFailedMinTestGoals(int countFailedMinTestGoals) {
		this.countFailedMinTestGoals = countFailedMinTestGoals;
	}

	public int getCountFailedMaxTestGoals() {
		return countFailedMaxTestGoals;
	}

	public void setCountFailedMaxTestGoals(int countFailedMaxTestGoals) {
		this.countFailedMaxTestGoals = countFailedMaxTestGoals;
	}

	public double getMaxSamplingTime() {
		return maxSamplingTime;
	}

	public double getMinSamplingTime() {
		return minSamplingTime;
	}

	public int getMinTestCases() {
		return minTestCases;
	}

	public void setMinTestCases(int minTestCases) {
		this.minTestCases = minTestCases;
	}

	public int getMaxTestCases() {
		return maxTestCases;
	}

	public void setMaxTestCases(int maxTestCases) {
		this.maxTestCases = maxTestCases;
	}

	public void setMaxSamplingTime(double maxSamplingTime) {
		this.maxSamplingTime = maxSamplingTime;
	}

	public void setMinSamplingTime(double minSamplingTime) {
		this.minSamplingTime = minSamplingTime;
	}

	public List<String> getSamplingStrategies() {
		return samplingStrategies;
	}

	public void setSamplingStrategies(List<String> samplingStrategies) {
		this.samplingStrategies = samplingStrategies;
	}

	public int getInfiniteTestgoals() {
		return infiniteTestgoals;
	}

	/**
	 * infiniteTestcases is a separate counter from infiniteTestgoals; neither setter touches the
	 * other field.
	 */
	public void setInfiniteTestcases(int infiniteTestcases) {
		this.infiniteTestcases = infiniteTestcases;
	}

	public int getInfiniteTestcases() {
		return this.infiniteTestcases;
	}

	public void setInfiniteTestgoals(int infiniteTestgoals) {
		this.infiniteTestgoals = infiniteTestgoals;
	}

	/**
	 * Writes the same field as setInfiniteTestgoals, so the two setters are interchangeable and
	 * whichever runs last decides the value.
	 */
	public void setCountOnlyInfiniteTestGoals(int infiniteTestgoals) {
		this.infiniteTestgoals = infiniteTestgoals;

	}
}
