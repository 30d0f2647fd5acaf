package Core.TsGenerator;

import Core.StringExtractor;

import Helper.Constants;

import Model.Shared.ConfigurationPair;
import Model.Uppaal.Trace.TraceEdge;
import Model.Uppaal.Trace.TraceLocation;
import Model.Uppaal.Trace.TraceProcess;
import Model.Uppaal.Trace.UpTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static helpers that record which feature configurations reached which locations, so that later
 * runs can look them up by test goal name.
 */
public class Reuse {
	
	/**
	 * 
	 * Returns a list of FeatureConfigurations used to reach the test goal specified via the input 
	 * alreadyReachedTestgoals
	 * @param alreadyReachedTestGoals 
	 * @param testgoal
	 * @return a list of FeatureConfigurations used to satisfy the test goal
	 */
	public static List<Map<String, Boolean>> getSatisifiedConfigurationsForTestGoal(List<ConfigurationPair> alreadyReachedTestGoals, String testgoal){
		List<Map<String, Boolean>> pathConfigurations = new ArrayList<Map<String, Boolean>>();
		// Every pair with a matching name is returned, so a goal reached under several
		// configurations yields several maps, possibly equal ones.
		for(ConfigurationPair pair:alreadyReachedTestGoals) {
			if(pair.getName().equals(testgoal)) {
				pathConfigurations.add(pair.getFeatures());
			}
		}
		return pathConfigurations;
	}
	
	/**
	 * 
	 * Returns a list of FeatureConfigurations used to reach the test goal specified via the input 
	 * alreadyReachedTestgoals with c, or c'
	 * @param alreadyReachedTestGoals
	 * @param testgoal
	 * @param para_c
	 * @param strategy
	 * @return a list of FeatureConfigurations used to satisfy the test goal. 
	 */
	public static List<Map<String, Boolean>> getSatisifiedConfigurationsForTestGoal(List<ConfigurationPair> alreadyReachedTestGoals, String testgoal,int para_c, String strategy){
		List<Map<String, Boolean>> pathConfigurations = new ArrayList<Map<String, Boolean>>();
		for(ConfigurationPair pair:alreadyReachedTestGoals) {
			if(pair.getName().equals(testgoal)) {
				// Because && binds tighter than ||, each bound test pairs with its own strategy.
				// For min, the lower bound must equal para_c exactly. For max, any upper bound at
				// or above para_c matches.
				if(pair.getPara_c_lowerbound()==para_c && Constants.MINSTRATEGY.equals(strategy) || pair.getPara_c_upperbound()>=para_c && Constants.MAXSTRATEGY.equals(strategy)) {
					pathConfigurations.add(pair.getFeatures());					
				}
			}
		}
		return pathConfigurations;
	}
	
	/**
	 * 
	 * Transforms an edge to location ids and saves all features of a edge. Then a 
	 * ConfigurationPair is created and saved in the given alreadyReachedTestGoals
	 * list.
	 * @param alreadyReachedTestGoals A list of ConfigurationPairs.
	 * @param trace A trace.
	 * @return Returns the updates list of ConfigurationPairs.
	 */
	public static List<ConfigurationPair> addTestGoalsForReuse(List<ConfigurationPair> alreadyReachedTestGoals,
			UpTrace trace) {
		// loop through the process to extract the guard
		Map<String, Boolean> traceConfiguration = new HashMap<String, Boolean>();

		// The feature map accumulates across all processes. putAll lets a later guard override an
		// earlier value for the same feature.
		for (int k = 0; k < trace.getSystem().getProcesses().size(); k++) {
			// Take process and iterate over edges and locations
			TraceProcess tmpProcess = trace.getSystem().getProcesses().get(k);

			// Edges carry the feature configuration
			if (tmpProcess.getEdges() != null) {
				StringExtractor extractor = new StringExtractor();
				for (int j = 0; j < tmpProcess.getEdges().size(); j++) {
					TraceEdge edge = tmpProcess.getEdges().get(j);
					traceConfiguration.putAll(extractor.getFeaturesFromTraceEgde(edge.getGuard()));
				}
			}

			// Stored locations for possible configuration
			if (tmpProcess.getLocations() != null) {
				for (int l = 0; l < tmpProcess.getLocations().size(); l++) {
					TraceLocation tmpTraceLocation = tmpProcess.getLocations().get(l);
					String location = tmpTraceLocation.getId();
					// Each location gets a copy of the map as it stands now. For example, if
					// process 1's edges give {A=true}, its locations store {A=true}. Process 2
					// then adds B=false, and its locations store both.
					alreadyReachedTestGoals.add(new ConfigurationPair(location,new HashMap<String, Boolean>(traceConfiguration)));
				    // The id is appended per location, so a goal "g" with locations l1 and l2
				    // becomes "g, l1, l2".
				    trace.setTestgoal(trace.getTestgoal()+", "+tmpTraceLocation.getId());
				}
			}
		}
		return alreadyReachedTestGoals;
	}
	
	
}
