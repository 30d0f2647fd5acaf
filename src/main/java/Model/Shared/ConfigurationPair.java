package Model.Shared;

import java.util.Map;

/**
 * A Configurationchoice. 
 * Matches given Featurenames with given Parameter Constraints.
 *
 */
public class ConfigurationPair {

	
	
	/** The Name of this configuration pair. */
	private String Name;

	/** The Feature configuration to the Featuremodel. */
	private Map<String, Boolean> Features;
	
	/** The lowest c wich is possible*/
	int para_c_min;

	/**
	 * The c range lives in para_c_min and para_c_max, exposed as lower and upper bound; nothing
	 * here checks lower <= upper.
	 */
	public int getPara_c_upperbound() {
		return para_c_max;
	}

	public void setPara_c_lowerbound(int para_c_min) {
		this.para_c_min = para_c_min;
	}

	public int getPara_c_lowerbound() {
		return para_c_min;
	}

	public void setPara_c_upperbound(int para_c_max) {
		this.para_c_max = para_c_max;
	}

	/** The highest c wich is possible*/
	int para_c_max; 
	
	
	/**
	 * The features map is kept as given, not copied, so later changes to it show here. Both c
	 * bounds start at 0.
	 */
	public ConfigurationPair(String name, Map<String, Boolean> features)
	{
		this.Name = name;
		this.Features = features;
	}
	
	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	/** Gets feature booleans. */
	public Map<String, Boolean> getFeatures() {
		return Features;
	}

	/** Sets feature booleans. */
	public void setFeatures(Map<String, Boolean> features) {
		Features = features;
	}
	
	
	
	/** Lists the selected features and the range of c. */
	@Override
	public String toString() {
		String s = "[ ";
		// Only features mapped to true are listed. Example: {A=true, B=false} with bounds 1 and 5
		// gives "[ A ] : [ 1 5 ]".
		for (Map.Entry<String, Boolean> f : this.Features.entrySet()) {
			if (f.getValue()) {
				s += f.getKey() + " ";
			}
		}
		s += "] : [ ";
		s += this.getPara_c_lowerbound() + " " + this.getPara_c_upperbound();
		s += " ]";
		return s;
	}

	

}
