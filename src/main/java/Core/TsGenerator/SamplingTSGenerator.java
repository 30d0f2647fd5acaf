package Core.TsGenerator;

import Controller.PtaController;

import Core.Imitator;
import Core.ImitatorFile;
import Core.Variability.ConfigurationGenerator;

import Helper.Constants;
import Helper.EnviromentChecker;
import Helper.Logger;

import Model.PTA.Sampling.Fixpoint;
import Model.PTA.Sampling.PtaSamplingTestSuite;
import Model.Pta.PtaModel;
import Model.Pta.PtaTrace;
import Model.Pta.PtaTraceState;
import Model.Shared.ConfigurationPair;
import Model.Shared.SatisfiedPair;

import de.evdaro.variability.featuremodel.MFeatureModel;
import de.evdaro.variability.maki.dice.core.PlainEFMFeatureConfiguration;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds a sampling test suite for a PTA by running imitator for each test goal under each
 * sampling strategy, then walking through feature configurations until none remain or the extreme clock
 * value has been reached.
 */
public class SamplingTSGenerator {

	protected Logger logger = Logger.getInstance();

	protected SamplingTsHelper ptcghelper = new SamplingTsHelper();

	private List<ConfigurationPair> alreadySatisfiedTestGoals = new ArrayList<ConfigurationPair>();

	// Needed for counting Test-Goals only satisfiable by an infinite path
	private List<String> infinitePathTestGoals = new ArrayList<String>();

	/**
	 * When true, only the single best trace per test goal (smallest c for MIN, largest for MAX) is
	 * kept; when false, every distinct trace found for any configuration is kept.
	 */
	private boolean onlyGlobalMinMax = true;

	/**
	 * Best c found so far for the current test goal; reset at the start of each goal in both
	 * strategy methods.
	 */
	private int para_c_temp;

	/**
	 * Trace belonging to para_c_temp; added to the result only after the configuration loop for
	 * that goal ends.
	 */
	private PtaTrace ptaTrace_Temp;

	/**
	 * Runs the MIN and/or MAX strategy as listed in samplingStrategies and merges both results
	 * into one suite, recording timing and counts per strategy.
	 */
	public PtaSamplingTestSuite createSamplingTestSuite(PtaModel ptaModel, String filename, List<String> testgoals,
			MFeatureModel fm, Boolean reuse, List<int[]> locations, List<String> samplingStrategies,
			int maxExecutionTime) {

		PtaSamplingTestSuite ts = new PtaSamplingTestSuite();
		ts.setReuse(reuse);
		// Every test goal is counted once per strategy, e.g. 10 goals with both MIN and MAX give
		// 20.
		int totalTestgoalSize = testgoals.size() * samplingStrategies.size();

		List<PtaTrace> minimizeTraces = new ArrayList<PtaTrace>();
		List<PtaTrace> maximizeTraces = new ArrayList<PtaTrace>();
		List<String> failedTestGoals_max = new ArrayList<String>();
		List<String> failedTestGoals_min = new ArrayList<String>();
		SamplingResult shortestpaths = null;
		SamplingResult longestpaths = null;
		// Each strategy method resets this list again, so reuse information is never shared
		// between the MIN and MAX runs.
		alreadySatisfiedTestGoals = new ArrayList<ConfigurationPair>();

		if (samplingStrategies.contains(Constants.MINSTRATEGY)) {
			long startTime = System.nanoTime();
			shortestpaths = createSamplingMinTestSuite(ptaModel, filename, testgoals, fm, reuse, locations,
					samplingStrategies, maxExecutionTime);
			long estimatedTime = System.nanoTime() - startTime;
			// Nanoseconds to seconds, e.g. 2,500,000,000 ns gives 2.5 s.
			double seconds = ((double) estimatedTime / 1000000000.0);
			ts.setMinSamplingTime(seconds);
			minimizeTraces = shortestpaths.getAllTraces();
			failedTestGoals_min = shortestpaths.getFailedTestgoals();
		}
		if (samplingStrategies.contains(Constants.MAXSTRATEGY)) {
			long startTime = System.nanoTime();
			longestpaths = createSamplingMaxTestSuite(ptaModel, filename, testgoals, fm, reuse, locations,
					samplingStrategies, maxExecutionTime);
			long estimatedTime = System.nanoTime() - startTime;
			double seconds = ((double) estimatedTime / 1000000000.0);
			ts.setMaxSamplingTime(seconds);
			maximizeTraces = longestpaths.getAllTraces();
			failedTestGoals_max = longestpaths.getFailedTestgoals();
		}

		// Counts are taken before the lists are merged; after the next line the MIN list holds the
		// MIN traces followed by the MAX traces.
		ts.setMaxTestCases(maximizeTraces.size());
		ts.setMinTestCases(minimizeTraces.size());
		minimizeTraces.addAll(maximizeTraces);
		ts.setCountTestGoals(totalTestgoalSize);
		ts.setPtaTraces(minimizeTraces);
		ts.setCountFailedTestGoals(failedTestGoals_min.size() + failedTestGoals_max.size());
		ts.setCountFailedMaxTestGoals(failedTestGoals_max.size());
		ts.setCountFailedMinTestGoals(failedTestGoals_min.size());
		if (longestpaths != null) {
			ts.setInfiniteTestcases(longestpaths.getInfiniteTestgoals());
		}
		// Nothing in this method clears infinitePathTestGoals, so on a reused instance it keeps
		// goals from earlier calls.
		ts.setCountOnlyInfiniteTestGoals(infinitePathTestGoals.size());

		return ts;
	}

	/**
	 * For each test goal, finds the global minimum of c, then tries feature configurations one by
	 * one, keeping the trace with the smallest c. Returns null on any fatal step (no configuration
	 * without reuse, no imitator file, no results file, wrong platform).
	 */
	private SamplingResult createSamplingMinTestSuite(PtaModel ptaModel, String filename, List<String> testgoals,
			MFeatureModel fm, Boolean reuse, List<int[]> locations, List<String> samplingStrategies,
			int maxExecutionTime) {

		List<String> failedTestGoals = new ArrayList<String>();

		Imitator imitator = new Imitator();

		filename = ptcghelper.getFileName(filename);
		alreadySatisfiedTestGoals = new ArrayList<ConfigurationPair>();
		PtaController ptaController = new PtaController();
		int totalTestgoalSize = testgoals.size();
		EncodingPta encPta = new EncodingPta();
		ImitatorFile iFile = new ImitatorFile();

		// Output names are derived by cutting the model file name at its last dot, e.g.
		// "model.imi" gives "model.res", "model.pi0" and "model-statespace.states". The name must
		// contain a dot, or substring throws.
		String resultFile = filename.substring(0, filename.lastIndexOf(".")) + ".res";
		String pvFile = filename.substring(0, filename.lastIndexOf(".")) + ".pi0";
		String stateSpaceFile = filename.substring(0, filename.lastIndexOf(".")) + "-statespace.states";

		if (EnviromentChecker.checkIfOSIsLinux()
				&& EnviromentChecker.checkIfToolIsInstalled(Constants.COMMANDIMITATOR)) {

			List<PtaTrace> allTraces = new ArrayList<PtaTrace>();

			// go through all given TestGoals
			for (int i = 0; i < testgoals.size(); i++) {
				// Starts at Integer.MAX_VALUE so the first minimum found for this goal is always
				// smaller and accepted.
				this.para_c_temp = Integer.MAX_VALUE;
				this.ptaTrace_Temp = null;
				String testgoal = testgoals.get(i);

				// Create new encoded PtaModel - Step 1:
				// Encoding of PtaModel for EFMinAlgorithm must be done for
				// Reachability
				// Because we not only want to find if Testgoals are reachable
				// but also store traces
				PtaModel encodedPta = encPta.encodeforEFmin(ptaModel, locations.get(i)[0], locations.get(i)[1], 0);
				List<List<String>> imitatorLines = ptaController.createImitatorFileFromPTA(encodedPta, filename, "");
				// Index 1 of the imitator lines holds the property to check; it is replaced by the
				// test goal under the MIN strategy. Index 0 is read later for the beginning
				// constraints.
				imitatorLines.set(1, ptcghelper.addTestgoalToImitatorFile(testgoal, Constants.MINSTRATEGY));

				String filePath = iFile.writeImitatorFile(imitatorLines, filename);

				long startTime = System.nanoTime();
				List<Fixpoint> fixpoints = imitator.findEFFixpoint(filePath, maxExecutionTime, false,
						Constants.MINSTRATEGY, -1);
				long estimatedTime = System.nanoTime() - startTime;
				double seconds = ((double) estimatedTime / 1000000000.0);
				int para_c_min_global = -1;
				int depth_max = -1;

				// With no fixpoint, both stay -1. A global value of -1 skips the second
				// reachability check below and stops the loop from ending early on reaching the
				// global value.
				if (!fixpoints.isEmpty()) {
					para_c_min_global = fixpoints.get(0).getPara_c();
					depth_max = fixpoints.get(0).getDepth();
				}

				logger.writeOutput(Logger.VERBOSE, ("Found global Minimum for Location: " + testgoal + " with c = "
						+ para_c_min_global + " after " + seconds + " seconds"));

				logger.writeOutput(Logger.VERBOSE,
						("Set depth limit for Location: " + testgoal + " depth limit = " + depth_max));

				logger.writeOutput(Logger.VERBOSE, "Checking Reachability for Location: " + testgoal);

				String samplingStrategy = Constants.MINSTRATEGY;

				// needed for Test Set Indicator
				Boolean testGoalSatisfiedOnce = false;

				List<Map<String, Boolean>> pathConfigurations = new ArrayList<Map<String, Boolean>>();

				// check if a similar testgoal has already been discovered before
				// and if reuse is allowed
				if (reuse) {
					// get the needed information if testgoal is already covered
					pathConfigurations.addAll(Reuse.getSatisifiedConfigurationsForTestGoal(alreadySatisfiedTestGoals,
							ptcghelper.convertPtaTestgoalName(testgoal), para_c_min_global, samplingStrategy));
					if (pathConfigurations.size() > 0) {
						testGoalSatisfiedOnce = true;
					}
				}

				// Create new Feature Mapping
				ConfigurationGenerator confGenerator = new ConfigurationGenerator();

				PlainEFMFeatureConfiguration conf = confGenerator.getOneFeatureConfigurationWithConstraint(fm,
						pathConfigurations, Constants.FEATUREPARAMETERPREFIX);
				Map<String, Boolean> currentFeatureMapping = confGenerator.getFeatureMappingFromConfiguration(conf);

				// Without reuse, finding no configuration ends the whole run with null. With
				// reuse, all configurations may already be excluded by earlier goals, so this goal
				// is skipped, not logged as checked, and counted as failed unless reuse reached it.
				if ((currentFeatureMapping == null || currentFeatureMapping.size() < 1) && !reuse) {
					logger.writeOutput(Logger.ERROR, "No new FeatureConfiguration created by the FeatureService");
					return null;
				} else if ((currentFeatureMapping == null || currentFeatureMapping.size() < 1) && reuse) {
					// no configuration left, skip this test goal
					if (!testGoalSatisfiedOnce) {
						failedTestGoals.add(testgoal);
					}
				} else {
					PtaTrace ptaTrace = new PtaTrace();

					// Check if imitator File has been created
					if (filePath != null && filePath != "") {

						boolean globalMinMax_found = false;
						encodedPta = encPta.encodeforEFmin(ptaModel, locations.get(i)[0], locations.get(i)[1],
								para_c_min_global);

						do {
							boolean isSatisfied = false;

							int para_c = -1;
							List<String> result = null;

							List<String> beginningConstraint;

							// Create Parametervaluation File for the
							// Imitator-Results
							pvFile = iFile.createImitatorParameterValuationFile(encodedPta, pvFile,
									currentFeatureMapping);

							beginningConstraint = ptcghelper.getBeginningConstraintsFromImitatorLines(imitatorLines.get(0));
							
							pvFile = iFile.createImitatorParameterValuationFile(encodedPta, pvFile,
									currentFeatureMapping);

							// Encoding of PtaModel with the global minimum
							encodedPta = encPta.encodeforEFmin(ptaModel, locations.get(i)[0], locations.get(i)[1],
									para_c_min_global);

							// If start location Check for Reachability
							if ((ptcghelper.isInitialLocation(ptaModel, testgoal) || ptcghelper.isReachable(
									currentFeatureMapping, ptaModel, filename, testgoal, pvFile, imitator, iFile))
									&& (ptcghelper.isInitialLocation(ptaModel, testgoal) || !onlyGlobalMinMax
											|| para_c_min_global == -1 || ptcghelper.isReachable(currentFeatureMapping,
													encodedPta, filename, testgoal, pvFile, imitator, iFile))) {

								// Create new encoded PTA-File only containing
								// global Min Transitions - Step 3: Encoding of
								// PtaModel needed to create the traces from
								// imitator
								imitatorLines = ptaController.createImitatorFileFromPTA(encodedPta, currentFeatureMapping);
								imitatorLines.set(1, ptcghelper.addTestgoalToImitatorFile(testgoal, Constants.MINSTRATEGY));

								filePath = iFile.writeImitatorFile(imitatorLines, filename);
								startTime = System.nanoTime();
								List<Fixpoint> fixpointstemp = imitator.findEFFixpoint(filePath,
										Constants.MAXEXECUTIONTIME, false, Constants.MINSTRATEGY, -1);

								estimatedTime = System.nanoTime() - startTime;
								seconds = ((double) estimatedTime / 1000000000.0);

								// only continue if a smaller value than the current one was found
								if (!fixpointstemp.isEmpty() && fixpointstemp.get(0).getPara_c() < para_c_temp) {
									para_c = fixpointstemp.get(0).getPara_c();
									logger.writeOutput(Logger.VERBOSE, ("Found Minimum for Location: " + testgoal
											+ " with c = " + para_c + " after " + seconds + " seconds"));
									encodedPta = encPta.setClockValueforEncoding(encodedPta, para_c);
									// The parameter valuation is built from encodedPta, so it must
									// be rewritten after the clock value is set.
									pvFile = iFile.createImitatorParameterValuationFile(encodedPta, pvFile,
											currentFeatureMapping);

									// new PTA files needs to be created - Step
									// 4:
									// Encoding of PtaModel needed to create the
									// traces from imitator
									imitatorLines = ptaController.createImitatorFileFromPTA(encodedPta, "", "");
									imitatorLines.set(1, ptcghelper.addTestgoalToImitatorFile(testgoal));

									filePath = iFile.writeImitatorFile(imitatorLines, filename);

									int depthlimit = fixpointstemp.get(0).getDepth();
									logger.writeOutput(Logger.VERBOSE,
											("Set depth limit for Location: " + testgoal + " depth limit = " + depthlimit));

									if (pvFile == null || pvFile == "") {
										logger.writeOutput(Logger.ERROR, "Error while creating the parametervaluation.");
									}

									// An initial location is reached without any transition, so
									// one step of exploration is enough.
									if (ptcghelper.isInitialLocation(encodedPta, testgoal)) {
										depthlimit = 1;
									}

									// Check with the parameter valuation
									result = imitator.executeCommandWithPv(filePath, pvFile, depthlimit,
											Constants.MAXEXECUTIONTIME, false);

									if (result != null) {
										for (String line : result) {
											if (line.contains("para_")) {
												logger.writeOutput(Logger.VERBOSE, "Checking Constraint: " + line);
											}

											// Success is the property violation reported by
											// imitator; "initial state is not kept" overrides any
											// earlier success and stops the scan.
											if (line.contains("[PRP] Found a state violating the property.")) {
												isSatisfied = true;
											}
											if (line.contains("The initial state is not kept")) {
												isSatisfied = false;
												break;
											}
										}
									}
								}
							} // End isreachable

							// An initial location counts as reached even when imitator reported
							// nothing; a one-state trace is built for it below.
							if (isSatisfied || ptcghelper.isInitialLocation(ptaModel, testgoal)) { // TestGoal reached
								beginningConstraint = ptcghelper.getBeginningConstraintsFromImitatorLines(imitatorLines.get(0));
								if(reuse) {
									pathConfigurations.addAll(Reuse.getSatisifiedConfigurationsForTestGoal(alreadySatisfiedTestGoals,
											ptcghelper.convertPtaTestgoalName(testgoal), para_c, samplingStrategy));
									if(pathConfigurations.size() > 0) {
										testGoalSatisfiedOnce = true;
									}
								}
								testGoalSatisfiedOnce = true;

								ptaTrace = new PtaTrace();

								// only get trace if reachable
								if (isSatisfied) {
									// Create PTA Trace from Imitator statespaces
									// file
									ptaTrace = imitator.getTraceFromImitator(stateSpaceFile, testgoal);
								}

								if (ptaTrace != null) {

									if (onlyGlobalMinMax && para_c_min_global != -1) {
										globalMinMax_found = true;
									}
									ptaTrace.setTestgoal(testgoal);
									ptaTrace.setStrategy(samplingStrategy);
									ptaTrace.setPara_c(para_c);
																	
									if (isSatisfied) {
										ptaTrace.setPtaStates(ptcghelper.cleanStateParameter(ptaTrace.getPtaStates(),
												beginningConstraint));
									} else {

										List<PtaTraceState> states = new ArrayList<PtaTraceState>();
										// Adding a state so trace has a start
										// location
										PtaTraceState init = new PtaTraceState();
										states.add(init);
										ptaTrace.setPtaStates(states);
										ArrayList<String> locs = new ArrayList<String>();
										locs.add(testgoal);
										init.setLocations(locs);
										// No clocks are satisfied on the first
										// location
										List<String> clocks = new ArrayList<String>();
										init.setClocks(clocks);
										
										// needed if depth was 0 during the calculation of the global min max
										ptaTrace.getPtaStates().get(ptaTrace.getPtaStates().size() - 1).setPara_c_lowerbound(para_c);
									
									}

									if (onlyGlobalMinMax) {
										if (para_c_temp > para_c) {
											para_c_temp = para_c;
											ptaTrace_Temp = ptaTrace;
										}
									} else {
										// keep every distinct trace
										if (!allTraces.contains(ptaTrace)) {
											allTraces.add(ptaTrace);
										}
									}
								} else {
									logger.writeOutput(Logger.ERROR, "No Trace found");
								}

								// Every configuration reaches an initial location in the same way,
								// so one pass is enough.
								if (ptcghelper.isInitialLocation(encodedPta, testgoal)) {
									break;
								}

								if (reuse && ptaTrace != null) {
									// add if testgoal has been reached
									// Add previous information to reuse information
									alreadySatisfiedTestGoals = ptcghelper.addTestGoalsForReuse(alreadySatisfiedTestGoals,
											ptaTrace);
								}

								// A missing results file aborts the whole suite with null, not
								// just this goal.
								List<String> results = imitator.getResults(resultFile);
								if (results == null) {
									logger.writeOutput(Logger.ERROR, "Found no results for the Test");
									return null;
								}

								// exclude the reached path condition from further configurations
								SatisfiedPair pathConditionResult = ptcghelper.getPathCondition(results);
								if (pathConditionResult != null) {
									Map<String, Boolean> pathCondition = pathConditionResult.getPathConfiguration();
									// Satisfied with an empty path condition means the goal holds
									// without restriction, so trying further configurations cannot
									// add anything.
									if (pathConditionResult.isSatisfied()
											&& (pathCondition == null || pathCondition.size() < 1)) {
										break;
									}
									if (pathCondition != null && pathCondition.size() > 0) {
										pathConfigurations.add(pathCondition);
										if (ptaTrace != null) {
											ptaTrace.setPathCondition(pathCondition);
										}
									}
								}
							} else {
								// adding FeatureConfigurations needed for reusing
								pathConfigurations.add(confGenerator.getFeatureMappingFromConfiguration(conf));
							}

							conf = confGenerator.getOneFeatureConfigurationWithConstraint(fm, pathConfigurations,
									Constants.FEATUREPARAMETERPREFIX);

							// Stops when no configuration is left or when this pass reached the
							// global minimum, since no smaller c can follow.
							if (conf == null || (para_c_min_global == para_c & para_c_min_global != -1)) {
								// break Do-While-Loop
								break;
							}
							currentFeatureMapping = confGenerator.getFeatureMappingFromConfiguration(conf);

						} while (true);

						// In global-only mode this is the only place the best trace of the goal is
						// added.
						if (ptaTrace_Temp != null && !allTraces.contains(ptaTrace_Temp)) {
							allTraces.add(ptaTrace_Temp);
							if (reuse) {
								// Add previous information to reuse information
								// add if testgoal as been reached
								alreadySatisfiedTestGoals = ptcghelper.addTestGoalsForReuse(alreadySatisfiedTestGoals,
										ptaTrace_Temp);
							}
						}

						// Test if Test-Goal was once satisfied
						if (!testGoalSatisfiedOnce) {
							failedTestGoals.add(testgoals.get(i));
						}

						logger.writeOutput(Logger.RESULT,
								"Testgoals checked: " + (i + 1) + " / " + totalTestgoalSize);

					} else {
						logger.writeOutput(Logger.ERROR, "Error while writting the imitator file.");
						return null;
					}
				}

			}

			// Deleted once after all goals; a missing file is only logged at DEBUG level.
			Path fileToDeletePath = Paths.get(stateSpaceFile);
			try {
				Files.delete(fileToDeletePath);
			} catch (IOException e) {
				logger.writeOutput(Logger.DEBUG, "no such File Exception");
			}
			// The MIN strategy never classifies goals as infinite, so it reports 0.
			return new SamplingResult(failedTestGoals, allTraces, alreadySatisfiedTestGoals, 0);
		}
		// Imitator runs only on Linux with the tool installed; otherwise the result is null.
		logger.writeOutput(Logger.ERROR,
				"Can't create Test-Suite. Either the operating system is not linux or imitator ist not installed.");
		return null;
	}

	/**
	 * Same procedure as the MIN variant, but keeps the trace with the largest c, and treats goals
	 * whose maximum is Integer.MAX_VALUE as reachable only by an infinite path.
	 */
	private SamplingResult createSamplingMaxTestSuite(PtaModel ptaModel, String filename, List<String> testgoals,
			MFeatureModel fm, Boolean reuse, List<int[]> locations, List<String> samplingStrategies,
			int maxExecutionTime) {

		List<String> failedTestGoals = new ArrayList<String>();

		Imitator imitator = new Imitator();

		filename = ptcghelper.getFileName(filename);
		alreadySatisfiedTestGoals = new ArrayList<ConfigurationPair>();
		PtaController ptaController = new PtaController();
		int totalTestgoalSize = testgoals.size();
		EncodingPta encPta = new EncodingPta();
		ImitatorFile iFile = new ImitatorFile();

		String resultFile = filename.substring(0, filename.lastIndexOf(".")) + ".res";
		String pvFile = filename.substring(0, filename.lastIndexOf(".")) + ".pi0";
		String stateSpaceFile = filename.substring(0, filename.lastIndexOf(".")) + "-statespace.states";
		if (EnviromentChecker.checkIfOSIsLinux()
				&& EnviromentChecker.checkIfToolIsInstalled(Constants.COMMANDIMITATOR)) {

			List<PtaTrace> allTraces = new ArrayList<PtaTrace>();
			int infinitePaths = 0;

			// go through all given TestGoals
			for (int i = 0; i < testgoals.size(); i++) {
				// Starts at -1 so any maximum found for this goal is larger and accepted.
				this.para_c_temp = -1;
				this.ptaTrace_Temp = null;
				String testgoal = testgoals.get(i);

				// Create new encoded PtaModel - Step 1:
				// Encoding of PtaModel for EFMaxAlgorithm must be done for
				// Reachability
				// Because we not only want to find if Testgoals are reachable
				// but also store traces
				PtaModel encodedPta = encPta.encodeforEFmax(ptaModel, locations.get(i)[0], locations.get(i)[1], 0);
				List<List<String>> imitatorLines = ptaController.createImitatorFileFromPTA(encodedPta, filename, "");
				imitatorLines.set(1, ptcghelper.addTestgoalToImitatorFile(testgoal, Constants.MAXSTRATEGY));

				String filePath = iFile.writeImitatorFile(imitatorLines, filename);

				long startTime = System.nanoTime();
				List<Fixpoint> fixpoints = imitator.findEFFixpoint(filePath, maxExecutionTime, false,
						Constants.MAXSTRATEGY, -1);
				long estimatedTime = System.nanoTime() - startTime;
				double seconds = ((double) estimatedTime / 1000000000.0);
				int para_c_max_global = -1;
				int depth_max = -1;
								
				if (!fixpoints.isEmpty()) {
					para_c_max_global = fixpoints.get(0).getPara_c();
					depth_max = fixpoints.get(0).getDepth();
				}

				boolean onlyInfiniteTestGoalSatisfiedOnce = false;
				// A fixpoint c of Integer.MAX_VALUE marks a goal reachable only by an infinite
				// path; the flag also ends the configuration loop after its first pass.
				if(!fixpoints.isEmpty() && fixpoints.get(0).getPara_c() == Integer.MAX_VALUE) {
					onlyInfiniteTestGoalSatisfiedOnce = true;
				}

				logger.writeOutput(Logger.VERBOSE,
						("Found global Maximum for Location: " + testgoal + " with c = " + para_c_max_global
								+ " after " + seconds + " seconds"));

				logger.writeOutput(Logger.VERBOSE,
						("Set depth limit for Location: " + testgoal + " depth limit = " + depth_max));

				logger.writeOutput(Logger.VERBOSE, "Checking Reachability for Location: " + testgoal);

				String samplingStrategy = Constants.MAXSTRATEGY;

				// needed for Test Set Indicator
				Boolean testGoalSatisfiedOnce = false;

				List<Map<String, Boolean>> pathConfigurations = new ArrayList<Map<String, Boolean>>();

				// check if a similar testgoal has already been discovered before
				// and if reuse is allowed
				if (reuse) {
					// get the needed information if testgoal is already covered
					pathConfigurations.addAll(Reuse.getSatisifiedConfigurationsForTestGoal(alreadySatisfiedTestGoals,
							ptcghelper.convertPtaTestgoalName(testgoal), para_c_max_global, samplingStrategy));
					if (pathConfigurations.size() > 0) {
						testGoalSatisfiedOnce = true;
					}
				}


				// Create new Feature Mapping
				ConfigurationGenerator confGenerator = new ConfigurationGenerator();
				
				PlainEFMFeatureConfiguration conf = confGenerator.getOneFeatureConfigurationWithConstraint(fm,
						pathConfigurations, Constants.FEATUREPARAMETERPREFIX);
				Map<String, Boolean> currentFeatureMapping = confGenerator.getFeatureMappingFromConfiguration(conf);
				
				if ((currentFeatureMapping == null || currentFeatureMapping.size() < 1) && !reuse) {
					logger.writeOutput(Logger.ERROR, "No new FeatureConfiguration created by the FeatureService");
					return null;
				} else if ((currentFeatureMapping == null || currentFeatureMapping.size() < 1) && reuse) {
					// no configuration left, skip this test goal
					if (!testGoalSatisfiedOnce && !onlyInfiniteTestGoalSatisfiedOnce) {
						failedTestGoals.add(testgoal);
					}
				} else {
					PtaTrace ptaTrace = new PtaTrace();

					// Check if imitator File has been created
					if (filePath != null && filePath != "") {

						do {
							boolean isSatisfied = false;

							int para_c = -1;
							List<String> result = null;
							
							List<String> beginningConstraint;

							// Create Parametervaluation File for the
							// Imitator-Results
							pvFile = iFile.createImitatorParameterValuationFile(encodedPta, pvFile,
									currentFeatureMapping);
							beginningConstraint = ptcghelper.getBeginningConstraintsFromImitatorLines(imitatorLines.get(0));
							pvFile = iFile.createImitatorParameterValuationFile(encodedPta, pvFile,
									currentFeatureMapping);

							// If start location check if testgoal is reachable
							if ((ptcghelper.isInitialLocation(ptaModel, testgoal) || ptcghelper.isReachable(
									currentFeatureMapping, ptaModel, filename, testgoal, pvFile, imitator, iFile))
									&& (ptcghelper.isInitialLocation(ptaModel, testgoal) || !onlyGlobalMinMax
											|| para_c_max_global == Integer.MAX_VALUE || para_c_max_global == -1
											|| ptcghelper.isReachable(currentFeatureMapping, encodedPta, filename,
													testgoal, pvFile, imitator, iFile))) {
								// Create new encoded PTA-File only containing
								// global Max Transitions - Step 3: Encoding of
								// PtaModel needed to create the traces from
								// imitator

								imitatorLines = ptaController.createImitatorFileFromPTA(encodedPta, currentFeatureMapping);

								imitatorLines.set(1, ptcghelper.addTestgoalToImitatorFile(testgoal, Constants.MAXSTRATEGY));

								filePath = iFile.writeImitatorFile(imitatorLines, filename);

								startTime = System.nanoTime();
								List<Fixpoint> fixpointstemp = imitator.findEFFixpoint(filePath,
										Constants.MAXEXECUTIONTIME, false, Constants.MAXSTRATEGY, -1);
								estimatedTime = System.nanoTime() - startTime;
								seconds = ((double) estimatedTime / 1000000000.0);

								//Check if testgoal is infinitePathSatisfiable
								if(!fixpointstemp.isEmpty() && 
										fixpointstemp.get(0).getPara_c() == Integer.MAX_VALUE) {
									// Once set, the loop ends after this pass and the goal is
									// never listed as failed.
									onlyInfiniteTestGoalSatisfiedOnce = true;
								}
								
								// only continue if a greater value than the current one was found
								// Max won't be found, when only at least one
								// infinite path was found
								if (!fixpointstemp.isEmpty() && fixpointstemp.get(0).getPara_c() > para_c_temp && fixpointstemp.get(0).getPara_c() != Integer.MAX_VALUE) {
									para_c = fixpointstemp.get(0).getPara_c();
									logger.writeOutput(Logger.VERBOSE, ("Found Maximum for Location: " + testgoal
											+ " with c = " + para_c + " after " + seconds + " seconds"));

									encodedPta = encPta.setClockValueforEncoding(encodedPta, para_c);
									pvFile = iFile.createImitatorParameterValuationFile(encodedPta, pvFile,
											currentFeatureMapping);

									// new PTA files needs to be created - Step
									// 4:
									// Encoding of PtaModel needed to create the
									// traces from imitator

									imitatorLines = ptaController.createImitatorFileFromPTA(encodedPta, "", "");
									imitatorLines.set(1, ptcghelper.addTestgoalToImitatorFile(testgoal));
									
									filePath = iFile.writeImitatorFile(imitatorLines, filename);

									int depthlimit = fixpointstemp.get(0).getDepth();
									logger.writeOutput(Logger.VERBOSE,
											("Set depth limit for Location: " + testgoal + " depth limit = " + depthlimit));


									if (pvFile == null || pvFile == "") {
										logger.writeOutput(Logger.ERROR, "Error while creating the parametervaluation.");
									}

									if (ptcghelper.isInitialLocation(encodedPta, testgoal)) {
										depthlimit = 1;
									}

									// Check with the parameter valuation
									result = imitator.executeCommandWithPv(filePath, pvFile, depthlimit,
											Constants.MAXEXECUTIONTIME, false);

									if (result != null) {
										for (String line : result) {
											if (line.contains("para_")) {
												logger.writeOutput(Logger.VERBOSE, "Checking Constraint: " + line);
											}

											if (line.contains("[PRP] Found a state violating the property.")) {
												isSatisfied = true;
											}
											if (line.contains("The initial state is not kept")) {
												isSatisfied = false;
												break;
											}
										}
									}
								} 
							}

							if (isSatisfied || ptcghelper.isInitialLocation(ptaModel, testgoal)) { // TestGoal reached
								beginningConstraint = ptcghelper.getBeginningConstraintsFromImitatorLines(imitatorLines.get(0));
								// get the needed information if testgoal is
								// already covered for other locations

								if (reuse && para_c != Integer.MAX_VALUE) {
									pathConfigurations.addAll(
											Reuse.getSatisifiedConfigurationsForTestGoal(alreadySatisfiedTestGoals,
													ptcghelper.convertPtaTestgoalName(testgoal), para_c, samplingStrategy));
				
								}
								
								// With an infinite global maximum, no trace is kept and
								// testGoalSatisfiedOnce stays false, so the goal ends up among the
								// infinite-path goals.
								if(para_c == Integer.MAX_VALUE || para_c_max_global == Integer.MAX_VALUE) {
									infinitePaths++;
									onlyInfiniteTestGoalSatisfiedOnce = true;
								} else {
									testGoalSatisfiedOnce = true;
									ptaTrace = new PtaTrace();

									// only get trace if reachable
									if (isSatisfied) {
										// Create PTA Trace from Imitator
										// statespaces file
										ptaTrace = imitator.getTraceFromImitator(stateSpaceFile, testgoal);
									} else {

										List<PtaTraceState> states = new ArrayList<PtaTraceState>();
										// Adding a state so trace has a start
										// location
										PtaTraceState init = new PtaTraceState();
										states.add(init);
										ptaTrace.setPtaStates(states);
										ArrayList<String> locs = new ArrayList<String>();
										locs.add(testgoal);
										init.setLocations(locs);
										// No clocks are satisfied on the first
										// location
										List<String> clocks = new ArrayList<String>();
										init.setClocks(clocks);
									
									}
									

									if (ptaTrace != null) {

										ptaTrace.setTestgoal(testgoal);
										ptaTrace.setStrategy(samplingStrategy);
										ptaTrace.setPara_c(para_c);
										ptaTrace.setPtaStates(ptcghelper.cleanStateParameter(ptaTrace.getPtaStates(),
															beginningConstraint));
										// Records the found maximum on the last state of the trace
										// as its upper bound.
										ptaTrace.getPtaStates().get(ptaTrace.getPtaStates().size() - 1).setPara_c_upperbound(para_c);
										
										if (onlyGlobalMinMax) {
											// only get the maximum time
											if (para_c_temp < para_c) {
												para_c_temp = para_c;
												ptaTrace_Temp = ptaTrace;
											}
										} else {
											// keep every distinct trace
											if (!allTraces.contains(ptaTrace)) {
												allTraces.add(ptaTrace);
											}
										}
									} else {
										logger.writeOutput(Logger.ERROR, "No Trace found");
									}
								}

								if (ptcghelper.isInitialLocation(encodedPta, testgoal)) {
									break;
								}

								// can't reuse with infinite path.. no trace
								if (reuse && para_c != Integer.MAX_VALUE && ptaTrace != null) {
									// Add previous information to reuse
									// information
									// add if testgoal as been reached
									alreadySatisfiedTestGoals = ptcghelper.addTestGoalsForReuse(alreadySatisfiedTestGoals,
											ptaTrace);
								}

								List<String> results = imitator.getResults(resultFile);
								if (results == null) {
									logger.writeOutput(Logger.ERROR, "Found no results for the Test");
									return null;
								}

								// exclude the reached path condition from further configurations
								SatisfiedPair pathConditionResult = ptcghelper.getPathCondition(results);
								if (pathConditionResult != null) {
									Map<String, Boolean> pathCondition = pathConditionResult.getPathConfiguration();
									if (pathConditionResult.isSatisfied()
											&& (pathCondition == null || pathCondition.size() < 1)) {
										break;
									}
									if (pathCondition != null && pathCondition.size() > 0) {
										pathConfigurations.add(pathCondition);
										if (ptaTrace != null) {
											ptaTrace.setPathCondition(pathCondition);
										}
									}
								}
							}else {
								// adding FeatureConfigurations needed for reusing
								pathConfigurations.add(confGenerator.getFeatureMappingFromConfiguration(conf));
							}

							conf = confGenerator.getOneFeatureConfigurationWithConstraint(fm, pathConfigurations,
									Constants.FEATUREPARAMETERPREFIX);

							// Stops when no configuration is left, when this pass reached the
							// global maximum, or when the goal turned out to be reachable only by
							// an infinite path.
							if (conf == null || (para_c_max_global == para_c & para_c_max_global != -1) ||
									onlyInfiniteTestGoalSatisfiedOnce) {
								// break Do-While-Loop
								break;
							}
							currentFeatureMapping = confGenerator.getFeatureMappingFromConfiguration(conf);
							

						} while (true);
						if (ptaTrace_Temp != null && !allTraces.contains(ptaTrace_Temp)) {
							allTraces.add(ptaTrace_Temp);

							if (reuse) {
								// Add previous information to reuse
								// information
								// add if testgoal as been reached
								alreadySatisfiedTestGoals = ptcghelper.addTestGoalsForReuse(alreadySatisfiedTestGoals,
										ptaTrace_Temp);

							}
						}

						// Test if Test-Goal was once satisfied
						if (!testGoalSatisfiedOnce && !onlyInfiniteTestGoalSatisfiedOnce) {
							failedTestGoals.add(testgoals.get(i));
						}
						
						if(!testGoalSatisfiedOnce && onlyInfiniteTestGoalSatisfiedOnce) {
							infinitePathTestGoals.add(testgoals.get(i));
						}

						logger.writeOutput(Logger.RESULT,
								"Testgoals checked: " + (i + 1) + " / " + totalTestgoalSize);

					} else {
						logger.writeOutput(Logger.ERROR, "Error while writting the imitator file.");
						return null;
					}
				}
			}

			Path fileToDeletePath = Paths.get(stateSpaceFile);
			try {
				Files.delete(fileToDeletePath);
			} catch (IOException e) {

				logger.writeOutput(Logger.DEBUG, "no such File Exception");
			}
			// The count passed on comes from the instance field, so it includes goals from earlier
			// calls on the same instance.
			return new SamplingResult(failedTestGoals, allTraces, alreadySatisfiedTestGoals, infinitePathTestGoals.size());
		}
		logger.writeOutput(Logger.ERROR,
				"Can't create Test-Suite. Either the operating system is not linux or imitator ist not installed.");
		return null;
	}
}
