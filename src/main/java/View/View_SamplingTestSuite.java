/*
 * Prints the results of a PTA sampling test suite: the base class helpers print the traces and the
 * failed locations with the results heading, then come counts, one line per strategy that was
 * used, failures and times, and the suite is saved when keepTraces is set.
 */
package View;

import Helper.Constants;
import Helper.Logger;

import Model.PTA.Sampling.PtaSamplingTestSuite;
import Model.Pta.PtaTrace;

import java.util.List;

/** Shows the results of a sampling test suite: per trace the strategy and its value of c. */
public class View_SamplingTestSuite extends View_ParametricTestSuite {

	public View_SamplingTestSuite(PtaSamplingTestSuite ts, double estimatedTime, Boolean keepTraces, Boolean tabView) {
		// The base is given no suite; everything is printed from ts below, and a null ts prints
		// nothing at all.
		super(null, estimatedTime, keepTraces, tabView);
		if (ts == null) {
			return;
		}
		Logger logger = Logger.getInstance();
		List<PtaTrace> traces = ts.getPtaTraces();

		printTraces(ts, tabView);
		printFailedLocationsAndResultsHead(ts);
		logger.writeOutput(Logger.RESULT, "Testgoals: " + ts.getCountTestGoals());
		if (traces != null) {
			logger.writeOutput(Logger.RESULT, "Testcases: " + traces.size());
		}
		// Each strategy line appears only if that strategy was sampled, e.g. a run with only
		// MINSTRATEGY prints no max line and no infinite-c counts.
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

		// keepTraces is unboxed here, so a null Boolean throws a NullPointerException.
		if (keepTraces) {
			this.saveToFile(ts);
		}
	}
}
