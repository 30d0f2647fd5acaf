/*
 * Prints a sampling run: first every 1-wise and every 2-wise configuration at verbose level, then
 * a results block at result level. The wrapped PtaSamplingTestSuite supplies the test goal counts
 * and the min and max sampling times, and the SamplingConfigsTestSuite supplies the two samples
 * with their sizes and times.
 */
package View;

import Helper.FeatureHelper;
import Helper.Logger;

import Model.PTA.Sampling.PtaSamplingTestSuite;
import Model.PTA.Sampling.SamplingConfigsTestSuite;

import java.util.HashMap;
import java.util.List;
import java.util.TreeMap;

/** Shows the 1-wise and 2-wise sampled feature configurations of a sampling test suite. */
public class View_SamplingConfigsTestSuite {

	/**
	 * Shared by the constructor and printConfigs.
	 */
	Logger logger = Logger.getInstance();

	public View_SamplingConfigsTestSuite(SamplingConfigsTestSuite ts) {
		// ts and its wrapped suite are used without a null check, so both have to be set before
		// this view is built.
		PtaSamplingTestSuite suite = ts.getTestsuite();
		printConfigs("1-wise", ts.getSample_configs_1wise());
		printConfigs("2-wise", ts.getSample_configs_2wise());

		logger.writeOutput(Logger.RESULT, "*******************************");
		logger.writeOutput(Logger.RESULT, "RESULTS");
		logger.writeOutput(Logger.RESULT, "*******************************");
		logger.writeOutput(Logger.RESULT, "Testgoals: " + suite.getCountTestGoals());
		logger.writeOutput(Logger.RESULT, "Testgoals with infinite c: " + suite.getInfiniteTestgoals());
		logger.writeOutput(Logger.RESULT, "Sampling time minimize: " + suite.getMinSamplingTime() + " seconds");
		logger.writeOutput(Logger.RESULT, "Sampling time maximize: " + suite.getMaxSamplingTime() + " seconds");
		// The count is the list size, so both sample lists have to be non-null; printConfigs has
		// already iterated over them above.
		logger.writeOutput(Logger.RESULT, "1-wise configurations: " + ts.getSample_configs_1wise().size() + " in "
				+ ts.getTime_sampling_1wise() + " seconds");
		logger.writeOutput(Logger.RESULT, "2-wise configurations: " + ts.getSample_configs_2wise().size() + " in "
				+ ts.getTime_sampling_2wise() + " seconds");
	}

	/** One line per configuration, features sorted by name, e.g. "!fast & gps & slow". */
	private void printConfigs(String name, List<HashMap<String, Boolean>> configs) {
		logger.writeOutput(Logger.VERBOSE, "*******************************");
		logger.writeOutput(Logger.VERBOSE, name + " configurations:");
		logger.writeOutput(Logger.VERBOSE, "*******************************");
		for (int i = 0; i < configs.size(); i++) {
			// Copying into a TreeMap sorts the features by name, so the same configuration always
			// prints the same way; numbering starts at 1, e.g. index 2 prints as Config 3.
			logger.writeOutput(Logger.VERBOSE, "Config " + (i + 1) + ": "
					+ FeatureHelper.convertPathConditionToString(new TreeMap<String, Boolean>(configs.get(i))));
		}
	}
}
