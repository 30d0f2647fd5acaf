/*
 * Extends the shared TraceState with parameter strings, lists of previous and next state indices,
 * and a lower and upper bound for para_c, each mapped to a JAXB XML element. equals and hashCode
 * compare only these five fields and never consult TraceState, so two states differing only in
 * inherited data compare equal and hash alike.
 */
package Model.Pta;

import Model.Shared.TraceState;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class PtaTraceState extends TraceState
{
    
    /**
     * Parameter starts as an empty list, while PreviousStates and NextStates start null until set.
     */
    @XmlElement(name = "Parameter")
    List<String> Parameter = new ArrayList<>();
    @XmlElement(name = "PreviousStates")
    List<Integer> PreviousStates;
    @XmlElement(name = "NextStates")
    List<Integer> NextStates;
    /**
     * Both bounds start at -1 and keep that value until a setter assigns them.
     */
    @XmlElement(name = "para_c_lowerbound")
    int para_c_lowerbound = -1;
    @XmlElement(name = "para_c_upperbound")
    int para_c_upperbound = -1;
    
    public int getPara_c_lowerbound()
    {
        return para_c_lowerbound;
    }
    
    public void setPara_c_lowerbound(int para_c_lowerbound)
    {
        this.para_c_lowerbound = para_c_lowerbound;
    }
    
    public int getPara_c_upperbound()
    {
        return para_c_upperbound;
    }
    
    public void setPara_c_upperbound(int para_c_upperbound)
    {
        this.para_c_upperbound = para_c_upperbound;
    }
    
    public List<String> getParameter()
    {
        return Parameter;
    }
    
    public void setParameter(List<String> parameter)
    {
        this.Parameter = parameter;
    }
    
    public List<Integer> getPreviousStates()
    {
        return PreviousStates;
    }
    
    public void setPreviousStates(List<Integer> previousStates)
    {
        this.PreviousStates = previousStates;
    }
    
    public List<Integer> getNextStates()
    {
        return NextStates;
    }
    
    public void setNextStates(List<Integer> nextStates)
    {
        this.NextStates = nextStates;
    }
    
    @Override
    public int hashCode()
    {
        // Worked example for a new state with default fields: NextStates null gives 31, the empty
        // Parameter list (hash 1) gives 962, PreviousStates null gives 29822, the lower bound -1
        // gives 924481 and the upper bound -1 gives 28658910.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((NextStates == null) ? 0 : NextStates.hashCode());
        result = prime * result + ((Parameter == null) ? 0 : Parameter.hashCode());
        result = prime * result + ((PreviousStates == null) ? 0 : PreviousStates.hashCode());
        result = prime * result + para_c_lowerbound;
        result = prime * result + para_c_upperbound;
        return result;
    }
    
    @Override
    public boolean equals(Object obj)
    {
        if(this == obj)
            return true;
        if(obj == null)
            return false;
        if(getClass() != obj.getClass())
            return false;
        PtaTraceState other = (PtaTraceState) obj;
        // Null-safe comparison used for all three lists: null equals only null, so a null list and
        // an empty list make two states unequal.
        if(NextStates == null)
        {
            if(other.NextStates != null)
                return false;
        }
        else if(!NextStates.equals(other.NextStates))
            return false;
        if(Parameter == null)
        {
            if(other.Parameter != null)
                return false;
        }
        else if(!Parameter.equals(other.Parameter))
            return false;
        if(PreviousStates == null)
        {
            if(other.PreviousStates != null)
                return false;
        }
        else if(!PreviousStates.equals(other.PreviousStates))
            return false;
        // Bounds are compared exactly; a state with lower bound -1 differs from one with 0.
        if(para_c_lowerbound != other.para_c_lowerbound)
            return false;
        if(para_c_upperbound != other.para_c_upperbound)
            return false;
        return true;
    }
    
}
