package Core;

import Helper.EnviromentChecker;
import Helper.Logger;

import Model.Uppaal.Trace.TraceLocation;
import Model.Uppaal.Trace.TraceProcess;
import Model.Uppaal.Trace.TraceResponse;
import Model.Uppaal.Trace.UpTrace;
import Model.Uppaal.UpTestSuite;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

/**
 * This class is for all Uppaal related functions
 * Like extracting traces and so on.
 */
public class Uppaal {

	Logger logger = Logger.getInstance();
	
	/** Generates test suite for a produt-variant
	 * @param file
	 * @param ve_options
	 * @param locations
	 * @param reuse
	 * @param featureConfigurationstring 
	 * @return
	 */
	public UpTestSuite createTestSuiteForUppaal(String file, List<String> ve_options, List<String> locations, Boolean reuse, String featureConfigurationstring) {
		logger.writeOutput(Logger.DEBUG, "Uppaal -> createTestSuiteForUppaal");
		List<String> commandList = BuildExecutionString(ve_options, file);
		return generateTraces(commandList, locations, reuse, featureConfigurationstring);
	}
	
	/**
	 * This function creates for each Testgoal a new trace and concatenates them to the testsuite
	 * @param commandList
	 * @param locations
	 * @param reuse
	 * @param featureConfigurationstring
	 * @return UpTestSuite
	 */
	private UpTestSuite generateTraces(List<String> commandList, List<String> locations, Boolean reuse, String featureConfigurationstring){
		logger.writeOutput(Logger.DEBUG, "Uppaal -> generateTraces");
		logger.writeOutput(Logger.VERBOSE, "Executing verifyta Command: ");
		   
		UpTestSuite ts = new UpTestSuite();		
		ts.setCountTestGoals(locations.size());
		List<UpTrace> traces = new ArrayList<UpTrace>();
		// The model file is always the last entry built by BuildExecutionString.
		String file = commandList.get(commandList.size()-1);
		List<String> failedLocations = new ArrayList<String>();
		
		// count of passed testgoals(well formatted)
		int testGoalSize = locations.size();		
		// Each pass takes the first remaining location and removes it, along with others when
		// reuse is set.
		while(locations.size() > 0){		
			String tmpLocation = locations.get(0);
			try{			
			TraceResponse traceResponse = createTraceForOneTestGoal(tmpLocation, commandList, file);
			//check for errors in Uppaal response
			if(checkForUppaalErrors(traceResponse.getResponse())){
				// clear the locations list, no need to continue
				locations.clear();
				return null;
			}
			//Check if Uppaal was able to verify the property
			
			if(!propertyIsSatisfied(traceResponse.getResponse()))
			{
				String output = "The reachability for Location: " + tmpLocation + " is not satisfied";
				if(featureConfigurationstring != null && !featureConfigurationstring.isEmpty()){
					output += " with the Configuration: " + featureConfigurationstring;
				}
				logger.writeOutput(Logger.ERROR, output);
				String failedLocation = tmpLocation;
				if(featureConfigurationstring != null && !featureConfigurationstring.isEmpty()){
					failedLocation += " with the Configuration: " + featureConfigurationstring;
				}				
				failedLocations.add(failedLocation);
				
				locations.remove(tmpLocation);
				
				continue;
			}
			UpTrace trace = traceResponse.getTrace();
		
			Boolean failed = false;
			if(trace == null
					|| trace.getSystem() == null
					|| trace.getSystem().getProcesses() == null){
				logger.writeOutput(Logger.ERROR, "There went something wrong.");
				logger.writeOutput(Logger.ERROR, "Found no trace.");
				return null;
			}
			trace.setPathConditionString(featureConfigurationstring);
			trace.setTestgoal(tmpLocation);
			
			// With reuse, every location visited by the trace is removed from the goals, so a goal
			// already reached on an earlier trace gets no trace of its own. The testgoal becomes
			// "goal,id1,id2,...".
			if(reuse){
				//tracelocations -> remove testgoals
				String testgoals = tmpLocation;
				
				for(int i=0; i<trace.getSystem().getProcesses().size();i++){
					TraceProcess tmpProcess = trace.getSystem().getProcesses().get(i);										
					if(tmpProcess.getLocations() != null)
					{
						for(int j=0; j<tmpProcess.getLocations().size();j++){
							// remove testgoals                    
							TraceLocation tmpTraceLocation = tmpProcess.getLocations().get(j);					
							testgoals += ","+ tmpTraceLocation.getId();
							locations.remove(tmpTraceLocation.getId());	
						}				
					}
					else
					{
						locations.remove(tmpLocation);
					}
					trace.setTestgoal(testgoals);
				}
			}else{
				// Remove just the searched location
				locations.remove(tmpLocation);
			}			
			
			if(!failed){
				// Don't add an empty Trace to the UpTrace list
				traces.add(trace);
            }
            // Counted from the removed locations, so goals covered by reuse count as checked.
            logger.writeOutput(Logger.RESULT, "Testgoals for product-variant checked: " + (testGoalSize - locations.size()) + "/" + (testGoalSize));
            logger.writeOutput(Logger.VERBOSE, "Number of Testcases: " + traces.size());
			}catch(Exception ex){		
				ex.printStackTrace();
				// A pass that failed before its location was removed counts it as failed.
				if(locations.remove(tmpLocation)){
					failedLocations.add(tmpLocation);
				}
			}		
			// Delete .q file
			Path query = Paths.get(file.replace(".xml", "") + ".q");		
			if(Files.exists(query)){
				try {
					Files.delete(query);
				} catch (Exception ex) {			
					ex.printStackTrace();
				}
			}
		// Set after every pass, so the suite always reflects the latest state.
		ts.setFailedLocations(failedLocations);;
		ts.setCountFailedTestGoals(failedLocations.size());
		ts.setUpTraces(traces); 
		}
		return ts;
	}
	
	/**
	 * Runs verifyta for one test goal and loads the resulting trace
	 * @param location
	 * @param commandList
	 * @param file
	 * @return TraceResponse
	 */
	public TraceResponse createTraceForOneTestGoal(String location,
			List<String> commandList, String file) {
		logger.writeOutput(Logger.DEBUG, "Uppaal -> createTraceForOneTestGoal");
		// get trace filename
		String traceFileName = location.replace(".", "-");
		traceFileName.trim();
		logger.writeOutput(Logger.DEBUG, "Name of Tracefile: " + traceFileName);
		logger.writeOutput(Logger.VERBOSE, "CommandList:");
		if(commandList == null || commandList.size() < 1) {
			logger.writeOutput(Logger.ERROR, "No commands given for Verifier.");
			return null;
		}
		if(file == null || file == ""){
			logger.writeOutput(Logger.ERROR, "No File given for Verifier");
			return null;
		}
		logger.writeOutput(Logger.VERBOSE, "Checking reachability for location: " + location );
		// set our own trace file name before the model file
		commandList.add(commandList.size() - 1,  "-X " + traceFileName);
		
		// "model.xml" gives the query file "model.q", which holds "E<>" followed by the location.
		String queryFile = createQueryFileForLocation(file, location);
		// create the query file and run the verifyta command						
		// add queryfile to the end
		commandList.add(queryFile);						
		// print string representation of the verifyta Command
		String command = "";
		for(int i = 0; i<commandList.size();i++){
			command += commandList.get(i)+" ";
		}
		logger.writeOutput(Logger.VERBOSE, command);
		// Execution of one Trace for a testgoal
		List<String> response = startProcess(commandList);	
		TraceResponse traceResp = new TraceResponse();
		// remove the query file, the model file and the trace option from the List
		for( int x = 0; x < 3; x++)
		{
			commandList.remove(commandList.size()-1);
		}

		commandList.add(file);		
		
		traceResp.setResponse(response);
		// Check if uppaal was able to create the traceFileName

		if(propertyIsSatisfied(response))
		{

			// The trace is expected at the -X name followed by "1.xml".
			traceFileName = traceFileName + "1.xml"; 
			// load UpTrace
			UpTrace trace = getTraceFromVerifytaRepsonse(traceFileName);				
													
			// delete the trace file manually
			File traceFile = new File(System.getProperty("user.dir")
					+ "/ "
					+ traceFileName);
	
			// Check whether there were once tracefiles
			if (traceFile.exists()) {
				if (!traceFile.delete()) {
					logger.writeOutput(Logger.DEBUG, "Deletion of Tracefile: " + traceFile.getAbsolutePath() + " " + "failed.");
				}
			}
			// Set the trace			
			traceResp.setTrace(trace);
		}	
		
		return traceResp;
	}

	/**
	 * checks whether in the Uppaal verifyta response and Exception occurred or not
	 * @param response
	 * @return
	 */
	private Boolean checkForUppaalErrors(List<String> response)
	{
		logger.writeOutput(Logger.DEBUG, "Uppaal -> checkForUppaalErrors");
		Boolean hasErros = false;
		for(int i = 0; i<response.size(); i++ ){
			String line = response.get(i);
			// "[error]" is matched case-insensitively here, and lines with "outputted to:" are not
			// counted. Once an error is found, every later line is logged as well.
			if(line.toLowerCase().contains("[error]") && !line.contains("outputted to:")) {				
				hasErros = true;
			}
			else if (line.contains("EXCEPTION: ")){
				hasErros = true;
				if(line.contains("Missing reference")) {
				logger.writeOutput(Logger.ERROR, "There went something wrong while creating the model. There is a transition with a Reference to a missing Location.");
				}
			}
			else if (line.contains("too few arguments")){
				logger.writeOutput(Logger.ERROR,"It seems that there went something wrong while building the exection command.");
				hasErros = true;
			}
			else if (line.contains("Internet connection is required for activation")){
				logger.writeOutput(Logger.ERROR,"This erros seems to happen if you use the 32bit Version of UPPAAL. Try out the newest(4.1.19) 64 bit Version.");
				hasErros = true;
			}
			if(hasErros){
				logger.writeOutput(Logger.ERROR,response.get(i));
			}
				
		}		
		return hasErros;
	}
	
	public List<String> startProcess(List<String> commandList){
		logger.writeOutput(Logger.DEBUG, "Uppaal -> startProcess");
		List<String> response = new ArrayList<String>();		 
		try {
			ProcessBuilder pb =
				     new ProcessBuilder(commandList);
				// Stderr is merged into the response, so that error lines can be found in it.
				// Lines are read until the output closes; the exit code is not checked.
				pb.redirectErrorStream(true);
				Process proc =pb.start();
				try (BufferedReader stdInput = new BufferedReader(new 
                        InputStreamReader(proc.getInputStream()))) {
				String s = null;
				while ((s = stdInput.readLine()) != null) {
					response.add(s);
				}
				} finally {
					proc.destroy();
				}
		} catch (IOException e) {			
			e.printStackTrace();
		}		 		
		
		return response;
	}
	
	/**
	 * Creates a query file based on the given one from verfifyta command
	 * @param fileName
	 * @param locationName
	 * @return
	 */
	private String createQueryFileForLocation(String fileName, String locationName){
		logger.writeOutput(Logger.DEBUG, "Uppaal -> createQueryFileForLocation");
		if(fileName.contains(".xml")){
			// remove .xml
			// Index were extension(.xml) starts
			fileName = fileName.substring(0, fileName.indexOf(".xml"));
		}
		// reachability query for the location			
		List<String> lines = Arrays.asList("E<>" + locationName);		
		// check whether a query file already exists - if so then delete it
		Path file = Paths.get(fileName+".q");
		if(Files.exists(file)){
			try {
				Files.delete(file);
			} catch (Exception ex) {			
				ex.printStackTrace();
			}
		}	
		try {			
			Files.write(file, lines, Charset.forName("UTF-8"));
			return file.toString();			
		} catch ( Exception ex) {		
			ex.printStackTrace();
		}		
		return null;
	}
		
	/**
	 * extract Trace from the given file
	 * @param XmlTraceFile
	 * @return
	 */
	private UpTrace getTraceFromVerifytaRepsonse(String XmlTraceFile){
		logger.writeOutput(Logger.DEBUG, "Uppaal -> getTraceFromVerifytaRepsonse");
		
		try {
			JAXBContext jc = JAXBContext.newInstance(UpTrace.class);
			// The path is relative to the working directory and carries the leading space of the
			// -X argument.
			File file = new File(" "+XmlTraceFile.trim());
		
			if (!file.canRead() || !file.exists() || file.isDirectory()) {
	            logger.writeOutput(Logger.ERROR, "Can't read file: " + file + ". Maybe it doesn't exists or its a "
	            		+ "directory or there is no reading permission.");	           
	            return null;
	        }
	        Unmarshaller unmarshaller = jc.createUnmarshaller();
	        // parse without resolving external entities
	        XMLInputFactory xif = XMLInputFactory.newInstance();
	        // DTDs and external entities are switched off, so entity declarations in the trace
	        // file are not resolved during unmarshalling.
	        xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
	        xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
	        try (InputStream in = new FileInputStream(file)) {
	        	XMLStreamReader reader = xif.createXMLStreamReader(in);
	        	try {
	        		UpTrace trace = (UpTrace) unmarshaller.unmarshal(reader);
	        		return trace;
	        	} finally {
	        		reader.close();
	        	}
	        }
		} catch (Exception ex) {		
			ex.printStackTrace();
			return null;
		}		
	}
	
	/**
	 * Builds the verifyta command for creating a trace
	 * @param ve_options
	 * @param UppaalFile
	 * @return
	 */
	public List<String> BuildExecutionString(List<String> ve_options, String UppaalFile){
		logger.writeOutput(Logger.DEBUG, "Uppaal -> BuildExecutionString");
		List<String> executionOptions = new ArrayList<String>();
		executionOptions.add(EnviromentChecker.getVerifytaCommand());
		// diagnostic trace: some
		executionOptions.add("-t");
		executionOptions.add("0");		
		executionOptions.add("-y");		
		// model file is the last entry
		executionOptions.add(UppaalFile);
		return executionOptions;
	}
		
	/**
	 * Checks is uppaal was able to search a verify the Property
	 * @param response
	 * @return True or False
	 */
	public Boolean propertyIsSatisfied(List<String> response){
		// The property counts as satisfied unless a line has "Formula is NOT satisfied" or a
		// case-sensitive "[error]". An empty response counts as satisfied.
		Boolean successful = true;

		for(int i=0;i<response.size();i++){		 
			if(response.get(i).contains("Formula is NOT satisfied")){
				successful = false;
				return successful;
			}
			// check that there are no errors e. g. query file can't be read
			if(response.get(i).contains("[error]")){
				successful = false;
				return successful;
			}
		}
		
		return successful;
	}
	
	
}
