/*
 * JAXB-mapped subclass of TestSuite that adds a list of parametric traces to the shared counters
 * and fields.
 */
package Model.Pta;

import Model.Shared.TestSuite;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Test suite of the parametric approaches, holding one PtaTrace per test case.
 */
@XmlRootElement(name = "ptaTestSuite")
@XmlAccessorType(XmlAccessType.FIELD)
public class PtaTestSuite extends TestSuite {

	/**
	 * Each entry is marshalled as its own repeated ptaTrace element; the list is null until it is
	 * set.
	 */
	@XmlElement(name = "ptaTrace")
	private List<PtaTrace> PtaTraces;

	public List<PtaTrace> getPtaTraces() {
		return PtaTraces;
	}

	public void setPtaTraces(List<PtaTrace> ptaTraces) {
		PtaTraces = ptaTraces;
	}

}
