/*
 * Extends the shared Trace with a list of PtaTraceState objects, a strategy string and an int
 * para_c, all bound to XML elements through JAXB field access. equals and hashCode add these
 * fields to the comparison made by Trace.
 */
package Model.Pta;

import Model.Shared.Trace;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

@XmlAccessorType(XmlAccessType.FIELD)
public class PtaTrace extends Trace
{

    /**
     * Starts as an empty list, so states can be appended to a new trace without calling the setter
     * first.
     */
    @XmlElement(name = "ptaStates")
    private List<PtaTraceState> PtaStates = new ArrayList<>();
    @XmlElement(name = "strategy")
    private String strategy;
    @XmlElement(name = "para_c")
    private int para_c;

    public List<PtaTraceState> getPtaStates() {
	return PtaStates;
    }

    public void setPtaStates(List<PtaTraceState> ptaStates) {
	PtaStates = ptaStates;
    }

    public String getStrategy() {
	return strategy;
    }

    public void setStrategy(String strategy) {
	this.strategy = strategy;
    }

    public void setPara_c(int para_c) {
	this.para_c = para_c;
    }

    public int getPara_c() {
	return para_c;
    }

    @Override
    public int hashCode() {
	final int prime = 31;
	// The hash folds in the superclass hash, the state list and para_c but not strategy; traces
	// that are equal agree on all three, so equal traces still hash alike.
	int result = super.hashCode();
	result = prime * result + ((PtaStates == null) ? 0 : PtaStates.hashCode());
	result = prime * result + para_c;
	return result;
    }

    @Override
    public boolean equals(Object obj) {
	if (this == obj)
	    return true;
	if (!super.equals(obj))
	    return false;
	// Exact class comparison: an instance of a subclass never equals a PtaTrace, even with the
	// same states.
	if (getClass() != obj.getClass())
	    return false;
	PtaTrace other = (PtaTrace) obj;
	if (PtaStates == null) {
	    if (other.PtaStates != null)
		return false;
	} else if (!PtaStates.equals(other.PtaStates))
	    return false;
	if (para_c != other.para_c)
	    return false;
	if (strategy == null) {
	    if (other.strategy != null)
		return false;
	} else if (!strategy.equals(other.strategy))
	    return false;
	return true;
    }

}
