package Core.TsGenerator;

import Controller.PtaController;

import Core.Imitator;
import Core.ImitatorFile;

import Helper.Constants;

import Model.Pta.PtaModel;
import Model.Pta.PtaTrace;
import Model.Pta.PtaTraceState;
import Model.Shared.ConfigurationPair;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A ParaTsHelper whose imitator properties and reachability checks can minimize or maximize
 * para_c for the sampling strategies.
 */
public class SamplingTsHelper extends ParaTsHelper{
	/**
	 * Transforms the states of a trace to ConfigurationPairs holding the features and the
	 * para_c bounds, and adds them to alreadySatisfiedTestGoals.
	 * @param alreadySatisfiedTestGoals
	 * @param trace
	 * @return
	 */
	@Override
	public List<ConfigurationPair> addTestGoalsForReuse(List<ConfigurationPair> alreadySatisfiedTestGoals,PtaTrace trace) {
		// loop through all states of the trace
		Map<String, Boolean> featureMapping = new HashMap<String, Boolean>();
		// The mapping from the previous state is passed into each update, so a state's pairs build
		// on the parameters of all earlier states.
		for (PtaTraceState state : trace.getPtaStates()) {
			// update feature mapping
			featureMapping = getFeatureMapping(state.getParameter(),featureMapping);
			for (String location : state.getLocations()) {
				ConfigurationPair configPair = new ConfigurationPair(location,
						new HashMap<String, Boolean>(featureMapping));
				configPair.setPara_c_lowerbound(state.getPara_c_lowerbound());
				configPair.setPara_c_upperbound(state.getPara_c_upperbound());
				alreadySatisfiedTestGoals.add(configPair);
			}
		}
		return alreadySatisfiedTestGoals;
	}
	
	/**
	 * After the test goal lines, an objective on para_c is appended for the minimize or maximize
	 * strategy.
	 */
	public List<String> addTestgoalToImitatorFile(String testgoal, String strategy) {
		List<String> response = addTestgoalToImitatorFile(testgoal);
		if(Constants.MINSTRATEGY.equals(strategy)) {
			response.add("minimize(para_c) ;");
		}
		if(Constants.MAXSTRATEGY.equals(strategy)) {
			response.add("maximize(para_c) ;");
		}
		return response;
	}
	
	public List<PtaTrace> addPtaTrace(List<PtaTrace> allTraces, String stateSpaceFile, String testgoal,
			String samplingStrategy, int para_c) {
		return null;
	}

	public int pathComputation(Map<String, Boolean> currentFeatureMapping, PtaModel ptaModel, String filename, String testgoal, String pvFile, Imitator imitator, ImitatorFile iFile, String strategy) {
		// create pta file for checking reachability and reuse
		PtaController ptaController = new PtaController();
		 List<List<String>> imitatorLines = ptaController.createImitatorFileFromPTA(ptaModel,currentFeatureMapping);
		
		// Index 1 holds the property section; it is replaced by the test goal with the
		// strategy's objective.
		imitatorLines.set(1, addTestgoalToImitatorFile(testgoal,strategy));
		String filePath = iFile.writeImitatorFile(imitatorLines, filename);
		
		return imitator.findDepthLimit(filePath,pvFile,Constants.MAXEXECUTIONTIME);
	}

	public boolean isReachable(Map<String, Boolean> currentFeatureMapping, PtaModel ptaModel, String filename, String testgoal, String pvFile, Imitator imitator, ImitatorFile iFile, String strategy) {
		int depthLimit= pathComputation(currentFeatureMapping, ptaModel, filename, testgoal,  pvFile, imitator, iFile, strategy);
		// Only -1 counts as unreachable; any other depth, including 0, means reachable.
		if(depthLimit!=-1) {
			return true;
		}
		return false;
	}
}
