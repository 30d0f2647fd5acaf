/*
 * Prints the results of a verifier test suite in one of two layouts: per trace a verbose block
 * that lists each process's visited locations, or with tabView a table with one row per test case.
 * Then come the feature configurations of product variants, the base class's failed-locations and
 * results heading, the summary counts, and a save when keepTraces is set. Traces are read only
 * from an UpTestSuite, so any other TestSuite prints the summary only.
 */
package View;

import Helper.FeatureHelper;
import Helper.Logger;

import Model.Shared.TestSuite;
import Model.Uppaal.Trace.TraceLocation;
import Model.Uppaal.Trace.TraceProcess;
import Model.Uppaal.Trace.UpTrace;
import Model.Uppaal.UpTestSuite;

import java.util.List;

/** Shows the results of a TestSuite made with the verifier (Uppaal traces). */
public class View_TestSuite extends View_ParametricTestSuite {

	public View_TestSuite(TestSuite ts, List<String> verifyOptions, double estimatedTime, Boolean keepTraces,
			Boolean tabView) {
		super(null, estimatedTime, keepTraces, tabView);
		if (ts == null) {
			return;
		}
		Logger logger = Logger.getInstance();
		// Any TestSuite that is not an UpTestSuite leaves traces null, which skips both trace
		// layouts and the Testcases line.
		List<UpTrace> traces = ts instanceof UpTestSuite ? ((UpTestSuite) ts).getUpTraces() : null;

		logger.writeOutput(Logger.VERBOSE, "*******************************");
		logger.writeOutput(Logger.VERBOSE, "Test-Suite:");
		logger.writeOutput(Logger.VERBOSE, "*******************************");

		// tabView is unboxed here, so it has to be non-null.
		if (traces != null && !tabView) {
			for (int i = 0; i < traces.size(); i++) {
				UpTrace trace = traces.get(i);
				logger.writeOutput(Logger.VERBOSE, "*******************************");
				logger.writeOutput(Logger.VERBOSE, "Trace: " + (i + 1));
				logger.writeOutput(Logger.VERBOSE, "Testgoal(s): " + trace.getTestgoal());
				logger.writeOutput(Logger.VERBOSE, "PathCondition: " + pathCondition(trace));
				logger.writeOutput(Logger.VERBOSE, "------------------------");
				// one line per process: the locations it visited, in order
				for (TraceProcess process : trace.getSystem().getProcesses()) {
					logger.writeOutput(Logger.VERBOSE, locations(process, " -> ", false));
				}
				logger.writeOutput(Logger.VERBOSE, "------------------------");
			}
		} else if (traces != null) {
			logger.writeOutput(Logger.RESULT, "TC \t\t TG \t pathcondition \t trace");
			logger.writeOutput(Logger.RESULT, "---------------------------------");
			for (int i = 0; i < traces.size(); i++) {
				UpTrace trace = traces.get(i);
				// Row example: the second trace with goal g and path condition a starts TC_2, g
				// and a separated by tabs, followed by one parenthesized short-name location list
				// per process.
				String line = "TC_" + (i + 1) + " \t " + trace.getTestgoal() + " \t " + pathCondition(trace) + " \t";
				for (TraceProcess process : trace.getSystem().getProcesses()) {
					line += " ( " + locations(process, ",", true) + " )";
				}
				logger.writeOutput(Logger.RESULT, line);
				logger.writeOutput(Logger.RESULT, "---------------------------------");
			}
		}

		// the configurations of the product variants (product-by-product)
		if (ts.getCountVariants() > 0 && ts instanceof UpTestSuite && ((UpTestSuite) ts).getFeatureConfigurations() != null) {
			logger.writeOutput(Logger.VERBOSE, "*******************************");
			logger.writeOutput(Logger.VERBOSE, "Feature Configurations");
			logger.writeOutput(Logger.VERBOSE, "*******************************");
			for (String configuration : ((UpTestSuite) ts).getFeatureConfigurations()) {
				// Empty strings are skipped, so a list of only empty entries prints just the
				// heading.
				if (!configuration.isEmpty()) {
					logger.writeOutput(Logger.VERBOSE, configuration);
				}
			}
		}

		printFailedLocationsAndResultsHead(ts);
		// An empty option list prints nothing after the label; a null list makes String.join
		// throw.
		logger.writeOutput(Logger.RESULT, "Verifyoptions: " + String.join(" ", verifyOptions));
		logger.writeOutput(Logger.RESULT, "Testgoals: " + ts.getCountTestGoals());
		if (ts.getCountVariants() > 0) {
			logger.writeOutput(Logger.RESULT, "Produktvariants: " + ts.getCountVariants());
		}
		if (traces != null) {
			logger.writeOutput(Logger.RESULT, "Testcases: " + traces.size());
		}
		logger.writeOutput(Logger.RESULT, "Failed Testgoals: " + ts.getCountFailedTestGoals());
		logger.writeOutput(Logger.RESULT, "Estimated Time: " + estimatedTime + " seconds");

		if (keepTraces) {
			this.saveToFile(ts);
		}
	}

	/** The visited locations of a process, joined by the separator; short names drop the process. */
	private String locations(TraceProcess process, String separator, boolean shortNames) {
		// The separator goes before every location but the first, found by the string still being
		// empty; a null location list gives an empty string. Example: ids A and B with " -> " give
		// "A -> B".
		String locations = "";
		if (process.getLocations() != null) {
			for (TraceLocation location : process.getLocations()) {
				locations += (locations.isEmpty() ? "" : separator)
						+ (shortNames ? this.removeSystemFromLocationName(location.getId()) : location.getId());
			}
		}
		return locations;
	}

	/** The path condition of a family-based trace, else the configuration of its variant, else " - ". */
	private String pathCondition(UpTrace trace) {
		// A non-empty path condition map wins and is turned into text by FeatureHelper.
		if (trace.getPathCondition() != null && trace.getPathCondition().size() > 0) {
			return FeatureHelper.convertPathConditionToString(trace.getPathCondition());
		}
		// Used only when the map is null or empty, e.g. for a trace of one product variant.
		if (trace.getPathConditionString() != null && !trace.getPathConditionString().isEmpty()) {
			return trace.getPathConditionString();
		}
		return " - ";
	}
}
