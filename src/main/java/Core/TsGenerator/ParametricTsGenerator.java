/*
 * Builds a parametric test suite for a PTA model by checking test goals one at a time with the
 * imitator tool. For each goal it draws feature configurations from the feature model and passes
 * the configurations collected so far as constraints. It writes an imitator file whose property
 * line names the goal, runs the tool, and turns any state space found into a trace. With reuse on,
 * locations on earlier traces are stored with their feature mappings, so later goals can start
 * from configurations already known to reach them. The caller's `testgoals` list is emptied as
 * goals are handled, and `imitatorLines` slot 1 is overwritten for each goal.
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
import Model.Pta.PtaTraceState;
import Model.Shared.ConfigurationPair;
import Model.Shared.SatisfiedPair;

import de.evdaro.variability.featuremodel.MFeatureModel;
import de.evdaro.variability.maki.dice.core.PlainEFMFeatureConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ParametricTsGenerator {

    Logger logger = Logger.getInstance();
    ParaTsHelper ptcghelper = new ParaTsHelper();

    /**
     * The main methode to create the testsuite
     * This method also uses the reuse strategy.
     * If it fails to create it, it will return null
     * 
     * @param ptaModel
     * @param filename
     * @param testgoals
     * @param imitatorLines
     * @return the PtaTestSuite
     */
    public PtaTestSuite createParametricTestSuite(PtaModel ptaModel, String filename, List<String> testgoals,
            List<List<String>> imitatorLines, MFeatureModel fm, Boolean reuse) {
        PtaTestSuite ts = new PtaTestSuite();
        ts.setReuse(reuse);
        List<PtaTrace> allTraces = new ArrayList<PtaTrace>();
        List<String> failedTestGoals = new ArrayList<String>();
        Imitator imitator = new Imitator();
        // Normalises the name so it always contains ".imi": null becomes the default model name
        // plus ".imi", "out/" gets that default name appended, and "model.imi" stays "model.imi".
        filename = ptcghelper.getFileName(filename);
        int totalTestgoalSize = testgoals.size();

        // All three companion paths share the stem before the last dot; for "model.imi" they are
        // "model.res", "model.pi0" and "model-statespace.states".
        String resultFile = filename.substring(0, filename.lastIndexOf(".")) + ".res";
        String pvFile = filename.substring(0, filename.lastIndexOf(".")) + ".pi0";
        String stateSpaceFile = filename.substring(0, filename.lastIndexOf(".")) + "-statespace.states";
        // The environment is checked before any file is written; failing it returns null, not an
        // empty suite.
        if (!EnviromentChecker.checkIfOSIsLinux() || !EnviromentChecker.checkIfToolIsInstalled(Constants.COMMANDIMITATOR)) {
            logger.writeOutput(Logger.ERROR, "Can't create Test-Suite. Either the operating system is not linux or imitator ist not installed.");
            return null;
        }
        // FeatureReuseStore
        List<ConfigurationPair> alreadySatisfiedTestGoals = new ArrayList<ConfigurationPair>();
        // Each pass removes index 0 exactly once, so the loop runs once per goal unless an error
        // returns null first.
        while (testgoals.size() > 0) {
            Boolean testGoalSatisfiedOnce = false;
            String testgoal = testgoals.get(0);
            // This needs at least one automaton with at least one location, or `get(0)` throws.
            ptaModel.getAutomata().get(0).getLocations().get(0).setInvariant(null);
            logger.writeOutput(Logger.VERBOSE, "Checking Reachability for Location: " + testgoal);
            List<Map<String, Boolean>> pathConfigurations = new ArrayList<Map<String, Boolean>>();

            if (reuse) {
                // The goal is first turned into the dotted form the reuse store holds, e.g. "aut =
                // l1" becomes "aut.l1"; any match already counts as reaching the goal.
                pathConfigurations = Reuse.getSatisifiedConfigurationsForTestGoal(alreadySatisfiedTestGoals,
                        ptcghelper.convertPtaTestgoalName(testgoal));
                if (pathConfigurations.size() > 0)
                    testGoalSatisfiedOnce = true;
            }

            // Create featureConfiguration
            ConfigurationGenerator confGenerator = new ConfigurationGenerator();
            PlainEFMFeatureConfiguration conf = confGenerator.getOneFeatureConfigurationWithConstraint(fm,
                    pathConfigurations, Constants.FEATUREPARAMETERPREFIX);

            Map<String, Boolean> currentFeatureMapping = confGenerator.getFeatureMappingFromConfiguration(conf);

            // Without reuse, an empty mapping aborts the whole suite. With reuse, it only skips
            // this goal. The else-if is true exactly when the mapping is non-empty.
            if ((currentFeatureMapping == null || currentFeatureMapping.size() < 1) && !reuse) {
                logger.writeOutput(Logger.ERROR, "No new FeatureConfiguration created by the FeatureService");
                return null;
            } else if ((currentFeatureMapping != null && currentFeatureMapping.size() >= 1) || !reuse) {
                PtaTrace ptaTrace = new PtaTrace();
                // Slot 0 holds the model, whose initial constraints are read below; slot 1 holds
                // only the unreachable property for this goal.
                imitatorLines.set(1, ptcghelper.addTestgoalToImitatorFile(testgoal));
                ImitatorFile iFile = new ImitatorFile();
                String filePath = iFile.writeImitatorFile(imitatorLines, filename);
                if (filePath == null || filePath == "") {
                    logger.writeOutput(Logger.ERROR, "Error while writting the imitator file.");
                    return null;
                }
                // One feature configuration is tried per pass. The loop stops for an initial
                // location, for a result that is satisfied with no feature constraints, or when no
                // further configuration can be generated.
                while (true) {
                    Boolean isSatisified = false;
                    pvFile = iFile.createImitatorParameterValuationFile(ptaModel, pvFile, currentFeatureMapping);
                    List<String> beginningConstraint = ptcghelper.getBeginningConstraintsFromImitatorLines(imitatorLines.get(0));
                    if (pvFile == null || pvFile == "") {
                        logger.writeOutput(Logger.ERROR, "Error while creating the parametervaluation.");
                        return null;
                    }
                    // An initial location counts as reached at depth 1 without a search. Otherwise
                    // `pathComputation` writes the same filename with its own lines and returns -1
                    // if the goal is not reached. The file is therefore rewritten from
                    // `imitatorLines` afterwards.
                    int depthLimit = -1;
                    if (ptcghelper.isInitialLocation(ptaModel, testgoal)) {
                        depthLimit = 1;
                    } else {
                        depthLimit = ptcghelper.pathComputation(currentFeatureMapping, ptaModel, filename, testgoal,
                                pvFile, imitator, iFile);
                        filePath = iFile.writeImitatorFile(imitatorLines, filename);
                    }
                    if (depthLimit > -1) {
                        testGoalSatisfiedOnce = true;
                        List<String> result = imitator.executeCommandWithPv(filePath, pvFile, depthLimit,
                                Constants.MAXEXECUTIONTIME, false);
                        // A violating state means a state space to read. "The initial state is not
                        // kept" overrides it and ends the scan, so no trace is read from the state
                        // space.
                        boolean hasStatespace = false;
                        ptaTrace = new PtaTrace();
                        if (result != null) {
                            for (String line : result) {
                                if (line.contains("[PRP] Found a state violating the property.")) {
                                    hasStatespace = true;
                                }
                                if (line.contains("The initial state is not kept")) {
                                    hasStatespace = false;
                                    break;
                                }
                            }
                        }
                        if (hasStatespace) {
                            ptaTrace = imitator.getTraceFromImitator(stateSpaceFile, testgoal);
                        }
                        if (ptaTrace != null) {
                            ptaTrace.setTestgoal(testgoal);
                            if (hasStatespace) {
                                ptaTrace.setPtaStates(
                                        ptcghelper.cleanStateParameter(ptaTrace.getPtaStates(), beginningConstraint));
                            } else {
                                List<PtaTraceState> states = new ArrayList<PtaTraceState>();
                                PtaTraceState init = new PtaTraceState();
                                states.add(init);
                                ptaTrace.setPtaStates(states);
                                ArrayList<String> locations = new ArrayList<String>();
                                locations.add(testgoal);
                                init.setLocations(locations);
                                List<String> clocks = new ArrayList<String>();
                                init.setClocks(clocks);
                            }
                            // If the goal was reached but has no state space and is not initial,
                            // the trace is built but not added.
                            if (hasStatespace || ptcghelper.isInitialLocation(ptaModel, testgoal)) {
                                allTraces.add(ptaTrace);
                            }
                        } else {
                            logger.writeOutput(Logger.ERROR, "No Trace found");
                        }
                        isSatisified = true;
                        // For an initial location one pass is enough. Reuse recording and result
                        // parsing are skipped.
                        if (ptcghelper.isInitialLocation(ptaModel, testgoal))
                            break;

                        if(reuse && ptaTrace != null){
                            // Each location on the trace is stored with the feature mapping
                            // accumulated up to its state and that state's para_c bounds.
                            alreadySatisfiedTestGoals =
                                ptcghelper.addTestGoalsForReuse(alreadySatisfiedTestGoals, ptaTrace);
                        }
                    } else {
                        // The unreaching mapping joins the constraint list used for the next
                        // configuration.
                        pathConfigurations.add(confGenerator.getFeatureMappingFromConfiguration(conf));
                    }
                    if (isSatisified) {
                        List<String> results = imitator.getResults(resultFile);
                        if (results == null) {
                            logger.writeOutput(Logger.ERROR, "Found no results for the Test");
                            return null;
                        }
                        // Feature values are read from the constraint block of the result file,
                        // e.g. a line "& <prefix>f1 = 0" gives f1 = false.
                        SatisfiedPair pathConditionResult = ptcghelper.getPathCondition(results);
                        Map<String, Boolean> pathCondition = pathConditionResult.getPathConfiguration();
                        if (pathConditionResult.isSatisfied() && (pathCondition == null || pathCondition.size() < 1)) {
                            break;
                        } else if (pathCondition != null && pathCondition.size() > 0) {
                            // Feature constraints found are added to the constraint list and kept
                            // on the trace as its path condition.
                            pathConfigurations.add(pathCondition);
                            if (ptaTrace != null) {
                                ptaTrace.setPathCondition(pathCondition);
                            }
                        }

                    }
                    // A null configuration means no further configuration can be generated under
                    // the collected constraints, which ends the loop.
                    conf = confGenerator.getOneFeatureConfigurationWithConstraint(fm, pathConfigurations,
                            Constants.FEATUREPARAMETERPREFIX);
                    if (conf == null)
                        break;
                    currentFeatureMapping = confGenerator.getFeatureMappingFromConfiguration(conf);
                }
                testgoals.remove(0);
                // With 10 goals, after the third one this logs "3 / 10".
                logger.writeOutput(Logger.RESULT, "Testgoals checked: " + (totalTestgoalSize - testgoals.size())
                        + " / " + totalTestgoalSize);
            } else {
                testgoals.remove(0);
            }
            // A goal is listed as failed only if neither reuse nor any run reached it, also when
            // with reuse no configuration is left for it.
            if (!testGoalSatisfiedOnce) {
                // A goal is recorded once at most, because its test goal is taken only at the
                // start of this pass.
                failedTestGoals.add(testgoal);
            }
        }
        // The failed count is taken from the list just set, so the two always agree.
        ts.setFailedLocations(failedTestGoals);
        ts.setCountTestGoals(totalTestgoalSize);
        ts.setPtaTraces(allTraces);
        ts.setCountFailedTestGoals(failedTestGoals.size());
        ts.setMethod(Constants.PTA);
        return ts;
    }
}
