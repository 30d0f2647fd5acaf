/*
 * Runs an external checker process and turns its output into depths, bounds and PtaTrace objects.
 * The public builders assemble an argument list beginning with Constants.COMMANDIMITATOR and hand
 * it to a runner that reads the merged stdout/stderr line by line and reacts to markers such as
 * "Found a state violating the property" or "Computing post^". getStateSpace parses a
 * state-description file into indexed PtaTraceState objects with locations, clock and parameter
 * constraints, and predecessor/successor links. getTraceFromStateSpace and
 * getAllTracesFromStateSpace then walk predecessor links back to state 0 to build traces toward a
 * test-goal location. computeBounds reduces a state's clock constraints to a single para_c bound,
 * and it shares the instance field lt with compute_min_max during each call.
 */
package Core;

import Helper.Constants;
import Helper.Logger;

import Model.PTA.Sampling.Fixpoint;
import Model.Pta.PtaTrace;
import Model.Pta.PtaTraceState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Imitator {

	Logger logger = Logger.getInstance();

	/**
	 * Set to true by compute_min_max when the constraint just solved used a strict '>' with the
	 * clock on the left-hand side. computeBounds clears it before each solving round and reads it
	 * afterwards to adjust the remaining constraints that mention the substituted clock.
	 */
	private boolean lt;

	/**
	 * Run Imitator for parametric pseudo test-suite derivation to find a depth boundary.
	 * @param imitator_filename
	 * @param imitator_parametervaluationpi 
	 * @param solverTimeout 
	 * @return
	 */
	public int findDepthLimit(String imitator_filename, String imitator_parametervaluationpi, int solverTimeout){
		// Starts a PRP-mode run with the parameter valuation file, without output or depth-limit
		// options. Returns the post^ depth at which the first violation is reported, or -1 if no
		// violation line appears.
		logger.writeOutput(Logger.VERBOSE, "Imitator -> findDepthLimit");
		List<String> commandList = new ArrayList<String>();
		commandList.add(Constants.COMMANDIMITATOR);
		commandList.add(imitator_filename);
		commandList.add(imitator_parametervaluationpi);
		commandList.add("-merge");
		commandList.add("-incl");
		commandList.add("-mode");
		commandList.add("PRP");
		
		return startDepthSearch(commandList, solverTimeout);
		
	}
	
	/**
	 * Run Imitator with a given parameter valuation
	 * @param imitatorfile
	 * @param parameterValuationFile 
	 * @param maxTime 
	 * @param fullStateSpace 
	 * @return
	 */
	public List<String> executeCommandWithPv(String imitatorfile, String parameterValuationFile, int depthlimit, int maxTime, Boolean fullStateSpace) {
		// Builds the same PRP run as findDepthLimit and adds result and state output options. The
		// resulting list is returned only under the rules applied in startProcess.
		logger.writeOutput(Logger.DEBUG, "Imitator -> executeCommandWithPv");
		List<String> commandList = new ArrayList<String>();
		Boolean isLimited =  false;
		commandList.add(Constants.COMMANDIMITATOR);
		commandList.add(imitatorfile);
		commandList.add(parameterValuationFile);
		commandList.add("-merge");
		commandList.add("-incl");
		commandList.add("-mode");
		commandList.add("PRP");
		commandList.add("-output-result");
		commandList.add("-output-states");	
		// A positive depthlimit adds a depth-limit option. It also sets isLimited, which makes
		// startProcess read all output and treat the run as satisfied even when no violation is
		// printed.
		if(depthlimit > 0){
			commandList.add("-depth-limit");
			// Integer addition happens before string concatenation, so a depthlimit of 5 is passed
			// as "6" rather than "51".
			commandList.add(depthlimit + 1+"");	
			isLimited = true;
		}
		return  startProcess(commandList, fullStateSpace, maxTime, isLimited);
		
	}
	
	/**
	 * Run Imitator
	 * @param imitatorfile
	 * @param maxTime 
	 * @param fullStateSpace 
	 * @return
	 */
	public List<String> executeCommand(String imitatorfile, int maxTime, Boolean fullStateSpace) {
		// Runs in EF mode with no parameter valuation and no depth limit. A result therefore comes
		// back only when a violation line is seen and no error appears.
		logger.writeOutput(Logger.DEBUG, "Imitator -> executeCommand");
		List<String> commandList = new ArrayList<String>();
		commandList.add(Constants.COMMANDIMITATOR);
		commandList.add(imitatorfile);
		commandList.add("-merge");
		commandList.add("-incl");
		commandList.add("-output-result");
		commandList.add("-output-states");
		commandList.add("-mode");
		commandList.add("EF");
		return startProcess(commandList, fullStateSpace, maxTime, false);
		
	}

	/**
	 * Returns the full captured output when a violation was reported or the run was depth-limited.
	 * Returns null when the output holds an error line or neither condition holds.
	 */
	private List<String> startProcess(List<String> commandList, Boolean fullStateSpace, int maxTime, Boolean isLimited) {
		// The joined string is built only for the log. ProcessBuilder receives the list itself, so
		// each argument reaches the process as one element.
		Iterator<String> it = commandList.iterator();
		String command = "";
		while(it.hasNext())
			command += it.next() + " ";
		logger.writeOutput(Logger.VERBOSE, command);
		List<String> response =  new ArrayList<String>();
		Boolean propertyIsSatisfied =  false;
		Process proc;
		try {
			ProcessBuilder pb = new ProcessBuilder(commandList);
			// Merging stderr into stdout lets one reader see both streams, so error lines reach
			// checkResponseForError in their output order.
			pb.redirectErrorStream(true);
			proc = pb.start();
			// The clock starts after launch, and elapsed time is checked only after a line has
			// been read. A process that prints nothing further is not stopped until it writes
			// again or ends.
			long startTime = System.nanoTime();
			String s;
	        BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));
	        while((s = stdInput.readLine()) != null){
	        	response.add(s);
	        	// A violation is recorded in every run, but stopping at the first one only happens
	        	// in a plain run. Full state-space and depth-limited runs read all output.
	        	if(s.contains("Found a state violating the property")){
	        		propertyIsSatisfied = true;
	        		// In a plain run the first violation is enough. The process is killed, and the
	        		// output read so far becomes the response.
	        		if(!fullStateSpace && !isLimited){
		    			proc.destroy();
		    			break;
		          		}
	        		}
		          long estimatedTime = System.nanoTime() - startTime;
		      	  double seconds = (double)estimatedTime/1000000000.0;
		          // With maxTime 60, the first line read after more than 60 seconds inserts
		          // "timeout" at index 0 and kills the process. The response is still returned if
		          // a violation was already seen or the run is limited.
		          if(seconds > maxTime){
		        	  	response.add(0, "timeout");
		    			proc.destroy();
		    			break;
			      }
	        	}
	        stdInput.close();
	        
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// A depth-limited run counts as satisfied whatever its output. Because of this, only the
		// error check below can turn it into null.
		if(isLimited){
			propertyIsSatisfied =  true;
		}
		
		// The error check runs before the satisfaction check, so error output gives null even when
		// a violation line was also seen.
		if(checkResponseForError(response)){
			logger.writeOutput(Logger.ERROR," Stopped parametric test-suite derivation. Found some errors in the model.");
			return null;
		}
		
		if(!propertyIsSatisfied){
			return null;
		}
		return response;
	}


	/**
	 * Once hasError becomes true it is never reset. Every line from the first match to the end of
	 * the output is logged, and a "*** ERROR" line is also logged inside its own branch.
	 */
	private boolean checkResponseForError(List<String> response) {
		boolean hasError =  false;
		for (int i = 0; i < response.size(); i++) {
			String line = response.get(i);
			if(line.contains("*** ERROR")){
				hasError =  true;
				logger.writeOutput(Logger.ERROR, line);
				
			}else if(line.contains("unknown option")){
				hasError =  true;
			}
			if(hasError){
				logger.writeOutput(Logger.ERROR, line);
			}
		}
		return hasError;
	}

	/**
	 * Tracks the latest "Computing post^" count while reading. At the first violation it parses
	 * that count as the depth, kills the process and returns it. If no violation appears, it
	 * returns -1.
	 */
	private int startDepthSearch(List<String> commandList, int maxTime) {
		Iterator<String> it = commandList.iterator();
		String command = "";
		while(it.hasNext())
			command += it.next() + " ";
		logger.writeOutput(Logger.VERBOSE, command);
		List<String> response =  new ArrayList<String>();
		Boolean propertyIsSatisfied =  false;
		Process proc;
		int depth = 0;
		try {
			ProcessBuilder pb = new ProcessBuilder(commandList);
			pb.redirectErrorStream(true);
			proc = pb.start();
			// postCount starts at "0", so a violation reported before any post^ line gives depth
			// 0.
			String s, postCount = "0";
	        BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()));
	        while((s = stdInput.readLine()) != null){
	        	response.add(s);
	        	if(s.contains("Computing post^")){
	        		// "Computing post^12 (3 new states)" becomes "12 (3 new states)" after
	        		// stripping and trimming. The substring below then cuts at the first space,
	        		// leaving "12".
	        		postCount = s.replace("Computing post^", "").trim();
	        		int j = 0;
	        		// A leading "[0m" sequence before the number is skipped by starting the
	        		// substring three characters in.
	        		if(postCount.startsWith("[0m")){
	        			j =  3;
	        		}
	        		postCount = postCount.substring(j, postCount.indexOf(" "));
	        	}
	        	if(s.contains("Found a state violating the property")){
	        		propertyIsSatisfied = true;
	        		try{
	        			 // If the count is not a number, the exception is printed and depth stays
	        			 // at its previous value. The run still counts as a violation because
	        			 // propertyIsSatisfied is already set.
	        			 depth = Integer.parseInt(postCount);
	        		}catch(Exception ex){
	        			ex.printStackTrace();
	        		}
	    			proc.destroy();
	    			break;
	          		}
	        	}
	        stdInput.close();
	        
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		if(!propertyIsSatisfied){
			return -1;
		}
		return depth;
	}


	/**
	 * Get Imitator results from a given result file path.
	 * @param resultFilePath
	 */
	public List<String> getResults(String resultFilePath) {
		// Returns every line of the file. If it cannot be opened, the error is logged and an empty
		// list is returned instead of null.
		List<String> results = new ArrayList<String>();
		try (Stream<String> stream = Files.lines(Paths.get(resultFilePath))) {
			results = stream.collect(Collectors.toList());
		} catch (IOException e) {
			logger.writeOutput(Logger.ERROR, e.toString());
		}
		
		return results;

	}
	
	/**
	 * Create a Trace from Imitator Trace File
	 * @param filename
	 * @param testGoal 
	 * @return
	 */
	public PtaTrace getTraceFromImitator(String filename, String testGoal) {
		// Picks a single trace toward testGoal from the state-space file and attaches the state
		// space's path condition to it. Returns null when no file name is given, when the file
		// cannot be created, or when no trace results.
		logger.writeOutput(Logger.DEBUG, "Imitator -> getTraceFromImitator");
		PtaTrace trace = new PtaTrace();

		if (filename == null || filename  == ""){
			logger.writeOutput(Logger.ERROR, "No Filename for ImitatorTrace found");
			return null;
		}
		
		File file = new File(filename);
		// A missing file is created empty. Parsing an empty file yields no states, so
		// getTraceFromStateSpace returns null and so does this method.
		if(!file.isFile()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				logger.writeOutput(Logger.ERROR, "Imitator Trace File not found");
				return null;
			}
		}
		
		PtaTrace statespace = getStateSpace(file, false);
		trace  = getTraceFromStateSpace(statespace, testGoal);
		
		if(trace == null){
			return null;
		}
		
		trace.setPathCondition(statespace.getPathCondition());
		
		return trace;
	}
	
	/**
	 * Create all Traces from Imitator Trace File
	 * @param filename
	 * @param testGoal 
	 * @return
	 */
	public List<PtaTrace> getAllTracesFromImitator(String filename, String testGoal, boolean isInitialLocation) {
		// Uses the same file handling as getTraceFromImitator. isInitialLocation is passed both to
		// the parser, where it changes how transitions into state 0 are linked, and to the trace
		// search.
		logger.writeOutput(Logger.DEBUG, "Imitator -> getTraceFromImitator");

		if (filename == null || filename  == ""){
			logger.writeOutput(Logger.ERROR, "No Filename for ImitatorTrace found");
			return null;
		}
		
		File file = new File(filename);
		if(!file.isFile()){
			try {
				file.createNewFile();
			} catch (IOException e) {
				logger.writeOutput(Logger.ERROR, "Imitator Trace File not found");
				return null;
			}
		}
		
		PtaTrace statespace = getStateSpace(file, isInitialLocation);
		return getAllTracesFromStateSpace(statespace, testGoal, isInitialLocation);
	}
	
	/**
	 * Create a Statespace from Imitator Trace File
	 * @param stateSpaceFile
	 * @return
	 */
	private PtaTrace getStateSpace(File stateSpaceFile, Boolean reachInitial) {

		// Works as a line-driven parser. Boolean flags track the current section: the state
		// header, the location line containing "==>", the constraint lines after it, the parameter
		// projection and the transitions. A separator line or the transitions header flushes the
		// collected locations, clocks and parameters into a new PtaTraceState.
		PtaTrace trace = new PtaTrace();

		try (BufferedReader br = new BufferedReader(new FileReader(stateSpaceFile)))
		{
			String line;
			
			Boolean isState = false;
			Boolean isLocationDescription = false;
			Boolean islastLocationLine = false;
			Boolean isTransitionDescription = false;
			Boolean isParameterProjection = false;
			Boolean isParameterState = false;
			Boolean saveState = false;
			List<String> locations = new ArrayList<String>();
			List<String> clocks = new ArrayList<String>();
			List<String> parameter = new ArrayList<String>();
			List<PtaTraceState> tracesStates = new ArrayList<PtaTraceState>();
			Map<String, Boolean> pathCondition = new HashMap<String, Boolean>();
			// File state numbers may skip values, while the states list is dense.
			// missingStateCount maps each file number to the number of gaps seen before it, so
			// getTransition can turn file numbers into list indices.
			int currentStateNumber = 0;
			int lastStateNumber = 0;
			int missingStates = 0;
			boolean sampling = false;
			Map<Integer, Integer> missingStateCount =  new HashMap<Integer, Integer>();
			
			while ((line = br.readLine()) != null) {
				try{
					line = line.trim();
					// Comment-like lines starting with '*', blank lines and the states header are
					// dropped before any section check runs.
					if ((line.startsWith("*"))||( line.isEmpty() ||(line.contains("DESCRIPTION OF THE STATES")))){
						continue;
					}
					
					
					// A header such as "STATE 4:" gives number 4. If the parse fails, the
					// exception is caught per line below and only that line is lost.
					if (line.contains("STATE")) {
							isState = true;
							currentStateNumber = Integer.parseInt(line.replace("STATE", "").replace(":", "").trim());
							// For file numbers 0, 1, 4, the header 4 adds 4 - 1 - 1 = 2 gaps, so 4
							// maps to 2 and getTransition uses index 4 - 2 = 2.
							if(currentStateNumber > lastStateNumber + 1){
								missingStates +=  currentStateNumber - lastStateNumber - 1;
							}
							missingStateCount.put(currentStateNumber, missingStates);
							lastStateNumber = currentStateNumber;
							isLocationDescription = true;
					} else if(line.contains("==>")){
						// The line holding "==>" is the location line. Every later line of the
						// state is read as a parameter or clock constraint until the projection or
						// a separator.
						islastLocationLine = true;
						isParameterState = true;
						
					}else if (line.contains("Projection onto the parameters:")) {
						// Leaving the state section here stops constraint collection. The continue
						// keeps the projection header itself out of every other check.
						isParameterProjection = true;
						isState = false;
						continue;
					} else if (line.contains("/************************************************************")) {
						// A flush happens only after locations were collected, so separators
						// before the first state or directly after a flush do not create empty
						// states.
						if(locations != null && locations.size()  > 0){
							saveState  = true;
							isParameterState =  false;
							isState = false;
							isParameterProjection = false;
							isLocationDescription = false;
						}
					} else if (line.contains("DESCRIPTION OF THE TRANSITIONS")) {
						// The transitions header also flushes the last state. After that,
						// transition handling applies to every following line, because
						// isTransitionDescription is never cleared.
						isState = false;
						saveState  = true;

						isParameterProjection = false;
						isTransitionDescription  = true;
					} 

					if(isParameterProjection){
						// Once any projection mentions para_c, sampling stays on for every later
						// state in the file, and each of those states gets a computed lower bound.
						if(line.contains("para_c")){
							sampling  =  true;
						}
					}
					if(isState){
						if(isLocationDescription){
							if(islastLocationLine){
								locations = getListOfLocations(line);
								if(locations == null || locations.size() < 1){
									logger.writeOutput(Logger.ERROR, "No locations in state found.");
								}
								islastLocationLine  =  false;
								isLocationDescription = false;
							}
						}else if(isParameterState){
							// A constraint that contains Constants.PARAMETERPREFIX is kept as a
							// parameter, and every other constraint line of the state is kept as a
							// clock constraint.
							if(line.contains(Constants.PARAMETERPREFIX)){
								
								parameter.add(getParameter(line));	
							}else{
								clocks.add(getClockConstraint(line));
							}
						 }
					}
					
					// The header line itself is excluded because saveState is still true during
					// its iteration. Later lines that do not parse as transitions are logged by
					// getTransition and leave the list unchanged.
					if(isTransitionDescription  & !saveState ){
						tracesStates = getTransition(line, tracesStates, missingStateCount, reachInitial);
						if(tracesStates == null){
							logger.writeOutput(Logger.ERROR, "Error while getting Transition from Statespace.");
							return null;
						}
					}

					if(saveState){
						// The contents are copied into fresh lists before the collectors are
						// replaced below, so each stored state keeps its own lists.
						PtaTraceState tmpState = new PtaTraceState();
						

						List<String> locs = new ArrayList<String>();
						List<String> paras = new ArrayList<String>();
						List<String> clocksTmp = new ArrayList<String>();
						if(locations != null){
							Iterator<String> itLocs = locations.iterator();
							while(itLocs.hasNext()){
								locs.add(itLocs.next());
							}
							tmpState.setLocations(locs);
						}
						if(clocks != null){
							Iterator<String> itClocks = clocks.iterator();
							while(itClocks.hasNext()){
								clocksTmp.add(itClocks.next());
							}
							if(sampling){
								// A failing bound computation keeps the state without its bound.
								try{
									// The lower bound is derived with MINSTRATEGY from this
									// state's clock constraints. See computeBounds for a traced
									// example.
									tmpState.setPara_c_lowerbound(computeBounds(clocksTmp, Constants.MINSTRATEGY));
								}catch(Exception ex){
									ex.printStackTrace();
								}
							}
							tmpState.setClocks(clocksTmp);
						}
						
						
						if(parameter != null){
							Iterator<String> itParas = parameter.iterator();
							while(itParas.hasNext()){
								paras.add(itParas.next());
							}
							tmpState.setParameter(paras);
						}
						
						tracesStates.add(tmpState);
						clocks =  new ArrayList<String>();
						locations =  new ArrayList<String>();
						parameter =  new ArrayList<String>();
						saveState  = false;
					}
					
				}catch(Exception ex){
					// An exception while handling one line is printed, and parsing continues with
					// the next line.
					ex.printStackTrace();
				}
			}
			// pathCondition is never filled in this method, so the returned trace carries an empty
			// map.
			trace.setPathCondition(pathCondition);
			trace.setPtaStates(tracesStates);
			
		} catch (Exception ex){
			ex.printStackTrace();
		}

		return trace;
		
	}
	
	/**
	 * Tokenises each constraint, keeping only tokens that start with "clock" or are all digits.
	 * "clock_x + 3 >= clock_yy" becomes left [clock_x, 3], operator ">=", right [clock_yy], and
	 * the "+" is dropped. The loop then repeatedly solves one constraint, records it when it
	 * bounds clock_yy, and substitutes other solved values into the remaining constraints.
	 */
	public int computeBounds(List<String> clocksTmp, String strategy) {
		
		List<String> clocks =  new ArrayList<String>();
		List<List<String>> leftSide =  new ArrayList<List<String>>();
		List<List<String>> rightSide =  new ArrayList<List<String>>();
		List<String> op =  new ArrayList<String>();
		
		for (String clockConstraint : clocksTmp) {
			String[] elements = clockConstraint.split(" ");
			String opTemp =  "";
			List<String> rightSideTemp =  new ArrayList<String>();
			List<String> leftSideTemp = new ArrayList<String>();
			for(int i = 0; i < elements.length; i++){
				if(elements[i].startsWith("clock") && (!clocks.contains(elements[i]))){
					clocks.add(elements[i]);
				}
				if(elements[i].startsWith("clock") || elements[i].matches("[0-9]+")){
					if(opTemp == ""){
						leftSideTemp.add(elements[i]);
					}else{
						rightSideTemp.add(elements[i]);
					}
				}else{
					if(elements[i].startsWith("clock") && opTemp != ""){
						rightSideTemp.add(elements[i]);
					}else{
						if(elements[i].contains("=") || elements[i].contains("<") || elements[i].contains(">")){
							opTemp = elements[i];
						}
					}
				}
				
			}
			leftSide.add(leftSideTemp);
			rightSide.add(rightSideTemp);
			op.add(opTemp);
		}
		
		// s starts non-null so the loop runs at least once. The loop ends when every constraint
		// has been removed or getParameterSolved returns null.
		String[] s = new String[3];
		int min =  0;
		int max =  Integer.MAX_VALUE;
		// Trace for MINSTRATEGY with constraints "clock_x >= 5" and "clock_yy >= clock_x". Round
		// one solves clock_x = 5, removes that constraint and turns the second right side into
		// [5]. Round two gives clock_yy 5, so min becomes 5 and 5 is returned.
		while(!leftSide.isEmpty() && s != null ){
			lt =  false;
			s = getParameterSolved(leftSide, rightSide, op, strategy, clocks);
			if(s != null && !leftSide.isEmpty()){
				// Only clock_yy values affect the result. MINSTRATEGY keeps the largest value seen
				// and any other strategy keeps the smallest, starting from 0 and Integer.MAX_VALUE
				// respectively.
				if(s[0].equals("clock_yy")){
					int newvalue = Integer.parseInt(s[1]);
					if(Constants.MINSTRATEGY.equals(strategy)){
						if(newvalue > min) min = newvalue;
					}else{
						if(newvalue < max) max = newvalue;
					}
				}
				// s[2] is the index of the solved constraint, and it is removed from all three
				// parallel lists so their positions stay aligned.
				leftSide.remove(Integer.parseInt(s[2]));
				rightSide.remove(Integer.parseInt(s[2]));
				op.remove(Integer.parseInt(s[2]));

				if(!s[0].equals("clock_yy")){
					for(List<String> l: leftSide){
						if(l.contains(s[0])){
							int index = leftSide.indexOf(l);
							// When lt is set, the substituted value came from a strict '>'. Where
							// the clock sits on the left with ">=" or "=", an extra "1" token is
							// added to that side.
							if(lt == true){
								if(op.get(index).equals(">=")) leftSide.get(index).add("1");
								if(op.get(index).equals("=")) leftSide.get(index).add("1");
							}
							leftSide.get(leftSide.indexOf(l)).add(s[1]);
							leftSide.get(leftSide.indexOf(l)).remove(s[0]);
						}
					}
					for(List<String> l: rightSide){
						if(l.contains(s[0])){
							int index = rightSide.indexOf(l);
							// When lt is set and the clock sits on the right-hand side, the
							// operator is rewritten in place: "=" becomes "<" and ">=" becomes
							// ">".
							if(lt == true){
								String newOp = "";
								if(op.get(index).equals("=")){
									newOp  =  "<";
									op.remove(index);
									op.add(index, newOp);	
								}

								if(op.get(index).equals(">=")){
									newOp  =  ">";
									op.remove(index);
									op.add(index, newOp);	
								}
							}
							rightSide.get(rightSide.indexOf(l)).add(s[1]);
							rightSide.get(rightSide.indexOf(l)).remove(s[0]);
						}
					}
				}
			}
		}
		if(Constants.MINSTRATEGY.equals(strategy)){
			return min;
		}else{
			return max;
		}
	}


	/**
	 * Picks the first constraint, in list order, whose clocks appear on only one side. A
	 * constraint with no clocks returns an empty name with its index so the caller drops it.
	 * Constraints with clocks on both sides are skipped. Returns null when none qualifies.
	 */
	private String[] getParameterSolved(List<List<String>> leftSide, List<List<String>> rightSide, List<String> op,
			String strategy, List<String> notSolvedClocks) {
		for(int i = 0; i < leftSide.size(); i++){
			boolean onlyConstants_l = true;
			// notSolvedClocks holds every clock named in any constraint and is never reduced, so a
			// substituted clock name is still recognised if a token for it remains.
			for(String clock: notSolvedClocks){
				if(leftSide.get(i).contains(clock)){
					onlyConstants_l = false;
					break;
				}
			}
			
			boolean onlyConstants_r = true;
			for(String clock: notSolvedClocks){
				if(rightSide.get(i).contains(clock)){
					onlyConstants_r = false;
					break;
				}
			}
			
			if(onlyConstants_l && !onlyConstants_r){
				return compute_min_max(leftSide.get(i), rightSide.get(i), op.get(i), "left", strategy, i);
			}
			if(onlyConstants_r && !onlyConstants_l){
				return compute_min_max(leftSide.get(i), rightSide.get(i), op.get(i), "right", strategy, i);
			}
			
			if(onlyConstants_r && onlyConstants_l){
				return new String[] {"","",i+""};
			}
		}
		return null;
		
	}


	/**
	 * Returns {clock name, value, index}. The value is the constants opposite the clock minus the
	 * constants beside it. side "right" means the right side holds only constants and the clock is
	 * on the left, and the reverse for "left".
	 */
	private String[] compute_min_max(List<String> leftSide, List<String> rightSide, String op, String side, String strategy, int i) {
		op =  op.trim();
		String[] temp = new String[3];
		temp[2] =  i+"";
		
		// The clock token is taken out of its list here. Because that list is the caller's own,
		// the token is removed from the stored constraint as well.
		if(side == "left"){
			for(String r:rightSide){
				if(r.startsWith("clock")){
					temp[0] = r;
					break;
				}
			}
			rightSide.remove(temp[0]);
		}else{
			for(String l:leftSide){
				if(l.startsWith("clock")){
					temp[0] = l;
					break;
				}
			}
			leftSide.remove(temp[0]);
		}
				
		if(side == "right"){
			// Only ">=", "=" and ">" produce a value. For left [clock_x, 2], ">=", right [10], the
			// value is 10 - 2 = 8.
			if(op.equals(">=") || op.equals("=")){	
				int temp_min = 0;

				for(String s: rightSide){
					temp_min += Integer.parseInt(s);
				}
				for(String s: leftSide){
					temp_min -= Integer.parseInt(s);
				}

				temp[1] = temp_min+"";
			}
			if(op.equals(">")){
				lt = true;
				int temp_min = 0;
				// A strict '>' adds 1 only when the clock is clock_yy. For other clocks the
				// strictness is passed on through lt instead.
				if(temp[0].equals("clock_yy")){
					temp_min =  1;
				}
				for(String s: rightSide){
					temp_min += Integer.parseInt(s);
				}
				for(String s: leftSide){
					temp_min -= Integer.parseInt(s);
				}
				temp[1] = temp_min+"";
			}
			// For MAXSTRATEGY only "=" is kept when the clock is on the left, and for MINSTRATEGY
			// only "=" is kept when the clock is on the right. Each strategy uses only
			// constraints that can bound in its own direction.
			if(!op.equals("=") && Constants.MAXSTRATEGY.equals(strategy)){
				return new String[] {"","",temp[2]};
			}
		}
		if(side == "left"){
			if(op.equals(">=") || op.equals("=")){
				
				int temp_min = 0;

				for(String s: leftSide){
					temp_min += Integer.parseInt(s);
				}
				for(String s: rightSide){
					temp_min -= Integer.parseInt(s);
				}

				temp[1] = temp_min+"";
			}
			// With the clock on the right-hand side, a strict '>' always adds 1 before the
			// subtraction. "7 > clock_x" gives 1 + 7 = 8.
			if(op.equals(">")){
				int temp_min = 1;

				for(String s: leftSide){
					temp_min += Integer.parseInt(s);
				}
				for(String s: rightSide){
					temp_min -= Integer.parseInt(s);
				}
				temp[1] = temp_min+"";
			}
			// Under MINSTRATEGY, a constraint with the clock on the right and an operator other
			// than "=" returns an empty name and is discarded.
			if(!op.equals("=") && Constants.MINSTRATEGY.equals(strategy)){
				return new String[] {"","",temp[2]};
			}
		}
		return temp;
	}

	/**
	 * Strips '&' and "para_c", then reads the number according to where the operator sits. "&
	 * para_c <= 10" gives 10, "< 10" gives 9, "10 >=" gives 10 and "10 >" gives 9. Any other form
	 * gives Integer.MAX_VALUE.
	 */
	private int get_para_c_upperbound(String imitatorline) {
		imitatorline = imitatorline.replace('&', ' ');
		imitatorline = imitatorline.replace("para_c", "");
		imitatorline = imitatorline.trim();
		if(imitatorline.startsWith("<= ")){
			return Integer.parseInt(imitatorline.substring(3).trim());
		}
		if(imitatorline.startsWith("< ")){
			return Integer.parseInt(imitatorline.substring(2).trim()) -1;
		}
		if(imitatorline.endsWith(">=")){
			return Integer.parseInt(imitatorline.substring(0,imitatorline.length()-3).trim());
		}
		if(imitatorline.endsWith(">")){
			return Integer.parseInt(imitatorline.substring(0,imitatorline.length()-2).trim()) -1;
		}
		return Integer.MAX_VALUE;
	}

	/**
	 * Mirrors the upper-bound reader. ">= 4" gives 4, "> 4" gives 5, "4 <=" gives 4 and "4 <"
	 * gives 5, and any other form gives 0.
	 */
	private int get_para_c_lowerbound(String imitatorline) {
		imitatorline = imitatorline.replace('&', ' ');
		imitatorline = imitatorline.replace("para_c", "");
		imitatorline = imitatorline.trim();
		if(imitatorline.startsWith(">= ")){
			return Integer.parseInt(imitatorline.substring(3).trim());
		}
		if(imitatorline.startsWith("> ")){
			return Integer.parseInt(imitatorline.substring(2).trim()) +1;
		}
		if(imitatorline.endsWith("<=")){
			return Integer.parseInt(imitatorline.substring(0,imitatorline.length()-3).trim());
		}
		if(imitatorline.endsWith("<")){
			return Integer.parseInt(imitatorline.substring(0,imitatorline.length()-2).trim()) +1;
		}
		return 0;
	}





	/**
	 * Get all traces from a given Statespace
	 * @param statespace
	 * @param testGoal
	 * @param isInitialLocation 
	 * @return
	 */
	private List<PtaTrace> getAllTracesFromStateSpace(PtaTrace statespace, String testGoal, boolean isInitialLocation) {
		List<PtaTrace> traces =  new ArrayList<PtaTrace>();
		// "[p = l1]" becomes "p.l1", which is the "name.value" form that getListOfLocations stores
		// for each state.
		String testGoalConverted = testGoal.replace("[","").replace("]","").replace(" = ", ".");
		List<PtaTraceState> allStates = statespace.getPtaStates();
		int statespaceSize = allStates.size();
		List<Integer> targetStates = new ArrayList<Integer>();
		
		// Every state whose locations contain the goal becomes a target, from the highest index
		// down, and index 0 is included.
		for (int i = statespaceSize -1; i > -1; i--) {
			PtaTraceState state = allStates.get(i);
			if(state.getLocations().contains(testGoalConverted)){
				targetStates.add(i);
			}
		}
		for(Integer sNbr : targetStates){
			PtaTrace trace = new PtaTrace();
			List<PtaTraceState> states = new ArrayList<PtaTraceState>();
			trace.setTestgoal(testGoal);
			int currentState = sNbr;
			while(true){
				// In initial-location mode, only target 0 yields traces: a one-state trace plus
				// one trace per predecessor of state 0 from getTraceForInitial. Every other target
				// is skipped.
				if(isInitialLocation) {
					if(currentState == 0){
						states.add(allStates.get(currentState));
						trace.setPtaStates(states);
						traces.add(trace);
						traces.addAll(getTraceForInitial(allStates, currentState, testGoal));
					}
					break;
				}
				// Outside that mode, the walk follows the first predecessor of each state,
				// collecting states until state 0 is added. The list is then reversed so the trace
				// starts at state 0.
				if(allStates.get(currentState) != null && allStates.get(currentState).getPreviousStates() != null && allStates.get(currentState).getPreviousStates().size() > 0 && allStates.get(currentState).getPreviousStates().get(0) != null) {
					states.add(allStates.get(currentState));
					currentState = allStates.get(currentState).getPreviousStates().get(0);

					if(currentState == 0) {
						states.add(allStates.get(currentState));
						Collections.reverse(states);
						trace.setPtaStates(states);
						traces.add(trace);
						break;
					}
				}
				else if(currentState == 0) {
					Collections.reverse(states);
					trace.setPtaStates(states);
					traces.add(trace);
					break;
				}
				else {
					// A state without a usable predecessor ends the walk, and that target
					// contributes no trace.
					logger.writeOutput(Logger.VERBOSE, "No next state found. Could be a cyclic path.");
					break;
				}
			}
		}
		
		return traces;
	}

	/**
	 * For each predecessor p of the given state, builds a path starting at that state and then p.
	 * It then repeatedly follows the first predecessor not yet visited, until reaching 0, a state
	 * without predecessors, or a state whose predecessors were all visited.
	 */
	private List<PtaTrace> getTraceForInitial(List<PtaTraceState> allStates, int currentState, String testgoal) {
		List<PtaTrace> traces =  new ArrayList<PtaTrace>();
		if(allStates.get(currentState) == null || allStates.get(currentState).getPreviousStates() == null || allStates.get(currentState).getPreviousStates().size() <= 0 ){
			return traces; 
		}
		for(Integer previousState: allStates.get(currentState).getPreviousStates()){
			List<Integer> traversedStates =  new ArrayList<Integer>();
			PtaTrace traceFromInitial = new PtaTrace();
			traceFromInitial.setTestgoal(testgoal);
			List<PtaTraceState> statesFromInitial =  new ArrayList<PtaTraceState>();
			statesFromInitial.add(allStates.get(currentState));
			int previousCurrentState = previousState;
			statesFromInitial.add(allStates.get(previousCurrentState));
			traversedStates.add(previousCurrentState);
			// With predecessors 0←[3], 3←[1] and 1←[0], the list grows to s0, s3, s1, s0.
			// Reversed, it gives the trace s0, s1, s3, s0.
			while(previousCurrentState != 0 && (allStates.get(previousCurrentState) != null && allStates.get(previousCurrentState).getPreviousStates() != null && allStates.get(previousCurrentState).getPreviousStates().size() > 0 )){
				int i  = 0;
				boolean noNextState = false;
				while(traversedStates.contains(allStates.get(previousCurrentState).getPreviousStates().get(i))){
					i++;
					if(i > allStates.get(previousCurrentState).getPreviousStates().size()-1){
						noNextState = true;
						break;
					}
				}
				if(noNextState) break;
				previousCurrentState = allStates.get(previousCurrentState).getPreviousStates().get(i);
				traversedStates.add(previousCurrentState);
				statesFromInitial.add(allStates.get(previousCurrentState));
			}
			Collections.reverse(statesFromInitial);
			traceFromInitial.setPtaStates(statesFromInitial);
			traces.add(traceFromInitial);
		}
		return traces;
	}


	/**
	 * Parse Statespace to Trace
	 * @param statespace
	 * @param testGoal
	 * @return
	 */
	private PtaTrace getTraceFromStateSpace(PtaTrace statespace, String testGoal) {
		PtaTrace trace = new PtaTrace();
		String testGoalConverted = testGoal.replace("[","").replace("]","").replace(" = ", ".");
		List<PtaTraceState> states = new ArrayList<PtaTraceState>();
		List<PtaTraceState> allStates = statespace.getPtaStates();
		int statespaceSize = allStates.size();
		int targetState = 0;
		
		// The search stops at index 1 and keeps the highest matching index. If nothing matches,
		// targetState stays 0 and the trace below is just state 0.
		for (int i = statespaceSize -1; i > 0; i--) {
			PtaTraceState state = allStates.get(i);
			if(state.getLocations().contains(testGoalConverted)){
				targetState = i;
				break;
			}
		}
		// An empty state space, as from an empty file, yields null.
		if(allStates.isEmpty()) return null;

		states.add(allStates.get(targetState));
		if(targetState == 0){
			trace.setPtaStates(states);
			return trace;
		}
		int lastState;
		int currentState = targetState;
		boolean hasLoop = false;
		while(true){

			if(allStates == null || allStates.get(currentState) == null || allStates.get(currentState).getPreviousStates()== null || allStates.get(currentState).getPreviousStates().size() <= 0 || allStates.get(currentState).getPreviousStates().get(0) == null){
				logger.writeOutput(Logger.ERROR, "No next state found.");
				break;
			}
			lastState = currentState;
			currentState = allStates.get(currentState).getPreviousStates().get(0);
			// If the first predecessor is already in the trace, the other predecessors of the last
			// state are tried in order. If all of them are already in the trace, the last one
			// tried is added anyway after the log line.
			if(states.contains(allStates.get(currentState))){
				int i = 1;
				while(states.contains(allStates.get(currentState))){
					if(allStates.get(lastState).getPreviousStates().size() <= i){
						logger.writeOutput(Logger.VERBOSE, "No next state found without a loop");
						break;
					}else{
						currentState = allStates.get(lastState).getPreviousStates().get(i);
						i++;
					}
				}
				states.add(allStates.get(currentState));
			}else{
				states.add(allStates.get(currentState));
			}
			// Reaching index 0 ends the walk. A state without predecessors ends it earlier, and
			// the trace then does not start at state 0.
			if(currentState == 0) break;
		}
		Collections.reverse(states);
		trace.setPtaStates(states);
		
		return trace;
	}
	

	/**
	 * Get locations from statespace line
	 * @param line
	 * @return
	 */
	private List<String> getListOfLocations(String line) {
		logger.writeOutput(Logger.DEBUG, "Imitator -> getListOfLocations");
		List<String> locations = new ArrayList<String>();
		try{
			// "p: l1, q: l2 ==>" gives "p.l1" and then "q.l2". The text before each ':' is the
			// name, the text up to the next ',' or " ==>" is the value, and the loop stops when
			// only "==>" remains.
			while(line.length() > 0){
				String tmp = "";
				int divider = 0;
				if(line.indexOf(":") != -1){
					divider = line.indexOf(":");
				}else if(line.indexOf(" ==>") != -1){
					divider = line.indexOf(" ==>");
				}else{
					break;
				}
				tmp += line.substring(0, divider);
				//clearing previous segment of line
				line = line.substring(divider + 1).trim();
				
				tmp += ".";
				
				if(line.indexOf(",") != -1){
					divider = line.indexOf(",");
				}else if(line.indexOf(" ==>") != -1){
					divider = line.indexOf(" ==>");
				}

				tmp += line.substring(0, divider);
				line = line.substring(divider + 1).trim();

				locations.add(tmp);
				if(line.trim().equals("==>")){
					break;
				}
			}
		}catch(Exception ex){
			// Any parse exception discards the partial result and returns null, which the caller
			// reports as a state without locations.
			logger.writeOutput(Logger.ERROR, ex.toString());
			return null;
		}
		return locations;
	}
	
	/**
	 * Filter from statespace line the target and start state
	 * @param line
	 * @param states 
	 * @param mapMissingStates 
	 * @param reachInitial 
	 * @return
	 */
	private List<PtaTraceState> getTransition(String line, List<PtaTraceState> states, Map<Integer, Integer> mapMissingStates, Boolean reachInitial) {
		logger.writeOutput(Logger.DEBUG, "Imitator -> getTransition");
		int start = 0;
		int target = 0;
		
		String startNumber = "";
		String targetNumber = "";
		
		try{
			// Reads the start from the third character up to "->", and the target from five
			// characters after "->" up to "via" or the end of the line. A line "s_3 -> s_5 via a"
			// gives start 3 and target 5.
			startNumber = line.substring(2, line.indexOf("->")).trim();
		}catch(Exception ex){
			logger.writeOutput(Logger.ERROR, "Transition start finding: " + ex.toString());
		}
		try{
			int divider = 0;
			if(line.indexOf("via") > -1){
				divider = line.indexOf("via");
			}else{
				divider = line.length();
			}
			targetNumber = line.substring(line.indexOf("->") + 5, divider).trim();
		}catch(Exception ex){
			logger.writeOutput(Logger.ERROR, "Transition target finding: " + ex.toString());
		}
		
		try{
			// An unparsable start or target leaves the list unchanged, so stray lines in the
			// transitions section are skipped.
			start = Integer.parseInt(startNumber);
		}catch(Exception ex){
			logger.writeOutput(Logger.ERROR, "Transition start transforming: " + ex.toString());
			return states;
		}
		
		try{
			target = Integer.parseInt(targetNumber);
		}catch(Exception ex){
			logger.writeOutput(Logger.ERROR, "Transition target transforming: " + ex.toString());
			return states;
		}
		
		// Converts file numbers to list indices. With two gaps recorded before file state 4, it
		// becomes index 2.
		start = start  - mapMissingStates.getOrDefault(start,0);
		target = target - mapMissingStates.getOrDefault(target,0);
		
		List<Integer> previousStates;
		
		if(states.size() <= target){
			logger.writeOutput(Logger.ERROR, "Target: " + target + " is not in statespace.");
		}
		if(states.size() > target && states.get(target) != null && states.get(target).getPreviousStates() != null){
			previousStates = states.get(target).getPreviousStates();
		}else{
			previousStates = new ArrayList<Integer>();
		}
		
		if(states.size() < start){
			logger.writeOutput(Logger.ERROR, "Start: " + start + " is not in statespace.");
			return states;
		}
		List<Integer> nextStates;
		if(states.size() > start && states.get(start) != null && states.get(start).getNextStates() != null){
			nextStates = states.get(start).getNextStates();
		}else{
			nextStates = new ArrayList<Integer>();
		}
		if(!previousStates.contains(start)){
			// The start becomes a predecessor only if it is lower than the target, or reachInitial
			// is set and the target is 0, or the target has no predecessor yet. This keeps most
			// back-edges out of the first-predecessor walks.
			if(start < target || (reachInitial && target == 0) || previousStates.size() == 0){
				previousStates.add(start);
			}
			
		}
		// When several predecessors exist, those higher than the target are removed until one
		// remains. With [7, 2] for target 5, removing 7 leaves [2] and the loop stops.
		if(previousStates.size() > 1){
			for(int i = 0; i < previousStates.size(); i++){
				if(previousStates.get(i) > target){
					previousStates.remove(i);
				}
				if(previousStates.size() < 2){
					break;
				}
			}
		}
		if(states.get(target) != null){
			states.get(target).setPreviousStates(previousStates);
		}
		
		// The target is recorded as a successor of the start once, and the raw line is appended to
		// the start's transitions.
		if(!nextStates.contains(target)){
			nextStates.add(target);
		}
		if(states.get(start) != null){
			states.get(start).setNextStates(nextStates);
		}
		try{
			if(start < states.size()){
				List<String> transitions = new ArrayList<String>();
				if(states.get(start).getTransitions() != null){
					transitions = states.get(start).getTransitions();
				}
				transitions.add(line);
				states.get(start).setTransitions(transitions);
			}
			
		}catch(Exception ex){
			logger.writeOutput(Logger.ERROR,ex.toString());
		}
		return states;
	}
	
	/**
	 * Get clock from statespace line
	 * @param line
	 * @return
	 */
	private String getClockConstraint(String line){
		logger.writeOutput(Logger.DEBUG, "Imitator -> getClock");
		try{
			
			// A continuation line such as "& clock_x >= 5" loses its leading '&' and spaces. Other
			// lines are returned unchanged.
			if(line.startsWith("&")){
				return line.substring(1).trim();
			}
			return line;
			
		}catch(Exception ex){
			logger.writeOutput(Logger.ERROR, ex.toString());
		}
		return null;
	}

	/**
	 * Get parameter from statespace line
	 * @param line
	 * @return
	 */
	private String getParameter(String line){
		logger.writeOutput(Logger.DEBUG, "Imitator -> getParameter");
		try{
			// Uses the same '&' stripping as getClockConstraint, applied to parameter lines.
			if(line.startsWith("&")){
				return line.substring(1).trim();
			}
			return line;
		}catch(Exception ex){
			logger.writeOutput(Logger.ERROR, ex.toString());
		}
		return null;
	}
	
	/**
	 * Get Path condition from a statespace state.
	 * @param parameters
	 * @param features
	 * @return
	 */
	public Map<String, Boolean> getPathConditionFromState(List<String> parameters, Map<String, Boolean> features){
		// Fills the caller's map in place, or a new map when features is null. Keys that are
		// already present are never overwritten, so the first value recorded for a feature wins.
		// Returns null when parameters is null.
		if(parameters == null){
			return null;
		}
		if(features == null){
			features =  new HashMap<String, Boolean>();
		}
		for (String parameter : parameters) {
			String name = parameter.replace("&", "");
			if(name.contains(Constants.FEATUREPARAMETERPREFIX)){
				//We should get only exact values. Not boundaries
				if(name.contains(">=") || name.contains("<=")){
					continue;
				}
				// After the prefix is removed, "X = 1" maps X to true and "X = 0" maps X to false.
				// Feature lines with any other value are ignored.
				name = name.replace(Constants.FEATUREPARAMETERPREFIX, "").trim();
				
				if(name.contains("= 1")){
					name = name.replace("= 1", "").trim();
					if(!features.containsKey(name)) {
						features.put(name, true);
					}
						
				}else if (name.contains("= 0")) {
					name = name.replace("= 0", "").trim();
					if(!features.containsKey(name)) {
						features.put(name, false);
					}
				}
					
			}
		}
		return features;
	}
	
	
	
	


/**
 * The mode is EFmax for MAXSTRATEGY and EFmin for anything else. A time limit is passed to the
 * process only when maxTime differs from Constants.MAXEXECUTIONTIME.
 */
public List<Fixpoint> findEFFixpoint(String imitatorfile, int maxTime,
		Boolean onlyFirstExtrema, String strategy, int maxDepth) {
	logger.writeOutput(Logger.DEBUG, "Imitator -> executeCommandWithPv");
	List<String> commandList = new ArrayList<String>();
	commandList.add(Constants.COMMANDIMITATOR);
	commandList.add(imitatorfile);
	commandList.add("-mode");
	if(Constants.MAXSTRATEGY.equals(strategy)){
		commandList.add("EFmax");
	}else{
		commandList.add("EFmin");
	}
	commandList.add("-merge");
	commandList.add("-incl");
	if(maxTime != Constants.MAXEXECUTIONTIME){
		commandList.add("-time-limit");
		commandList.add(maxTime + "");	
	}
	return startEFFixpointSearch(commandList, maxTime, onlyFirstExtrema, strategy, maxDepth);
	
}

/**
 * Streams the output, tracking the current post^ depth. Each bound line inserts a Fixpoint at
 * index 0, so the newest entry comes first. The run ends at a bound when onlyFirstExtrema is set,
 * on the "False" marker, at the depth limit, or at end of output.
 */
private List<Fixpoint> startEFFixpointSearch(List<String> commandList, int maxTime,
		Boolean onlyFirstExtrema, String strategy, int maxDepth) {
	Iterator<String> it = commandList.iterator();
	String command = "";
	while(it.hasNext())
		command += it.next() + " ";
	logger.writeOutput(Logger.VERBOSE, command);
	List<Fixpoint> fixpoints =  new ArrayList<Fixpoint>();
	Process proc;
	int depth  =  0;
	try {
		ProcessBuilder pb = new ProcessBuilder(commandList);
		pb.redirectErrorStream(true);
		proc = pb.start();
		String s, postCount = "0";
        try (BufferedReader stdInput = new BufferedReader(new InputStreamReader(proc.getInputStream()))) {
        while((s = stdInput.readLine()) != null){
        	
        	if(s.contains("Computing post^")){
        		postCount = s.replace("Computing post^", "").trim();
        		int j = 0;
        		if(postCount.startsWith("[0m")){
        			j =  3;
        		}
        		postCount = postCount.substring(j, postCount.indexOf(" "));
        	}
        	// The depth is re-parsed on every line from the last seen post^ count, so a bound line
        	// is attributed to the most recent depth.
        	try{
				 depth = Integer.parseInt(postCount);
			}catch(Exception ex){
				ex.printStackTrace();
			}
        	if(s.contains("para_c") || s.contains("The time limit has been reached") || s.contains("stopped at a depth") || s.contains("Algorithm completed after")){
        		logger.writeOutput(Logger.VERBOSE, s);
        	}
        	// One line can match several of the checks below and then add more than one entry.
        	if((Constants.MINSTRATEGY.equals(strategy) && (s.contains("para_c >= ")))||(Constants.MAXSTRATEGY.equals(strategy)  && (s.contains(" >= para_c ")))||s.contains(" para_c =")){
        		
        			fixpoints.add(0,new Fixpoint(depth, compute_para_c(s)));
        			// Each new bound resets maxDepth to depth + 2, so reading stops once a later
        			// post^ count reaches depth + 1. A bound at depth 4 ends the run at depth 5.
        			maxDepth =  depth + 2;
        			if(onlyFirstExtrema){
    	    			proc.destroy();
        				return fixpoints;
        			}
        	}
        	if((Constants.MAXSTRATEGY.equals(strategy) && s.contains(" para_c >= 0"))){
        		// Under MAXSTRATEGY, a " para_c >= 0" line is recorded as an unbounded maximum of
        		// Integer.MAX_VALUE.
        		fixpoints.add(0,new Fixpoint(depth, Integer.MAX_VALUE));
    			maxDepth =  depth + 2;
    			
        	}
        	
        	if(Constants.MINSTRATEGY.equals(strategy) && s.contains("para_c > ")){
        		// A strict lower bound "para_c > 7" is recorded as 8.
        		fixpoints.add(0, new Fixpoint(depth, compute_para_c(s)+1));
        		maxDepth =  depth + 2;
    			if(onlyFirstExtrema){
	    			proc.destroy();
    				return fixpoints;
    			}
        	}
        	
        	if(Constants.MAXSTRATEGY.equals(strategy) && s.contains(" > para_c")){
        		// A line starting with " & " continues the previous constraint, so its bound
        		// replaces the newest entry instead of adding to it.
        		if(s.startsWith(" & ")){
        			fixpoints.remove(0);
        		}
        		// A strict upper bound "10 > para_c" is recorded as 9.
        		fixpoints.add(0,new Fixpoint(depth, compute_para_c(s)-1));
        		maxDepth =  depth + 2;
        		
        		if(onlyFirstExtrema){
	    			proc.destroy();
    				return fixpoints;
    			}
        	}
        	if(Constants.MAXSTRATEGY.equals(strategy) && s.contains(" >= para_c")){
        		if(s.startsWith(" & ")){
        			fixpoints.remove(0);
        		}
        		fixpoints.add(0,new Fixpoint(depth, compute_para_c(s)));
        		maxDepth =  depth + 2;
        		if(onlyFirstExtrema){
	    			proc.destroy();
    				return fixpoints;
    			}
        	}
        	// On this marker, the fixpoints collected so far are returned at once and the process
        	// is killed.
        	if(s.contains("#[92;40mFalse#[0m")){
        		depth = -1;
    			proc.destroy();
        		return fixpoints;
        	}
        	// With maxDepth 0 this never matches, because the depth is never -1 here. The run then
        	// continues until a bound line resets maxDepth or the output ends.
        	if(depth  ==  maxDepth-1){
    			proc.destroy();
        		break;
        	}
        	}
        }
		} catch (IOException e) {
			e.printStackTrace();
		}

	
	return fixpoints;
	}

	public int compute_para_c(String imitatorline) {
	// Every run of non-digits becomes one space. A single number is returned as is, and otherwise
	// the second-to-last number is returned, so "7 >= para_c & para_c >= 2" gives 7.
	imitatorline = imitatorline.replaceAll("[^0-9]+", " ");
	imitatorline =  imitatorline.trim();
	String[] c = imitatorline.split(" ");
	if(c.length == 1){
		return Integer.parseInt(imitatorline);
	}
	return Integer.parseInt(c[c.length-2]);
}

}
