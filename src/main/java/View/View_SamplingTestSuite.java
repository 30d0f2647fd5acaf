package View;

import Helper.Constants;
import Helper.FeatureHelper;
import Helper.Logger;

import Model.PTA.Sampling.PtaSamplingTestSuite;
import Model.Pta.PtaTrace;
import Model.Pta.PtaTraceState;

import java.util.List;

/** Shows the results of a sampling test suite: per trace the strategy and its value of c. */
public class View_SamplingTestSuite extends View_ParametricTestSuite {

	public View_SamplingTestSuite(PtaSamplingTestSuite ts, double estimatedTime, Boolean keepTraces, Boolean tabView) {
		super(null, estimatedTime, keepTraces, tabView);
		if (ts == null) {
			return;
		}
		Logger logger = Logger.getInstance();
		List<PtaTrace> traces = ts.getPtaTraces();

		logger.writeOutput(Logger.VERBOSE, "*******************************");
		logger.writeOutput(Logger.VERBOSE, "Test-Suite:");
		logger.writeOutput(Logger.VERBOSE, "*******************************");

		if (traces != null && !tabView) {
			for (int i = 0; i < traces.size(); i++) {
				PtaTrace trace = traces.get(i);
				logger.writeOutput(Logger.VERBOSE, "*******************************");
				logger.writeOutput(Logger.VERBOSE, "Trace: " + (i + 1));
				logger.writeOutput(Logger.VERBOSE, "Testgoal(s): " + trace.getTestgoal());
				logger.writeOutput(Logger.VERBOSE, "Strategy: " + trace.getStrategy() + " with c=" + bound(trace.getPara_c()));
				if (trace.getPathCondition() != null) {
					logger.writeOutput(Logger.VERBOSE,
							"PathCondition: " + FeatureHelper.convertPathConditionToString(trace.getPathCondition()));
				}
				logger.writeOutput(Logger.VERBOSE, "------------------------");
				for (PtaTraceState state : trace.getPtaStates()) {
					logger.writeOutput(Logger.VERBOSE, String.join(", ", state.getLocations()));
					logger.writeOutput(Logger.VERBOSE, String.join(", ", state.getClocks()).replace(Constants.CLOCKPREFIX, ""));
					logger.writeOutput(Logger.VERBOSE, this.removeParameterPrefix(String.join(", ", state.getParameter())));
					logger.writeOutput(Logger.VERBOSE, "------------------------");
				}
			}
		} else if (traces != null) {
			logger.writeOutput(Logger.RESULT, "TC \t\t TG \t pathcondition \t trace");
			logger.writeOutput(Logger.RESULT, "---------------------------------");
			for (int i = 0; i < traces.size(); i++) {
				PtaTrace trace = traces.get(i);
				String line = "TC_" + (i + 1) + " \t " + this.removeSystemFromLocationName(trace.getTestgoal()) + " "
						+ trace.getStrategy() + " with c=" + bound(trace.getPara_c()) + " \t ";
				if (trace.getPathCondition() != null && trace.getPathCondition().size() > 0) {
					line += FeatureHelper.convertPathConditionToString(trace.getPathCondition()) + " \t";
				} else {
					line += " - \t";
				}
				// per state the [lower upper] bounds of c, the locations and the clocks and parameters
				for (PtaTraceState state : trace.getPtaStates()) {
					line += " [" + state.getPara_c_lowerbound() + " " + bound(state.getPara_c_upperbound()) + "] ";
					String locations = "";
					for (String location : state.getLocations()) {
						locations += (locations.isEmpty() ? "" : ",") + this.removeSystemFromLocationName(location);
					}
					line += locations + " ( " + String.join(",", state.getClocks()).replace(Constants.CLOCKPREFIX, "");
					line += (state.getClocks().isEmpty() || state.getParameter().isEmpty() ? "" : ",")
							+ this.removePrefixFromParameter(String.join(",", state.getParameter())) + " )";
				}
				logger.writeOutput(Logger.RESULT, line);
				logger.writeOutput(Logger.RESULT, "---------------------------------");
			}
		}

		printFailedLocationsAndResultsHead(ts);
		logger.writeOutput(Logger.RESULT, "Testgoals: " + ts.getCountTestGoals());
		if (traces != null) {
			logger.writeOutput(Logger.RESULT, "Testcases: " + traces.size());
		}
		if (ts.getSamplingStrategies().contains(Constants.MINSTRATEGY)) {
			logger.writeOutput(Logger.RESULT, "Testcases " + Constants.MINSTRATEGY + ": " + ts.getMinTestCases()
					+ ", failed Testgoals: " + ts.getCountFailedMinTestGoals() + ", time: " + ts.getMinSamplingTime() + " seconds");
		}
		if (ts.getSamplingStrategies().contains(Constants.MAXSTRATEGY)) {
			logger.writeOutput(Logger.RESULT, "Testcases " + Constants.MAXSTRATEGY + ": " + ts.getMaxTestCases()
					+ ", failed Testgoals: " + ts.getCountFailedMaxTestGoals() + ", time: " + ts.getMaxSamplingTime() + " seconds");
			logger.writeOutput(Logger.RESULT, "Testgoals with infinite c: " + ts.getInfiniteTestgoals()
					+ ", Testcases with infinite c: " + ts.getInfiniteTestcases());
		}
		logger.writeOutput(Logger.RESULT, "Failed Testgoals: " + ts.getCountFailedTestGoals());
		logger.writeOutput(Logger.RESULT, "Estimated Time: " + estimatedTime + " seconds");

		if (keepTraces) {
			this.saveToFile(ts);
		}
	}

	/** A value of c; Integer.MAX_VALUE (no bound) prints as "..". */
	private String bound(int c) {
		return c == Integer.MAX_VALUE ? ".." : c + "";
	}
}
