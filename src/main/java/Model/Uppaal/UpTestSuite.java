/*
 * Extends the shared TestSuite with the verifier's traces and the feature configurations used;
 * both are written as repeated elements under the upTestSuite root when the suite is marshalled.
 */
package Model.Uppaal;

import Model.Shared.TestSuite;
import Model.Uppaal.Trace.UpTrace;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Test suite made with the verifier, with its traces and the feature configurations used.
 */
@XmlRootElement(name = "upTestSuite")
@XmlAccessorType(XmlAccessType.FIELD)
public class UpTestSuite extends TestSuite {

	/**
	 * Each trace becomes an upTrace element; View_TestSuite prints no trace listing and no
	 * Testcases line while this is null.
	 */
	@XmlElement(name = "upTrace")
	private List<UpTrace> UpTraces;

	/**
	 * Plain strings; View_TestSuite skips empty ones and prints the list only when the suite has
	 * variants.
	 */
	@XmlElement(name = "featureConfiguration")
	private List<String> FeatureConfigurations;

	public List<UpTrace> getUpTraces() {
		return UpTraces;
	}

	public void setUpTraces(List<UpTrace> upTraces) {
		UpTraces = upTraces;
	}

	public List<String> getFeatureConfigurations() {
		return FeatureConfigurations;
	}

	public void setFeatureConfigurations(List<String> featureConfigurations) {
		FeatureConfigurations = featureConfigurations;
	}

}
