package Core.TsGenerator;

import Controller.PtaController;

import Core.Imitator;
import Core.ImitatorFile;
import Core.Variability.ConfigurationGenerator;

import Helper.Constants;

import Model.Pta.PtaLocation;
import Model.Pta.PtaModel;
import Model.Pta.PtaTrace;
import Model.Pta.PtaTraceState;
import Model.Shared.ConfigurationPair;
import Model.Shared.SatisfiedPair;

import de.evdaro.variability.featuremodel.MFeatureModel;
import de.evdaro.variability.maki.dice.core.PlainEFMFeatureConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Helper for the parametric test-suite generator: it builds IMITATOR property lines and file
 * names, parses IMITATOR output, and filters and annotates the traces it returns.
 */
public class ParaTsHelper {

    /**
     * Method to add testgoals based on the locations already found in a trace
     * 
     * @param alreadySatisfiedTestGoals
     * @param trace
     * @return
     */
    public List<ConfigurationPair> addTestGoalsForReuse(List<ConfigurationPair> alreadySatisfiedTestGoals,
            PtaTrace trace) {
        // Feature values build up across the states of the trace, so a state's pair also carries
        // the values learned in earlier states.
        Map<String, Boolean> featureMapping = new HashMap<String, Boolean>();
        for (PtaTraceState state : trace.getPtaStates()) {
            featureMapping = getFeatureMapping(state.getParameter(), featureMapping);
            for (String location : state.getLocations()) {
                // The mapping is copied, so each pair keeps the values as they stood at this state
                // and is not changed by later states.
                ConfigurationPair configPair = new ConfigurationPair(location, new HashMap<>(featureMapping));
                configPair.setPara_c_lowerbound(state.getPara_c_lowerbound());
                configPair.setPara_c_upperbound(state.getPara_c_upperbound());
                alreadySatisfiedTestGoals.add(configPair);
            }
        }
        return alreadySatisfiedTestGoals;
    }

    /**
     * Get the lines which are in the inital constraints of the imitatorFile
     * 
     * @param constraintLines
     * @return
     */
    public List<String> getBeginningConstraintsFromImitatorLines(List<String> constraintLines) {
        List<String> beginningConstraints = new ArrayList<>();
        boolean read = false;
        for (String s : constraintLines) {
            // The marker line itself is not collected. Reading stops at the first line that is
            // exactly ";", and that line is not collected either.
            if (s.equals("(* INITIAL CONSTRAINTS *)")) {
                read = true;
                continue;
            }
            if (s.equals(";"))
                read = false;
            if (read)
                beginningConstraints.add(s);
        }
        return beginningConstraints;
    }

    /**
     * Method to clean al traces
     * 
     * @param traces
     * @return
     */
    public List<PtaTrace> cleanAllTraces(List<PtaTrace> traces, List<String> beginningConstraint) {
        for (PtaTrace ptaTrace : traces) {
            ptaTrace.setPtaStates(cleanStateParameter(ptaTrace.getPtaStates(), beginningConstraint));
        }
        return traces;
    }

    /**
     * Method to clean a States parameter to remove all already known constraints of
     * an ongoing testgoal testsuite creation
     * 
     * @param states
     * @param beginningConstraints
     * @return
     */
    public List<PtaTraceState> cleanStateParameter(List<PtaTraceState> states, List<String> beginningConstraints) {
        for (PtaTraceState state : states) {
            state.setParameter(removeNonNewParameterConstraints(beginningConstraints, state.getParameter()));
        }
        return states;
    }

    /**
     * Method iterates through the state parameters and removes those, which are
     * already known and set in the imitatorfile
     * at the beginning of the testgoal get creation
     * 
     * @param beginningConstraints
     * @param currentConstraints
     * @return
     */
    public List<String> removeNonNewParameterConstraints(List<String> beginningConstraints,
            List<String> currentConstraints) {
        List<String> newConstraints = new ArrayList<>();
        for (String constraint : currentConstraints) {
            // A state constraint counts as known only when the beginning constraints hold the
            // exact string "& " followed by it. Any other spacing or order keeps it as new.
            if (!beginningConstraints.contains("& " + constraint))
                newConstraints.add(constraint);
        }
        return newConstraints;
    }

    /**
     * Method to set a path condition to the trace based on the parameters of the
     * states of the trace.
     * 
     * @param traces
     * @return
     */
    public List<PtaTrace> setPathConditions(List<PtaTrace> traces) {
        for (PtaTrace trace : traces) {
            // Each trace starts from an empty mapping, so no feature values pass from one trace to
            // the next.
            Map<String, Boolean> featureMapping = new HashMap<>();
            for (PtaTraceState state : trace.getPtaStates()) {
                featureMapping = getFeatureMapping(state.getParameter(), featureMapping);
            }
            trace.setPathCondition(featureMapping);
        }
        return traces;
    }

    /**
     * Method to remove not allowed featuremappings based on the currentFeatureModel
     * 
     * @param traces
     * @param fm
     * @param conf
     * @return
     */
    public List<PtaTrace> removeNotAllowedTraces(List<PtaTrace> traces, MFeatureModel fm,
            PlainEFMFeatureConfiguration conf) {
        List<PtaTrace> allowedTraces = new ArrayList<>();
        ConfigurationGenerator cg = new ConfigurationGenerator();
        for (PtaTrace trace : traces) {
            // Traces whose path condition fails the feature-model check are dropped. Order is kept
            // and the input list is not changed.
            if (cg.checkIfPathConditionSatisfiesFM(trace.getPathCondition(), fm, conf))
                allowedTraces.add(trace);
        }
        return allowedTraces;
    }

    /**
     * Method to check if a given Testgoal is the initial location for a given
     * automat.
     * 
     * @param ptaModel
     * @param location
     * @return
     */
    public Boolean isInitialLocation(PtaModel ptaModel, String location) {
        // The name is the text after the first " = ", trimmed. If " = " is absent, indexOf gives
        // -1 and the substring starts at index 2.
        String locationName = location.substring(location.indexOf(" = ") + 3).trim();
        if (locationName.startsWith(Constants.IMITATORLOCATIONPREFIX))
            locationName = locationName.substring(Constants.IMITATORLOCATIONPREFIX.length());
        for (PtaLocation loc : ptaModel.getInitiallocations()) {
            if (loc.getName().equals(locationName))
                return true;
        }
        return false;
    }

    /**
     * Method to convert a testgoalname into the ptaForm
     * 
     * @param testgoal
     * @return String fprmated PTAName
     */
    public String convertPtaTestgoalName(String testgoal) {
        String name = "";
        // "[" and "]" are removed and " = " becomes ".", e.g. "a[b] = c" becomes "ab.c".
        name = testgoal.replace("[", "").replace("]", "").replace(" = ", ".").trim();
        // The prefix test runs on the unmodified testgoal, but the prefix is cut from the
        // rewritten name. So the prefix must not contain "[", "]" or " = ".
        if (testgoal.startsWith(Constants.IMITATORLOCATIONPREFIX))
            name = name.substring(Constants.IMITATORLOCATIONPREFIX.length());
        return name;
    }

    /**
     * Method to get the Feature Mapping from the parameter of a state
     * 
     * @param parameter
     * @return
     */
    public Map<String, Boolean> getFeatureMapping(List<String> parameter, Map<String, Boolean> featureMapping) {
        // A null map is replaced by a new one. Otherwise the given map is filled in place and the
        // same instance is returned.
        if (featureMapping == null)
            featureMapping = new HashMap<String, Boolean>();
        Imitator imitator = new Imitator();
        // The return value is ignored, so results arrive only through the passed map.
        imitator.getPathConditionFromState(parameter, featureMapping);
        return featureMapping;
    }

    /**
     * Checks if a testgoals has been satisfied, based on the imitator results.
     * Returns the feature values found in the constraint, or null if the
     * result is good.
     * 
     * @param results
     * @return
     */
    public SatisfiedPair getPathCondition(List<String> results) {
        boolean isSatisfied = false;
        boolean beginConstraint = false;
        SatisfiedPair result = new SatisfiedPair();
        Map<String, Boolean> featureConstraints = new HashMap<>();

        for (String s : results) {
            // A "bad" nature line marks the goal as satisfied. It does not change the
            // constraint-block state.
            if ((s.contains("State space nature ") || s.contains("Constraint nature  "))
                    && s.contains("bad")) {
                isSatisfied = true;
            } else {
                if ((s.contains("State space nature ") || s.contains("Constraint nature  "))
                        && s.contains("good")) {
                    // A "good" nature line ends parsing at once with null, and later lines are not
                    // read.
                    return null;
                }
                if (s.contains("BEGIN CONSTRAINT"))
                    beginConstraint = true;
                else if (s.contains("END CONSTRAINT"))
                    beginConstraint = false;
            }
            if (beginConstraint) {
                // Every "&" is stripped first, so a line such as "& <prefix>f = 1" is matched by
                // its prefix.
                s = s.replace("&", "").trim();
                if (s.startsWith(Constants.FEATUREPARAMETERPREFIX)) {
                    // Prefixed lines without " = " (for example inequalities) are ignored.
                    if (s.indexOf(" = ") == -1)
                        continue;
                    // The feature name is the text between the prefix and the first "=". A later
                    // line for the same feature overwrites the earlier value.
                    String featureName = s.substring(Constants.FEATUREPARAMETERPREFIX.length(), s.indexOf("=")).trim();
                    // Any value text containing "= 0" maps to false. Every other value maps to
                    // true.
                    if (s.contains("= 0")) {
                        featureConstraints.put(featureName, false);
                    } else {
                        featureConstraints.put(featureName, true);
                    }
                }
            }
        }
        result.setSatisfied(isSatisfied);
        result.setPathConfiguration(featureConstraints);
        return result;
    }

    /**
     * Method to get the name of the imitatorFile
     * If no filename is set, the default model name is used
     * 
     * @param filename
     * @return
     */
    public String getFileName(String filename) {
        if (filename == null || filename == "") {
            filename = Constants.DEFAULTMODELNAME + ".imi";
        } else {
            // A trailing "/" is taken as a directory, and the default model name is appended.
            if (filename.contains("/") && filename.lastIndexOf("/") == filename.length() - 1) {
                filename = filename + Constants.DEFAULTMODELNAME + ".imi";
            }
            if (filename.length() > 4) {
                // A trailing ".imi" is dropped. "model.imi" becomes "model", and ".imi" is added
                // back below.
                if (filename.endsWith(".imi")) {
                    filename = filename.substring(0, filename.length() - 4);
                }
            } else {
                // Names of four characters or fewer are replaced by the default name.
                filename = Constants.DEFAULTMODELNAME + ".imi";
            }
        }
        // This uses contains, not endsWith, so a name with ".imi" anywhere in it gets no suffix.
        if (!filename.contains(".imi")) {
            filename = filename + ".imi";
        }
        return filename;
    }

    /**
     * Method to add testgoals as property to the imitator file.
     * 
     * @param testgoal
     * @return
     */
    public List<String> addTestgoalToImitatorFile(String testgoal) {
        List<String> response = new ArrayList<String>();
        // A single property line. Callers place this list in section 1 of the IMITATOR file lines,
        // replacing any earlier property.
        String property = "property := unreachable loc " + testgoal + " ;";
        response.add(property);
        return response;
    }

    /**
     * Method to add a sampling testgoal
     * 
     * @param testgoal
     * @return
     */
    public List<String> addSamplingTestgoalToImitatorFile(String testgoal, String strategy) {
        List<String> response = addTestgoalToImitatorFile(testgoal);
        // Constant-first comparison, so a null strategy is accepted. Any value other than
        // "minimize" or "maximize" adds no objective.
        if (Constants.MINSTRATEGY.equals(strategy))
            response.add("minimize(para_c) ;");
        if (Constants.MAXSTRATEGY.equals(strategy))
            response.add("maximize(para_c) ;");
        return response;
    }

    /**
     * Method to execute a pathComputation
     * 
     * @param currentFeatureMapping
     * @param ptaModel
     * @param filename
     * @param testgoal
     * @return
     */
    public int pathComputation(Map<String, Boolean> currentFeatureMapping, PtaModel ptaModel, String filename,
            String testgoal, String pvFile, Imitator imitator, ImitatorFile iFile) {
        PtaController ptaController = new PtaController();
        List<List<String>> imitatorLines;
        // The file lines are rebuilt from the model for the given feature mapping, and the result
        // is written under the same filename as the caller's file. That file is overwritten.
        imitatorLines = ptaController.createImitatorFileFromPTA(ptaModel, currentFeatureMapping);
        imitatorLines.set(1, addTestgoalToImitatorFile(testgoal));
        String filePath = iFile.writeImitatorFile(imitatorLines, filename);
        int depthLimit = imitator.findDepthLimit(filePath, pvFile, Constants.MAXEXECUTIONTIME);
        return depthLimit;
    }

    /**
     * Method to check if a testgoal is reachable, or not.
     * 
     * @param currentFeatureMapping
     * @param ptaModel
     * @param filename
     * @param testgoal
     * @return boolean If testgoal is reachable, it returns true else false
     */
    public boolean isReachable(Map<String, Boolean> currentFeatureMapping, PtaModel ptaModel, String filename,
            String testgoal, String pvFile, Imitator imitator, ImitatorFile iFile) {
        int depthLimit = pathComputation(currentFeatureMapping, ptaModel, filename, testgoal, pvFile, imitator, iFile);
        // -1 from findDepthLimit means imitator found no state violating the property, so the
        // goal was not reached.
        if (depthLimit != -1)
            return true;
        return false;
    }
}
