package Core.TsGenerator;

import Controller.UppaalController;

import Core.Uppaal;
import Core.Variability.ConfigurationGenerator;

import Helper.Constants;
import Helper.FeatureHelper;
import Helper.Logger;

import Model.Fta.FtaModel;
import Model.Shared.ConfigurationPair;
import Model.Uppaal.Trace.TraceLocation;
import Model.Uppaal.Trace.TraceProcess;
import Model.Uppaal.Trace.TraceResponse;
import Model.Uppaal.Trace.UpTrace;
import Model.Uppaal.UpModel;
import Model.Uppaal.UpTestSuite;

import de.evdaro.variability.featuremodel.MFeatureModel;
import de.evdaro.variability.maki.dice.core.PlainEFMFeatureConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds one test suite for a feature-annotated timed automaton model by checking each test goal
 * against generated feature configurations.
 */
public class FamilybasedTsGenerator {

	private Logger logger = Logger.getInstance();

	/**
	 * Returns null when the feature model does not fit the FTA, when no configuration can be made
	 * without reuse, or when a product model cannot be built.
	 */
	public UpTestSuite createFbTestSuite(FtaModel ftaModel,
			MFeatureModel fm, List<String> ve_options, Boolean reuse) {
		logger.writeOutput(Logger.DEBUG,
				"FamilyBasedTCG -> createFbTestSuiteWithPreComputingConfigurations");
		
		FamilybasedTsHelper fbTsHelper = new FamilybasedTsHelper();
		
		if (!FeatureHelper.checkIfFeatureModelFitsToFTA(ftaModel, fm)){
			return null;
		}

		UpTestSuite ts = new UpTestSuite();
		List<UpTrace> traces = new ArrayList<UpTrace>();
		List<String> failedGoals = new ArrayList<String>();
		List<String> failedLocations = new ArrayList<String>();
		Uppaal uppaal = new Uppaal();
		int countTestGoals = 0;
		int failedGoalsCount = 0;
		UppaalController uppaalController = new UppaalController();
		ConfigurationGenerator confGenerator = new ConfigurationGenerator();
		
		List<String> testGoals = fbTsHelper.getTestGoalsFromModel(ftaModel);
		countTestGoals = testGoals.size();
		int totalTestGoalSize = testGoals.size();

		List<ConfigurationPair> alreadySatisfiedTestGoals = new ArrayList<ConfigurationPair>();

		//Pre-Computing all Configurations
		while (testGoals.size() > 0) {
			Boolean testGoalSatisfiedOnce = false;
			String testgoal = testGoals.get(0);
			//at first we have no input for the solver (the constraint)
			//we need this list to collect all configurations to create a new one, that ensures
			// that we do not use old configurations
			List<Map<String, Boolean>> pathConfigurations = new ArrayList<Map<String, Boolean>>();
			if (reuse){
				// Configurations already known to reach this goal go into the exclusion list, so
				// the goal counts as satisfied before any verifier run.
				pathConfigurations = Reuse.getSatisifiedConfigurationsForTestGoal(alreadySatisfiedTestGoals, testgoal);
				if (pathConfigurations.size() > 0){
					testGoalSatisfiedOnce = true;
				}
			}

			//Here we get the first configuration
			PlainEFMFeatureConfiguration conf = confGenerator.getOneFeatureConfigurationWithConstraint(fm,
					pathConfigurations, Constants.UPPAALFEATUREREFIX);

			Map<String, Boolean> currentFeatureMapping = confGenerator.getFeatureMappingFromConfiguration(conf);

			// With reuse, an empty mapping is not an error; the goal is then dropped at the bottom
			// of the loop, as failed unless reuse reached it.
			if ((currentFeatureMapping == null || currentFeatureMapping.size() < 1) && reuse == false) {
				logger.writeOutput(Logger.ERROR,
						"No new FeatureConfiguration created by the FeatureService");
				return null;
			}

			if((currentFeatureMapping != null && currentFeatureMapping.size() >= 1) || reuse == false){
				//Build the product for the current feature mapping
				UpModel upModel = uppaalController.getSingleUppaalModelFromFta(
						ftaModel, true, currentFeatureMapping);

				if (upModel == null) {
					logger.writeOutput(Logger.VERBOSE, "Uppaal Model not found.");
					return null;
				}

				//Creating XML Uppaal File
				String file = uppaalController.createXMLFileFromUpModel(upModel, "", "");
				List<String> commandList = uppaalController.BuildExecutionString(ve_options, file);
				
				Boolean satisfiedByAll = true;
				TraceResponse traceResponse;
				//tree based search to find out all possible configurations to reach the testgoal
				while (true){
					traceResponse = uppaal.createTraceForOneTestGoal(testgoal, commandList,file);
					if(traceResponse == null){
						logger.writeOutput(Logger.ERROR, "There went something wrong, while creating the trace.");
						break;
					}
					if (traceResponse.getResponse() != null) {
						if (uppaal.propertyIsSatisfied(traceResponse.getResponse()) == true) {
							testGoalSatisfiedOnce = true;

							if (traceResponse.getTrace() != null) {
								// set testgoal in trace
								traceResponse.getTrace().setTestgoal(testgoal);
								//change path condition from current featuremapping to all possible configurations
								Map<String, Boolean> currentPathConfiguration = fbTsHelper.getPathCondition(traceResponse.getTrace());
								traceResponse.getTrace().setPathCondition(currentPathConfiguration);
								traces.add(traceResponse.getTrace());
								if (currentPathConfiguration != null && currentPathConfiguration.size() == 0){
									//getting an empty feature mapping means that all configurations of the path to reach the testgoal is the same,
									//which means no variation point is being visited
									//break out while(true)
									break;
								}
									
								// Excluding the whole path condition skips every configuration
								// sharing this path, so each path is traced once; without one, the
								// configuration of this run is excluded.
								pathConfigurations.add(currentPathConfiguration != null ? currentPathConfiguration : currentFeatureMapping);
								if (reuse == true){
									alreadySatisfiedTestGoals = Reuse.addTestGoalsForReuse(alreadySatisfiedTestGoals,traceResponse.getTrace());
								}
							} else {
								pathConfigurations.add(currentFeatureMapping);
							}
						} else {
							//adding the current featuremapping to the pathconfigurations so it is excluded
							//from the next generated configuration
							pathConfigurations.add(currentFeatureMapping);
						}
					} else {
						pathConfigurations.add(currentFeatureMapping);
					}
					conf = confGenerator.getOneFeatureConfigurationWithConstraint(
							fm, pathConfigurations, Constants.UPPAALFEATUREREFIX);
					if (conf == null){
						break;
					}
					// satisfiedByAll stays true only when the loop ends before a second
					// configuration is produced.
					satisfiedByAll = false;
					currentFeatureMapping = confGenerator.getFeatureMappingFromConfiguration(conf);
					if(currentFeatureMapping == null){
						logger.writeOutput(Logger.ERROR, "Could not convert configuration to FeatureMapping.");
					}
					UpModel tmpUpModel = uppaalController.getSingleUppaalModelFromFta(
							ftaModel, true, currentFeatureMapping);
					uppaalController.createXMLFileFromUpModel(
							tmpUpModel, "","");
				}
				if (testGoalSatisfiedOnce == false) {
					failedLocations.add(testgoal);
					failedGoalsCount++;
					failedGoals.add(testgoal);
				}
				// When one run covered all configurations, every location in that trace is also
				// counted as reached: its id is appended to the goal label, e.g. "P.a, P.b", and
				// removed from the pending goals.
				if(reuse == true && satisfiedByAll == true && traceResponse != null && traceResponse.getTrace() != null){
					UpTrace trace = traceResponse.getTrace();
					for(int k=0; k<trace.getSystem().getProcesses().size(); k++){
						TraceProcess tmpProcess = trace.getSystem().getProcesses().get(k);
						if(tmpProcess.getLocations() != null){
							for (int l=0; l < tmpProcess.getLocations().size(); l++){
								TraceLocation tmpTraceLocation = tmpProcess.getLocations().get(l);
								trace.setTestgoal(trace.getTestgoal()+", "+tmpTraceLocation.getId());
								// List.remove(Object) drops the first equal entry only.
								testGoals.remove(tmpTraceLocation.getId());
							}
						}
						else{
							// A process without locations moves the goal to the end for a retry;
							// on its second pass it is also in failedLocations and is dropped with
							// an error.
							testGoals.remove(testgoal);
							testGoals.add(testgoal);
							if(failedLocations.contains(testgoal)){
								logger.writeOutput(Logger.ERROR, "There went something wrong with checking the Reachability of "+testgoal);
								testGoals.remove(testgoal);
							}
							failedLocations.add(testgoal);
							k = trace.getSystem().getProcesses().size();
						}
					}
				}
				else
					testGoals.remove(testgoal);
				logger.writeOutput(Logger.RESULT,"Checked testgoals: "+(totalTestGoalSize-testGoals.size())+"/"+totalTestGoalSize);
			}
			else {
				// With reuse, a goal that no configuration reached before and none is left for
				// counts as failed.
				if (testGoalSatisfiedOnce == false) {
					failedGoalsCount++;
					failedGoals.add(testgoal);
				}
				testGoals.remove(0);
			}
		}
		// fill test suite
		ts.setCountFailedTestGoals(failedGoalsCount);
		// The suite gets failedGoals, which holds only goals never reached; failedLocations also
		// holds retried goals.
		ts.setFailedLocations(failedGoals);
		ts.setUpTraces(traces);
		ts.setCountTestGoals(countTestGoals);
		return ts;
	}
}
