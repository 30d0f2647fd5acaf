/*
 * Builds a parametric test suite for a PTA by running imitator once per test goal and reading the
 * full state space it writes. Each goal is written into the property section of the shared
 * imitator lines, and the traces for that location are read back. They are then filtered against
 * the feature model and the beginning constraints and kept, and a goal with no trace left is
 * recorded as failed. The helper field supplies file naming, property text and the trace filters
 * used in each pass.
 */
package Core.TsGenerator;

import Core.Imitator;
import Core.ImitatorFile;
import Core.Variability.ConfigurationGenerator;

import Helper.Constants;
import Helper.EnviromentChecker;
import Helper.Logger;

import Model.Pta.PtaModel;
import Model.Pta.PtaTestSuite;
import Model.Pta.PtaTrace;

import de.evdaro.variability.featuremodel.MFeatureModel;
import de.evdaro.variability.maki.dice.core.PlainEFMFeatureConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StateSpaceTsGenerator {
	Logger logger = Logger.getInstance();
	ParaTsHelper ptcghelper = new ParaTsHelper();
	
	/**
	 * Changes the caller's lists: testgoals is emptied and element 1 of imitatorLines is
	 * overwritten on each pass, while element 0 must hold the beginning constraints. Returns null
	 * when the system is not Linux, imitator is not installed, or an imitator file cannot be
	 * written.
	 */
	public PtaTestSuite createParametricTestSuiteWithFullStateSpace(PtaModel ptaModel, String filename, List<String> testgoals, List<List<String>> imitatorLines, MFeatureModel fm, Boolean reuse) {
		    PtaTestSuite ts = new PtaTestSuite();
		    List<PtaTrace> allTraces = new ArrayList<PtaTrace>();
		    List<String> failedTestGoals = new ArrayList<String>();		    
		    //initialise imitator
		    Imitator imitator = new Imitator();
		    filename = ptcghelper.getFileName(filename);
		    int totalTestgoalSize = testgoals.size();
		    // Requires a dot in the normalized filename; for example "model.imi" becomes
		    // "model-statespace.states", the state-space file read after each run.
		    String stateSpaceFile = filename.substring(0, filename.lastIndexOf("."));;
		    stateSpaceFile+="-statespace.states";
		    if(EnviromentChecker.checkIfOSIsLinux() && EnviromentChecker.checkIfToolIsInstalled(Constants.COMMANDIMITATOR)) {
				    // Always takes the head goal and removes it at the end, so the loop runs once
				    // per goal.
				    while(testgoals.size() > 0) {	
						// The initial value of any testgoal is false, by finding one trace we can
						// update the value to true.
						Boolean testGoalSatisfiedOnce = false; 
						String testgoal = testgoals.get(0);
						logger.writeOutput(Logger.VERBOSE, "Checking Reachability for Location: "+ Constants.IMITATORLOCATIONPREFIX + testgoal);
			    		List<Map<String, Boolean>> pathConfigurations = new ArrayList<Map<String, Boolean>>();
			    		ConfigurationGenerator confGenerator = new ConfigurationGenerator();
						PlainEFMFeatureConfiguration conf = confGenerator.getOneFeatureConfigurationWithConstraint(fm,pathConfigurations,Constants.FEATUREPARAMETERPREFIX);			
						imitatorLines.set(1, ptcghelper.addTestgoalToImitatorFile(testgoal));
						ImitatorFile iFile = new ImitatorFile();
						String filePath = iFile.writeImitatorFile(imitatorLines, filename);
						if(filePath==null||filePath=="") {
							logger.writeOutput(Logger.ERROR, "Error while writting the imitator file.");
							return null;
						}
						imitator.executeCommand(filePath, Constants.MAXEXECUTIONTIME,true);
						// get state space
						List<PtaTrace> traces = imitator.getAllTracesFromImitator(stateSpaceFile, testgoal, ptcghelper.isInitialLocation(ptaModel,testgoal));
					    List<String> beginningConstraint = ptcghelper.getBeginningConstraintsFromImitatorLines(imitatorLines.get(0));
						traces = ptcghelper.setPathConditions(traces);
					    traces = ptcghelper.removeNotAllowedTraces(traces,fm,conf);
					    traces = ptcghelper.cleanAllTraces(traces,beginningConstraint);
						// A goal counts as reached if at least one trace is left after those
						// that the feature model does not allow are dropped.
						if(traces != null && traces.size() > 0) {
							// Location reachable
							testGoalSatisfiedOnce = true;
						}
						// Store all traces for reuse.
						allTraces.addAll(traces);				    
						if(testGoalSatisfiedOnce == false) {
							failedTestGoals.add(testgoals.get(0)); // The testgoal was not reached.
						}
						// remove location from testgoals
						testgoals.remove(0);
						// Progress uses the initial size; with 3 goals the first pass logs 1 / 3.
						logger.writeOutput(Logger.RESULT, "Testgoals checked: "+(totalTestgoalSize - testgoals.size())+" / "+totalTestgoalSize);
				    }
					// Save results
					ts.setFailedLocations(failedTestGoals);
					// Counts every goal checked, failed ones included.
					ts.setCountTestGoals(totalTestgoalSize); 
					ts.setPtaTraces(allTraces);
					ts.setCountFailedTestGoals(failedTestGoals.size());
					ts.setMethod(Constants.PTA);
				return ts;
		    }
		    logger.writeOutput(Logger.ERROR, "Can't create Test-Suite. Either the operating system is not linux or imitator ist not installed.");
		    return null;
	}
}
