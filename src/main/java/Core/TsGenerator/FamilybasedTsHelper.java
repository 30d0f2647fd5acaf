/*
 * Derives test goals and path conditions for family-based test generation. Each location of each
 * system in the model becomes one goal string. A trace's path condition is the set of feature
 * values read from the guards of its edges. Feature names are stripped of the feature prefix and
 * merged, and a feature that is required both true and false yields an empty condition.
 */
package Core.TsGenerator;

import Core.StringExtractor;

import Helper.Constants;
import Helper.Logger;

import Model.Fta.FtaLocation;
import Model.Fta.FtaModel;
import Model.Fta.FtaSystem;
import Model.Uppaal.Trace.TraceEdge;
import Model.Uppaal.Trace.TraceProcess;
import Model.Uppaal.Trace.UpTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FamilybasedTsHelper {

	private Logger logger = Logger.getInstance();

	/**
	 * Goals come out system by system, in location order. Each goal has the form prefix +
	 * systemName + "." + locationName.
	 */
	public List<String> getTestGoalsFromModel(FtaModel ftaModel){
		List<String> testGoals = new ArrayList<String>();
		for (int i = 0; i < ftaModel.getFta_systems().size(); i++) {
			Iterator<FtaLocation> locationIterator = ftaModel.getFta_systems().get(i)
					.getFtaLocations().iterator();
			while (locationIterator.hasNext()) {
				testGoals.add(Constants.UPPAALPROCESSPREFIX + ftaModel.getFta_systems().get(i).getName()+"."+
						locationIterator.next().getName());
			}
		}
		return testGoals;
	}

	/**
	 * putAll lets a later edge overwrite an earlier value for the same raw key. A prefixed and an
	 * unprefixed spelling of one feature survive to simplifyTraceConfiguration as separate keys.
	 */
	public Map<String,Boolean> getPathCondition(UpTrace trace){
		Map<String, Boolean> features = new HashMap<String, Boolean>();
		for(int i=0; i < trace.getSystem().getProcesses().size(); i++){
			TraceProcess proc = trace.getSystem().getProcesses().get(i);
			if(proc.getLocations() != null){
				for(int j=0; j<proc.getLocations().size(); j++){
				}
			}
			if(proc.getEdges() != null){
				StringExtractor extractor = new StringExtractor();
				for(int j=0; j<proc.getEdges().size(); j++){
					TraceEdge edge = proc.getEdges().get(j);
					features.putAll(extractor.getFeaturesFromTraceEgde(edge.getGuard()));
				}
			}
		}
		// A null result, caused by conflicting values, and an empty map both end in the empty map
		// returned below. For the caller, an empty map means the path holds for every
		// configuration.
		features = simplifyTraceConfiguration(features);
		if (features != null && features.size() >= 1){
			return features;
		}
		logger.writeOutput(Logger.VERBOSE, "No Features found in the Trace");
		logger.writeOutput(Logger.VERBOSE, "Test-Goal reached for all feature-combinations");
		return new HashMap<String, Boolean>();
	}

	private Map<String, Boolean> simplifyTraceConfiguration(
			Map<String, Boolean> traceConfiguration) {
		logger.writeOutput(Logger.DEBUG, "FamilybasedTsGenerator -> simplifyTraceConfiguration");
		Map<String, Boolean> tmpConfiguration = new HashMap<String, Boolean>();
		// Each pass takes one entry from a fresh iterator and then removes it through the map.
		// This avoids removing from a map that an open iterator still walks. The loop ends when
		// the input map is empty.
		while(traceConfiguration.entrySet().size()>0){
			final Iterator<Map.Entry<String, Boolean>> it = traceConfiguration.entrySet().iterator();
			Map.Entry<String, Boolean> tmpFeature = it.next();
			String key = tmpFeature.getKey();
			// Prefixed and plain keys name the same feature once the prefix is stripped. For
			// example, prefix+"A"=true and "A"=false both map to "A", and the second one visited
			// returns null.
			if(key.startsWith(Constants.UPPAALFEATUREREFIX)){
				key = key.substring(Constants.UPPAALFEATUREREFIX.length());
			}
			boolean value = tmpFeature.getValue();
			if (tmpConfiguration.containsKey(key)){
				if(value != tmpConfiguration.get(key)){
					logger.writeOutput(Logger.VERBOSE, "This traces does not satisfy the feature constraints. Checking next one.");
					return null;
				}
				traceConfiguration.remove(tmpFeature.getKey());
			}
			else{
				tmpConfiguration.put(key,value);
				// Only the visited entry is removed; its other form is compared on its own visit
				// by the branch above, so every entry leaves the map.
				traceConfiguration.remove(tmpFeature.getKey());
			}
		}
		return tmpConfiguration;
	}
}
