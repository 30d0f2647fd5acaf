/*
 * Shows the results of a parametric test suite through the Logger singleton, and does all of this
 * work in its constructor. The constructor first prints the traces, either listed state by state
 * at VERBOSE level or as a table at RESULT level, depending on tabView. It then prints any failed
 * locations and the RESULTS header, followed by counts for goals, variants, test cases and failed
 * goals and the elapsed time. Finally it can marshal the suite to an XML file. The helper methods
 * strip system names, clock prefixes and parameter prefixes from names so that the output stays
 * short.
 */
package View;

import Helper.Constants;
import Helper.FeatureHelper;
import Helper.Logger;

import Model.PTA.Sampling.PtaSamplingTestSuite;
import Model.Pta.PtaTestSuite;
import Model.Pta.PtaTrace;
import Model.Pta.PtaTraceState;
import Model.Shared.TestSuite;

import java.io.File;
import java.util.Date;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Marshaller;

/** Class for showing the results for a given ParametricTestSuite. */
public class View_ParametricTestSuite {

	/** Constructs the view of a given ParametricTestSuite object. */
	public View_ParametricTestSuite(PtaTestSuite ts, double estimatedTime,
			Boolean keepTraces, Boolean tabView) {

		// With no suite, nothing is printed and no file is written.
		if (ts == null) {
			return;
		}

		Logger logger = Logger.getInstance();

		// The traces are printed first so that the RESULTS summary block comes at the end of the
		// output.
		printTraces(ts, tabView);
		
		printFailedLocationsAndResultsHead(ts);
		logger.writeOutput(Logger.RESULT, "Testgoals: " + ts.getCountTestGoals());

		// The variant line appears only when the count is positive.
		if (ts.getCountVariants() > 0) {
			logger.writeOutput(Logger.RESULT,
					"Produktvariants: " + ts.getCountVariants());
		}

		// The test case count is the number of traces, and the line is left out when the trace
		// list is null.
		if (ts.getPtaTraces() != null) {
			logger.writeOutput(Logger.RESULT,
					"Testcases: " + ts.getPtaTraces().size());
		}

		logger.writeOutput(Logger.RESULT,
				"Failed Testgoals: " + ts.getCountFailedTestGoals());
		logger.writeOutput(Logger.RESULT,
				"Estimated Time: " + estimatedTime
						+ " seconds");

		// The result of saveToFile is not used, so a failed save shows only as a printed stack
		// trace.
		if (keepTraces) {
			this.saveToFile(ts);
		}

	}
	
	/** Prints the traces of the suite: per state (verbose), or as table with tabView. */
	protected void printTraces(PtaTestSuite ts, Boolean tabView) {

		Logger logger = Logger.getInstance();

		logger.writeOutput(Logger.VERBOSE, "*******************************");
		logger.writeOutput(Logger.VERBOSE, "Test-Suite:");
		logger.writeOutput(Logger.VERBOSE, "*******************************");
		
		if(tabView == false){
		
		// all traces
		if (ts.getPtaTraces() != null) {

			for (int i = 0; i < ts.getPtaTraces().size(); i++) {

				PtaTrace trace = ts.getPtaTraces().get(i);

				logger.writeOutput(Logger.VERBOSE,
						"*******************************");
				logger.writeOutput(Logger.VERBOSE, "Trace: " + (i + 1));
				logger.writeOutput(Logger.VERBOSE,
						"Testgoal(s): " + trace.getTestgoal());
				// Only sampling suites carry a strategy and a value of c, and bound prints the
				// unbounded value as "..".
				if (ts instanceof PtaSamplingTestSuite) {
					logger.writeOutput(Logger.VERBOSE, "Strategy: " + trace.getStrategy() + " with c=" + bound(trace.getPara_c()));
				}

				if (trace.getPathCondition() != null) {
					logger.writeOutput(Logger.VERBOSE, "PathCondition: "
							+ FeatureHelper.convertPathConditionToString(trace
									.getPathCondition()));
				}
				logger.writeOutput(Logger.VERBOSE,
						"------------------------");

				// all states in this trace
				if (trace.getPtaStates() != null) {

					for (int j = 0; j < trace.getPtaStates().size(); j++) {
						
						// Each state prints up to three lines (its locations, its clocks with
						// Constants.CLOCKPREFIX removed, and its parameters with prefixes
						// removed), followed by a separator line.
						PtaTraceState state = trace.getPtaStates().get(j);
						
						if (state.getLocations() != null) {

							String locations = "";

							for (int k = 0; k < state.getLocations()
									.size(); k++) {
								locations += state.getLocations().get(k);
								// A separator goes after every element except the last, so the
								// list ["a","b","c"] becomes "a, b, c".
								if (k < state.getLocations().size() - 1) {
									locations += ", ";
								}
							}
							logger.writeOutput(Logger.VERBOSE, locations);

						}
						if (state.getClocks() != null) {

							String clocks = "";
							for (int k = 0; k < state.getClocks()
									.size(); k++) {
								clocks += state.getClocks().get(k).replace(Constants.CLOCKPREFIX, "");
								if (k < state.getClocks().size() - 1) {
									clocks += ", ";
								}
							}
							logger.writeOutput(Logger.VERBOSE, clocks);
						}

						if (state.getParameter() != null) {

							String parameter = "";
							for (int k = 0; k < state.getParameter()
									.size(); k++) {
								parameter += this
										.removeParameterPrefix(state
												.getParameter().get(k));
								if (k < state.getParameter().size() - 1) {
									parameter += ", ";
								}
							}
							logger.writeOutput(Logger.VERBOSE, parameter);
						}

						if (state.getTransitions() != null) {

							for (int k = 0; k < state.getTransitions()
									.size() ;k++) {
							}
						}
						logger.writeOutput(Logger.VERBOSE,
								"------------------------");

					}

				} else {
					// A trace whose state list is null gets a notice in place of its states.
					logger.writeOutput(Logger.VERBOSE,
							"Found no states for testgoal: "
									+ trace.getTestgoal());
				}
			}
		}
		}
		else{
			printResultsAsTable(ts);
		}
	}

	/** 
	 * Prints the TestSuite results of a ParametricTestSuite as table. 
	 * @param ts A ParametricTestSuite.
	 */
	private void printResultsAsTable(PtaTestSuite ts) {

		Logger logger = Logger.getInstance();

		List<PtaTrace> traces = ts.getPtaTraces();

		if (traces != null) {

			String line = "";
			logger.writeOutput(Logger.RESULT, "TC \t\t TG \t pathcondition \t trace");
			logger.writeOutput(Logger.RESULT, "---------------------------------");

			for (int i = 0; i < traces.size(); i++) {

				line = "";

				PtaTrace trace = traces.get(i);

				// Each row starts with a 1-based label, so the first row begins "TC_1 \t " and is
				// followed by the goal without its system name.
				line += "TC_" + (i + 1) + " \t " ;
				
				line +=  this.removeSystemFromLocationName(trace.getTestgoal());
				if(ts instanceof PtaSamplingTestSuite){
					line += " "+trace.getStrategy()+" with c="+bound(trace.getPara_c());
				}
				line+=" \t ";
				
				// A null or empty path condition shows as "-" so that the columns stay aligned.
				if (trace.getPathCondition() != null && trace.getPathCondition().size() > 0) {
					line += FeatureHelper.convertPathConditionToString(trace.getPathCondition())+" \t";
				}
				else{
					line += " - \t";
				}
				
				// A trace without a state list gets only its goal and path condition.
				for(PtaTraceState state : trace.getPtaStates() != null ? trace.getPtaStates() : List.<PtaTraceState>of()){

					if(ts instanceof PtaSamplingTestSuite){

						// e.g. "[3 ..]" with no upper bound, otherwise e.g. "[3 7]".
						line += " ["+ state.getPara_c_lowerbound()+" " + bound(state.getPara_c_upperbound()) + "] " ;
					}

					for(String location : state.getLocations()){
						line += this.removeSystemFromLocationName(location)+",";
					}
					// This drops the trailing comma left by the loop. For example, locations "S.a"
					// and "S.b" give "a,b," and then "a,b".
					if (line.charAt(line.length() - 1) == ',') {
						line = line.substring(0, line.length() - 1);
					}
					line += " ( ";

					for(String clock : state.getClocks()){
						line += clock+",";
					}
					for(String parameter : state.getParameter()){
						line += this.removePrefixFromParameter(parameter)+",";
					}

					// When a state has neither clocks nor parameters, the last character is the
					// space from " ( ", so nothing is trimmed and the output reads "( )".
					if (line.charAt(line.length() - 1) == ',') {
						line = line.substring(0, line.length() - 1);
					}
					line += " )";
					// The replacement runs over the whole line built so far, so it also strips the
					// prefix from earlier states and columns.
					line = line.replace(Constants.CLOCKPREFIX, "");
				}

				logger.writeOutput(Logger.RESULT, line);
				logger.writeOutput(Logger.RESULT, "---------------------------------");
			}

		}
	}
	
	
	
	/** A value of c; Integer.MAX_VALUE (no bound) prints as "..". */
	private static String bound(int c) {
		// For example, 7 prints as "7" and Integer.MAX_VALUE prints as "..".
		return c == Integer.MAX_VALUE ? ".." : c + "";
	}

	/** Prints the failed locations (verbose) and the head of the RESULTS block: approach and reuse. */
	protected void printFailedLocationsAndResultsHead(TestSuite ts) {
		Logger logger = Logger.getInstance();
		// Failed locations are listed only at VERBOSE level and only when some exist, while the
		// RESULTS header below is always written.
		if (ts.getFailedLocations() != null
				&& ts.getFailedLocations().size() > 0) {

			logger.writeOutput(Logger.VERBOSE,
					"*******************************");
			logger.writeOutput(Logger.VERBOSE,
					"Failed Locations");
			logger.writeOutput(Logger.VERBOSE,
					"*******************************");

			for (int i = 0; i < ts.getFailedLocations().size(); i++) {
				logger.writeOutput(Logger.VERBOSE, ts.getFailedLocations().get(i));
			}
		}

		logger.writeOutput(Logger.RESULT, "*******************************");
		logger.writeOutput(Logger.RESULT, "RESULTS");
		logger.writeOutput(Logger.RESULT, "*******************************");
		logger.writeOutput(Logger.RESULT, "Created TestSuite with approach: " + ts.getMethod());
		if (ts.isReuse()) {			
				logger.writeOutput(Logger.RESULT,
						"With Reuse strategy");			
		}
	}

	/**
	 * Removes systemname from Locationname.
	 * 
	 * @param location Locationname.
	 * @return Locationname without systemname (and process name).
	 */
	protected String removeSystemFromLocationName(String location) {

		// Null becomes an empty string, so the table cell is blank rather than the text "null".
		if (location == null) {
			return "";
		}

		// location was procName.stateName
		// procName we dont want to know
		if (location.lastIndexOf(" = ") > -1) {

			// A " = " takes precedence over dots. For example, "x = P.idle" returns "P.idle" and
			// keeps its dot, while "Sys.P.idle" returns "idle".
			return location.substring(location.lastIndexOf(" = ") + 3);
		}
		if (location.indexOf(".") > -1) {

			return location.substring(location.lastIndexOf(".") + 1);
		}

		return location;

	}
	
	/** Removes the parameterPrefix from a parameter. */
	protected String removePrefixFromParameter(String parameter) {

		String result = parameter;
		// replace removes every occurrence of the prefix, not only a leading one.
		result = result.replace(Constants.FEATUREPARAMETERPREFIX, "");

		result = result.replace(Constants.PARAMETERPREFIX, "");

		return result;
	}

	/** Save instance of the given testSuite to an xml file. */
	@SuppressWarnings("rawtypes")
	protected Boolean saveToFile(TestSuite ts) {

		Boolean successful = false;
		// The relative path places the file in the working directory, and Date.toString makes each
		// name carry the current time.
		File file = new File("TESTSUITE_" + ts.getMethod() + new Date()
				+ ".XML");

		try {
			// Any marshalling or file error is caught and printed, and the method then returns
			// false.
			JAXBContext jc = JAXBContext.newInstance(TestSuite.class);
			Marshaller marshaller = jc.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			marshaller.marshal(ts, file);
			successful = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return successful;
	}

	/**
	 * Removes parameter prefix from the given parameterName.
	 *
	 * @param parameter the parameter
	 * @return the parameter
	 */
	protected String removeParameterPrefix(String parameter) {

		// This applies the same two replacements, in the same order, as removePrefixFromParameter.
		parameter = parameter.replace(Constants.FEATUREPARAMETERPREFIX, "");
		parameter = parameter.replace(Constants.PARAMETERPREFIX, "");
		return parameter;
	}

}
