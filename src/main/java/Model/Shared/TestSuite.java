/*
 * Base result class that JAXB marshals through its fields, not its getters. XmlSeeAlso registers
 * the three subclasses, so a context built for TestSuite can also handle them. The counters
 * default to zero and the lists to null until a generator sets them.
 */
package Model.Shared;

import Model.PTA.Sampling.PtaSamplingTestSuite;
import Model.Pta.PtaTestSuite;
import Model.Uppaal.UpTestSuite;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;

/**
 * Result of a test suite generation: approach, counters, failed test goals and traces.
 * For xmlmarshal with JAXB; the subclasses hold their own trace lists.
 */
@XmlRootElement(name = "testSuite")
@XmlSeeAlso({PtaTestSuite.class, UpTestSuite.class, PtaSamplingTestSuite.class})
@XmlAccessorType(XmlAccessType.FIELD)
public class TestSuite {

	// Names the approach that produced the suite.
	@XmlElement(name = "method")
	private String Method;

	@XmlElement(name = "countTestGoals")
	private int CountTestGoals;

	// Number of goals not reached; FailedLocations holds the matching location names.
	@XmlElement(name = "countFailedTestGoals")
	private int CountFailedTestGoals;

	@XmlElement(name = "countVariants")
	private int CountVariants;

	// Each name becomes a repeated failedLocation element; a null list writes none.
	@XmlElement(name = "failedLocation")
	private List<String> FailedLocations;

	@XmlElement(name = "reuse")
	private boolean Reuse;

	// Only a getter exists; with field access, JAXB fills it when it reads XML.
	@XmlElement(name = "trace")
	private List<Trace> Traces;

	public String getMethod() {
		return Method;
	}

	public void setMethod(String method) {
		Method = method;
	}

	public int getCountTestGoals() {
		return CountTestGoals;
	}

	public void setCountTestGoals(int countTestGoals) {
		CountTestGoals = countTestGoals;
	}

	public int getCountFailedTestGoals() {
		return CountFailedTestGoals;
	}

	public void setCountFailedTestGoals(int countFailedTestGoals) {
		CountFailedTestGoals = countFailedTestGoals;
	}

	public int getCountVariants() {
		return CountVariants;
	}

	public void setCountVariants(int countVariants) {
		CountVariants = countVariants;
	}

	public List<String> getFailedLocations() {
		return FailedLocations;
	}

	public void setFailedLocations(List<String> failedLocations) {
		FailedLocations = failedLocations;
	}

	public boolean isReuse() {
		return Reuse;
	}

	public void setReuse(boolean reuse) {
		Reuse = reuse;
	}

	public List<Trace> getTraces() {
		return Traces;
	}

}
