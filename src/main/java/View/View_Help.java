/*
 * Prints the tool's command-line usage to standard output. The text starts with Constants.TOOLNAME
 * and then lists each option with a short description. It covers the source and target options,
 * the product-by-product and family-based modes, the parametric and plain timed automata modes,
 * logging, trace keeping and reuse, verifier options, the feature model, UPPAAL input, and the
 * state-space, parameter, transition-combining and table-view switches.
 */
package View;

import Helper.Constants;

/** Prints help text. */

public class View_Help {

	/** Describe the Toolname and its arguments. */
	public void printHelp() {

		// Any exception raised while printing is caught and its stack trace printed, so printHelp
		// never throws to its caller.
		try {

			// The whole help text is built by concatenation and printed in one call. The -logLevel
			// values are the letters s, d, v and r, and -ve takes the verifier options as one
			// quoted string.
			System.out.println(Constants.TOOLNAME
					+ " Options: \n"
					+ "   -source <StateCasefile(s)> "
					+ "(mandatory).\n"

					+ " "

					+ "      if only one file: guessing if its Projektfile or a statemachine file."
					+ " \n"

					+ "       if multiple "

					+ "files: taking multiple statemachines which interacts. \n"

					+ "   "
					+ "-target <Targetdir> for created files "

					+ "(optional). \n"

					+ "   -pbp Testsuites will be created "

					+ "product by product. \n"

					+ "   -fb Testsuites will "

					+ "be created with family-based approach. \n"

					+ "   -pta Testsuite will be created with parametric "
					+ "constraints.\n"

					+ "   -ta Files will be "

					+ "treated like an simple Timed Automata and Testsuite will be "

					+ "created for this.\n "

					+ "   "

					+ "-logLevel <levelNumber> possible choices are: \n"

					+ "       s - silent \n"

					+ "       d - debug \n"

					+ "       v - verbose \n" + "       r - result \n"

					+ "   -logFile enables Logging "

					+ "in en external "

					+ "file.\n" + "   -keepTraces - the created Traces will be saved in XML Files. \n"

					+ "   -ve" + " "

					+ "<Options> Add all options possible for verifyta in quotes \" \" .\n"

					+ "   -ve -help Show Help for "

					+ "Uppaal Verifier \n" + "   -reuse Enables Reusing of Traces for other Testgoasl.\n"

					+ "   -fm "

					+ "<FeatureModel> Add a fmFeature-Model for Product-By-Product and family-based "

					+ "Verification. "

					+ "fmFeature-Model must be .xml format like in FeatureIDE, the extension for ecplise.\n"

					+ "   "

					+ "-uppaalFile "

					+ "Enable this options if the sourcefile(s) is(are) an UPPAAL XML file(s) and "

					+ "ReTiVer should verify "

					+ "this(them).\n"

					+ "-stateSpace with this approach, all traces from the parametric state space get created. \n"

					+ "-onlyParameter with this option every Clockconstraint will get a parameter.\n"

					+ "-combineTransitions with this option similiar transitions will get the same parameter\n"
					
					+ "-tabView this shows the results of the Test-Suite in a table format. But it's only useful for very small examples.\n"

					+ "   -help will display this text.\n");

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

}
