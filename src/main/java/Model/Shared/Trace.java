/*
 * Stores the result of generating one test goal: the ordered trace states, a path condition as a
 * name-to-boolean map, the same condition as a string, and the goal name. Field-level JAXB access
 * means the annotated fields themselves, not the getters, are marshalled under the given element
 * names. equals and hashCode both use all four fields and treat null as a value, so they stay
 * consistent with each other.
 */
package Model.Shared;

import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;

/**
 * Class trace, to save results of generating for one testgoal.
 * For xmlmarshal with JAXB
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Trace {
	
			/**
			 * Each list entry is written as its own "state" element, in list order.
			 */
			@XmlElement(name = "state")
		 	private List<TraceState> States;
			
			@XmlElement(name = "pathCondition")
		 	private Map<String, Boolean> PathCondition;
			
			@XmlElement(name = "pathConditionString")
		 	private String PathConditionString;
			
			@XmlElement(name  = "Testgoal")
		 	private String Testgoal;

			public List<TraceState> getStates() {
				return States;
			}

			public void setStates(List<TraceState> states) {
				States = states;
			}

			public String getTestgoal() {
				return Testgoal;
			}

			@Override
			public int hashCode() {
				// Each field adds its hash after the running result is multiplied by 31, and a
				// null field adds 0. For example, a Trace with all four fields null gives 1, then
				// 31, 961, 29791, and finally 923521.
				final int prime = 31;
				int result = 1;
				result = prime * result
						+ ((PathCondition == null) ? 0 : PathCondition.hashCode());
				result = prime
						* result
						+ ((PathConditionString == null) ? 0 : PathConditionString
								.hashCode());
				result = prime * result + ((States == null) ? 0 : States.hashCode());
				result = prime * result + ((Testgoal == null) ? 0 : Testgoal.hashCode());
				return result;
			}

			@Override
			public boolean equals(Object obj) {
				if (this == obj)
					return true;
				if (obj == null)
					return false;
				// Because classes must match exactly, an instance of a subclass is never equal to
				// a plain Trace.
				if (getClass() != obj.getClass())
					return false;
				Trace other = (Trace) obj;
				// Each field is compared null-safely: two nulls match, and one null against a
				// value does not.
				if (PathCondition == null) {
					if (other.PathCondition != null)
						return false;
				} else if (!PathCondition.equals(other.PathCondition))
					return false;
				if (PathConditionString == null) {
					if (other.PathConditionString != null)
						return false;
				} else if (!PathConditionString.equals(other.PathConditionString))
					return false;
				if (States == null) {
					if (other.States != null)
						return false;
				} else if (!States.equals(other.States))
					return false;
				if (Testgoal == null) {
					if (other.Testgoal != null)
						return false;
				} else if (!Testgoal.equals(other.Testgoal))
					return false;
				return true;
			}

			public void setTestgoal(String testgoal) {
				Testgoal = testgoal;
			}

			public Map<String, Boolean> getPathCondition() {
				return PathCondition;
			}

			public void setPathCondition(Map<String, Boolean> pathCondition) {
				PathCondition = pathCondition;
			}

			public String getPathConditionString() {
				return PathConditionString;
			}

			public void setPathConditionString(String pathConditionString) {
				PathConditionString = pathConditionString;
			}
		
		    
}
