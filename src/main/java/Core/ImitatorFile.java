/*
 * Turns a PtaModel into the text of an Imitator model and writes it, plus a parameter valuation
 * file, to disk. createImitatorStringList builds three sections in order: the model body (header,
 * variable declarations, one block per automaton, initial state), an empty properties section, and
 * closing lines. writeImitatorFile joins those sections and writes them one line each. The
 * overload taking a feature mapping differs only in its initial state, where each feature
 * parameter is fixed to 0 or 1 instead of bounded between 0 and 1.
 * createImitatorParameterValuationFile picks a .pi0 name and hands off to
 * createParameterValuation, which writes one assignment per parameter and feature parameter for a
 * feature configuration.
 */
package Core;

import Helper.Constants;
import Helper.Logger;

import Model.Pta.PtaLocation;
import Model.Pta.PtaModel;
import Model.Pta.PtaParameter;
import Model.Pta.PtaSystem;
import Model.Pta.PtaTransition;
import Model.Pta.PtaValue;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Keeps no model state between calls; every method builds its lines from the PtaModel passed in,
 * so one instance can serve many models.
 */
public class ImitatorFile {
	
	/**
	 * Shared logger instance; every method logs a debug line on entry, and write or parse failures
	 * are logged as errors instead of being thrown.
	 */
	Logger logger = Logger.getInstance();
	
	/*
	 * Create the Imitator template lines for pta_model
	 */
	public List<List<String>> createImitatorStringList(PtaModel pta_model){
		logger.writeOutput(Logger.DEBUG, "Imitator -> createImitatorStringList");
		// The outer list holds three sections in output order: index 0 the model body, index 1 the
		// properties placeholder, index 2 the closing lines.
		List<List<String>> response = new ArrayList<>();
		
		//template part 1 - description
		List<String> outputLines = new ArrayList<>();
		
		outputLines.addAll(addDescriptionToFile(pta_model));
		
		//template part 2 - variable declaration
		outputLines.addAll(addVariablesToFile(pta_model));
		
		//Add automata to file
		List<String> initialLocations = new ArrayList<>(); 
		
		// Automata are emitted in list order. Each one's initial location is also recorded for the
		// init block, using the same prefix as its "initially" and "loc" lines so the names match;
		// automaton A starting in idle gives "& loc[A] = " followed by the prefix and idle.
		for(int i=0 ; i < pta_model.getAutomata().size() ; i++) {
			PtaSystem automaton = pta_model.getAutomata().get(i);
			outputLines.addAll(addAutomataToFile(automaton));
			initialLocations.add("& loc[" + automaton.getName() + "] = " + Constants.IMITATORLOCATIONPREFIX + automaton.getInitalLocation().getName());
		}

		//Add initial assignments to file
		outputLines.addAll(addInitialDeclarationsToFile(pta_model, initialLocations));
		
		// Section 0 ends with the property banner from addInitialDeclarationsToFile, and the empty
		// section added next follows it, so property lines placed there are written under that
		// banner and before the closing lines.
		response.add(outputLines);		
		
		//template part 3 - specific properties 
		response.add(new ArrayList<String>());
		
		//template part 4 - ending statements 
		List<String> endingLines = new ArrayList<>();
		endingLines.add("(****************************************)");
		endingLines.add("(* THE END *)");
		endingLines.add("(****************************************)");
		endingLines.add("end");
		response.add(endingLines);		
		
		return response;
	}
	
	/**
	 * Same assembly as the one-argument version; only the initial-state block differs, taking each
	 * feature parameter's value from currentFeatureMapping.
	 */
	public List<List<String>> createImitatorStringList(PtaModel pta_model, Map<String, Boolean> currentFeatureMapping){
		logger.writeOutput(Logger.DEBUG, "Imitator -> createImitatorStringList");
		List<List<String>> response = new ArrayList<>();
		
		//template part 1 - description
		List<String> outputLines = new ArrayList<>();
		
		outputLines.addAll(addDescriptionToFile(pta_model));
		
		//template part 2 - variable declaration
		outputLines.addAll(addVariablesToFile(pta_model));
		
		//Add automata to file
		List<String> initialLocations = new ArrayList<>(); 
		
		for(int i=0 ; i < pta_model.getAutomata().size() ; i++) {
			PtaSystem automaton = pta_model.getAutomata().get(i);
			outputLines.addAll(addAutomataToFile(automaton));
			initialLocations.add("& loc[" + automaton.getName() + "] = " + Constants.IMITATORLOCATIONPREFIX + automaton.getInitalLocation().getName());
		}

		//Add initial assignments to file
		outputLines.addAll(addInitialDeclarationsToFile(pta_model, initialLocations, currentFeatureMapping));
		
		response.add(outputLines);		
		
		//template part 3 - specific properties 
		response.add(new ArrayList<String>());
		
		//template part 4 - ending statements 
		List<String> endingLines = new ArrayList<>();
		endingLines.add("(****************************************)");
		endingLines.add("(* THE END *)");
		endingLines.add("(****************************************)");
		endingLines.add("end");
		response.add(endingLines);		
		
		return response;
	}
	
	/*
	 * Write imitatorLines into file
	 */
	public String writeImitatorFile(List<List<String>> imitatorLines, String file) {
		logger.writeOutput(Logger.DEBUG, "Imitator -> WriteImitatorFile");
		
		List<String> outputLines = new ArrayList<>();
		// Sections are concatenated in list order; an empty outer list makes get(0) throw here,
		// before the try, so that exception reaches the caller.
		outputLines.addAll(imitatorLines.get(0));
		
		for(int i = 1 ; i< imitatorLines.size() ; i++) {
			outputLines.addAll(imitatorLines.get(i));
		}
		
		//write to disk
		try(BufferedWriter out = new BufferedWriter(new FileWriter(file))) {
			// Each line is terminated with "\n" whatever the platform's separator.
			for(int i = 0; i < outputLines.size() ; i++) {
				out.write(outputLines.get(i) + "\n");
			}
			
		} catch(Exception ex) {
			// Open or write failures are only logged and the path is still returned, so a returned
			// name does not show that the file was fully written.
			logger.writeOutput(Logger.ERROR, ex.toString());
		} 	

		return file;
	}

	/*
	 * Add description to Imitator.Model file
	 * Template part 1
	 */
	private List<String> addDescriptionToFile(PtaModel pta_model) {
		logger.writeOutput(Logger.DEBUG, "Imitator -> addDescriptionToFile");
		List<String> outputLines = new ArrayList<>();
		
		outputLines.add("(*********************************");
		outputLines.add("* \t\t Automatically generated by ReTiver ");
		outputLines.add("* \t Title: " + pta_model.getName());
		outputLines.add("* \t Description: " + pta_model.getDescription());
		// Formatting the current time to whole seconds and parsing it back drops the milliseconds;
		// if parsing fails, dateWithTime keeps the unrounded time created just before. The Date is
		// then printed with its toString format.
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		Date date = new Date();
        String modifiedDate = df.format(date);        
		Date dateWithTime = new Date();
		try { 
			dateWithTime = df.parse(modifiedDate);
		} catch (Exception ex) {
			logger.writeOutput(Logger.ERROR,ex.toString());
		}
		outputLines.add("* \t Created at: " + dateWithTime);
		// Records the operating-system account running the generator, read from the user.name
		// system property.
		outputLines.add("* \t Created by: " + System.getProperty("user.name"));
		
		outputLines.add("*********************************) ");
		outputLines.add("");
		outputLines.add("");
		
		return outputLines;
	}
	
	/*
	 * Add variable declaration to Imitator.Model file
	 */
	private List<String> addVariablesToFile(PtaModel pta_model) {
		logger.writeOutput(Logger.DEBUG, "Imitator -> addVariablesToFile");
		
		List<String> outputLines = new ArrayList<>();
		outputLines.add("var");
		
		//Clocks
		String clocks = "";
	    // Clock names are joined with bare commas, so [x, y] becomes "x,y" followed by ": clock;"
	    // on the next line; when there are no clocks the whole section, header included, is left
	    // out.
	    if (pta_model.getClocks() != null){
	    	for(int i = 0 ; i < pta_model.getClocks().size() ; i++) {
	    		clocks += pta_model.getClocks().get(i);
	    		if(i < pta_model.getClocks().size() - 1) {
	    			clocks += ",";
	    		}
	    	}
        }
        if(clocks != ""){
        	outputLines.add("(** CLOCKS **)");
        	outputLines.add(clocks);
        	outputLines.add(": clock;");
        }
        
        //Parameter
		String parameters = "";
	    // Ordinary parameters and then feature parameters share one declaration; each name is
	    // followed by ", " and the final separator is removed, so p1, p2 and feature parameter f
	    // give "p1, p2, f".
	    if (pta_model.getParameter() != null){
        	for (int i = 0; i < pta_model.getParameter().size(); i++){
        		parameters += pta_model.getParameter().get(i).getName();
        		parameters += ", ";
        	}
        }
	    if (pta_model.getFeatureParameter() != null) {
        	for (int i = 0; i < pta_model.getFeatureParameter().size(); i++){
        		parameters += pta_model.getFeatureParameter().get(i).getName();
        		parameters += ", ";
        	}
        }
        if (parameters.endsWith(", ")){
        	parameters = parameters.substring(0, parameters.length() - 2);
        }
        if(parameters != ""){
        	outputLines.add("(** PARAMETERS **)");
        	outputLines.add(parameters);
        	outputLines.add(": parameter;");
        }
        
        //Discrete variables
		String discreteVariables = "";
	    // Discrete variables and constants below follow the same pattern as clocks: comma-joined
	    // with no spaces, and omitted entirely when empty or null.
	    if (pta_model.getDiscreteVariables() != null){
	    	for(int i = 0 ; i < pta_model.getDiscreteVariables().size() ; i++) {
	    		discreteVariables += pta_model.getDiscreteVariables().get(i);
	    		if(i < pta_model.getDiscreteVariables().size() - 1) {
	    			discreteVariables += ",";
	    		}
	    	}
        }
        if(discreteVariables != ""){
        	outputLines.add("(** DISCRETE VARIABLES **)");
        	outputLines.add(discreteVariables);
        	outputLines.add(": discrete;");
        }
            
        //Constants
		String constants = "";
	    if (pta_model.getConstants() != null){
	    	for(int i = 0 ; i < pta_model.getConstants().size() ; i++) {
	    		constants += pta_model.getConstants().get(i);
	    		if(i < pta_model.getConstants().size() - 1) {
	    			constants += ",";
	    		}
	    	}
        }
        if(constants != ""){
        	outputLines.add("(** Constants **)");
        	outputLines.add(constants);
        	outputLines.add(": constant;");
        }      
        
        return outputLines;
	}
	
	/**
	 * Builds one automaton block: a name banner, an optional synclabs line, the "initially" line,
	 * then each location with its invariant and outgoing transitions, and a closing "end" line.
	 */
	private List<String> addAutomataToFile(PtaSystem automaton) {				
		logger.writeOutput(Logger.DEBUG, "Imitator -> addAutomataToFile");

		List<String> outputLines = new ArrayList<>();
		
		//AUTOMATON NAME
		outputLines.add("(****************************************)");
		outputLines.add("automaton " + automaton.getName());
		outputLines.add("(****************************************)");

		//SYNCLABS
		String synclabs = "";
        // Sync labels are joined with ", ", and the synclabs line is omitted when the automaton
        // has none.
        if(automaton.getSynclabs() != null) {               
            for(int j = 0; j< automaton.getSynclabs().size(); j++) {
            	synclabs += automaton.getSynclabs().get(j);
            	if(j < (automaton.getSynclabs().size() - 1)) {
            		synclabs += ", ";
            	}
            } 
        }
        if(synclabs != "") {
        	outputLines.add("synclabs: " + synclabs + " ;");
        }
                
        //INITIAL LOCATIONS
        outputLines.add("initially " + Constants.IMITATORLOCATIONPREFIX + automaton.getInitalLocation().getName() + ";");
	
        // A blank line separates the header from the location blocks. Another follows the
        // transitions of each location.
        outputLines.add(""); 
        //WHILE
		for(int j = 0; j < automaton.getLocations().size() ; j++) {

			PtaLocation location = automaton.getLocations().get(j);

			String firstLine = "";
		
			//Location name
			firstLine += "loc " + Constants.IMITATORLOCATIONPREFIX + location.getName() + ": " ;
			
			//Invariant (while condition is true)
			firstLine += "while ";			
			// A location without an invariant gets "while True"; otherwise its parametric clock
			// constraint text is used unchanged.
			if(location.getInvariant() == null){
				firstLine += "True ";
			}else{
				firstLine += location.getInvariant().getPcc().getTransitionGuardString() + " ";
			}
			
			firstLine += "wait {}";
			
			outputLines.add(firstLine);
			
			// Worked example: guard x>=2, input a, output b, reset x and target L2 give "when x>=2
			// sync Pa ,Pb do {x' = 0} goto PL2;", where P stands for the matching sync or location
			// prefix.
			for (int k = 0; k < location.getTransitions().size(); k++) {

				PtaTransition transition = location.getTransitions().get(k);
				String transitionLine = "";
								
				//begin
				transitionLine += "when ";
				
				// Guard text is used only when every link in the chain is non-null and the string
				// is non-empty; otherwise, or if it is only whitespace, the guard is written as
				// True.
				String transitionGuard ="";

				//guard
				if(transition.getTransitionGuard() != null 
						&& transition.getTransitionGuard().getParametricClockConstraints() != null 
						&& transition.getTransitionGuard().getParametricClockConstraints().getTransitionGuardString() != null
						&& transition.getTransitionGuard().getParametricClockConstraints().getTransitionGuardString() !="") {
					transitionGuard = transition.getTransitionGuard().getParametricClockConstraints().getTransitionGuardString() + " ";
				}
				
				//Kalau transitionguard nol (kosong) maka tulis true
				if(transitionGuard.trim().equals("")) {
					transitionLine += "True ";
				} else {
					transitionLine += transitionGuard;
				}
													
				//IN and OUT
				//IN
				if(transition.getInAction() != null && transition.getInAction().getName() != "") {
					// The input action opens the sync clause, with a space before it.
					transitionLine += " sync " + Constants.IMITATORSYNCPREFIX + transition.getInAction().getName() + " ";
				}
				//OUT
				if(transition.getOutAction() != null && transition.getOutAction().getName() != "") {
					// An output action is appended to an existing sync clause after a comma, or
					// opens its own clause when no input action was written.
					if(!transitionLine.contains(" sync ")) {
						transitionLine += "sync ";
					} else {
						transitionLine += ",";
					}
					transitionLine += Constants.IMITATORSYNCPREFIX + transition.getOutAction().getName() + " ";
				}
				
				//DO
					transitionLine += "do {";
					
					//CLOCK RESETS
                    if (transition.getClockResets() != null){    
                    	// Each reset is written as c' = 0 followed by a comma; with no resets the
                    	// braces stay empty.
                    	for(int l = 0; l< transition.getClockResets().size(); l++){
    					transitionLine += transition.getClockResets().get(l) + "' = 0";
                        transitionLine += ",";
                        }
    				}
                    // Only a comma added by the reset loop can be stripped here, because before
                    // the loop the line ends with "do {".
                    if (transitionLine.endsWith(",")){
    					transitionLine = transitionLine.substring(0, transitionLine.length() - 1);
    				}
                    	
					//Ending accolade
					transitionLine += "} ";
	                
                //GOTO
				transitionLine += "goto " + Constants.IMITATORLOCATIONPREFIX + transition.getTargetName() + ";"; 
					
				//END  
				outputLines.add(transitionLine);
			}

	                
			outputLines.add("");
		}      

		//ending statement
		outputLines.add("end (*machine*)");
		
		return outputLines;		
	}

	/*
	 * Initial declarations
	 * objectives:
	 * 	-initial locations
	 * 	-initial clocks
	 *  -constraints on parameters
	 */

	private List<String> addInitialDeclarationsToFile(PtaModel pta_model, List<String> initialLocations) {		
		logger.writeOutput(Logger.DEBUG, "Imitator -> addInitialDeclarationsToFile");
		List<String> outputLines = new ArrayList<>();
		
		outputLines.add("(****************************************)");
		outputLines.add("(* INITIAL STATE *)");
		outputLines.add("(****************************************)");
		// The init expression starts with True and every following line is a conjunct starting
		// with "&", so any number of entries, including none, still forms a valid expression.
		outputLines.add("init := True");
		outputLines.add("(* INITIAL LOCATIONS *)");

		for (int i = 0; i < initialLocations.size(); i++){
				outputLines.add(initialLocations.get(i));
		}
		
		outputLines.add("(* INITIAL CLOCKS *)");
		// Unlike addVariablesToFile, the clock, parameter and feature parameter lists are read
		// here without null checks, so each must be non-null or a NullPointerException is thrown.
		for (int i = 0; i < pta_model.getClocks().size(); i++){
				outputLines.add("& " + pta_model.getClocks().get(i) + " = 0");
		}
		
		outputLines.add("(* INITIAL CONSTRAINTS *)");
		for (int i = 0; i < pta_model.getParameter().size(); i++){
				outputLines.add("& " + pta_model.getParameter().get(i).getName() + " >= 0");
		}
		//TODO: if discrete variables aka global variables are used
		for (int i=0; i<pta_model.getFeatureParameter().size(); i++){
			// Each feature parameter is bounded to the range 0 to 1 by two conjuncts: f >= 0 and 1
			// >= f.
			outputLines.add("& " + pta_model.getFeatureParameter().get(i).getName() + " >= 0");
			outputLines.add("& " + "1" + " >= " + pta_model.getFeatureParameter().get(i).getName());
		}
		
		//ending statements
		outputLines.add(";");
		// The ";" on the line before closes the init expression, and this property banner follows
		// it.
		outputLines.add("(************************************************************)");
		outputLines.add("(* Property specification *)");
		outputLines.add("(************************************************************)");
		
		return outputLines;
	}
	
	/**
	 * Same block as the two-argument version, except each feature parameter is pinned to a value
	 * instead of bounded.
	 */
	private List<String> addInitialDeclarationsToFile(PtaModel pta_model,
			List<String> initialLocations, Map<String, Boolean> currentFeatureMapping) {
		logger.writeOutput(Logger.DEBUG, "Imitator -> addInitialDeclarationsToFile");
		List<String> outputLines = new ArrayList<>();
		
		outputLines.add("(****************************************)");
		outputLines.add("(* INITIAL STATE *)");
		outputLines.add("(****************************************)");
		outputLines.add("init := True");
		outputLines.add("(* INITIAL LOCATIONS *)");

		for (int i = 0; i < initialLocations.size(); i++){
				outputLines.add(initialLocations.get(i));
		}
		
		outputLines.add("(* INITIAL CLOCKS *)");
		for (int i = 0; i < pta_model.getClocks().size(); i++){
				outputLines.add("& " + pta_model.getClocks().get(i) + " = 0");
		}
		
		outputLines.add("(* INITIAL CONSTRAINTS *)");
		for (int i = 0; i < pta_model.getParameter().size(); i++){
				outputLines.add("& " + pta_model.getParameter().get(i).getName() + " >= 0");
		}
		for (int i=0; i<pta_model.getFeatureParameter().size(); i++){
			// Each feature parameter name, minus its prefix, must be a key in
			// currentFeatureMapping. A missing key unboxes null and throws NullPointerException.
			if (currentFeatureMapping.get(pta_model.getFeatureParameter().get(i).getName().substring(Constants.FEATUREPARAMETERPREFIX.length()))) {
				// An enabled feature pins its parameter to 1 and a disabled one to 0, so the model
				// is analysed for a single configuration.
				outputLines.add("& " + pta_model.getFeatureParameter().get(i).getName() + " =  1");
			}else {
				outputLines.add("& " + pta_model.getFeatureParameter().get(i).getName() + " =  0");
			}
		}
		
		//ending statements
		outputLines.add(";");
		outputLines.add("(************************************************************)");
		outputLines.add("(* Property specification *)");
		outputLines.add("(************************************************************)");
		
		return outputLines;
	}
	
    public String createImitatorParameterValuationFile(PtaModel pta_model,
    		String fileName, Map<String, Boolean> featureConfiguration) {
        logger.writeOutput(Logger.DEBUG, "PtaController ->createImitatorParameterValuationFile");  
        
        String file = "";
        if(fileName != null && !fileName.isEmpty()){
        	file = fileName;
        }
        // When fileName is null or empty, file still holds its initial empty value and the model's
        // name is used instead.
        if (file == ""){
            file = pta_model.getName();
        }
        // The extension is added only if missing, so "run" becomes "run.pi0" and "run.pi0" is
        // unchanged.
        if(!file.endsWith(".pi0")){
        	file += ".pi0";
        }
        
		// A fresh instance does the writing; this works because the class keeps no per-model
		// state.
		return new ImitatorFile().createParameterValuation(pta_model, file, featureConfiguration);
    }
	
	public String createParameterValuation(PtaModel pta_model,
			String file, Map<String, Boolean> featureConfiguration) {
        logger.writeOutput(Logger.DEBUG, "Imitator -> createParameterValuation");
        
        // write to disk
		try(BufferedWriter out = new BufferedWriter(new FileWriter(file))) {
	        // For each parameter, its values are scanned and one whose first feature is enabled is
	        // chosen, with the last such match winning. For values 10 (no feature), 20 (feature A)
	        // and 30 (feature B), A and B both enabled give 30, and neither enabled gives 10.
	        for (int i = 0; i < pta_model.getParameter().size(); i++){
				PtaParameter para = pta_model.getParameter().get(i);
				String value="";
				//get values from PtaParameter
				for (PtaValue val : para.getValues()){
					if(val.getFeatures() != null && !val.getFeatures().isEmpty()) {
						// Only the first feature of each value is checked. A feature name missing
						// from featureConfiguration unboxes null and throws, which the catch below
						// turns into a null return.
						if (featureConfiguration.get(val.getFeatures().get(0).getFta_feature().getName())){
							value = val.getValue();
						}
					}
				}
				
				if (value != null && value == ""){
					// With no enabled match, the first listed value is used; a parameter with an
					// empty value list makes get(0) throw, ending the whole write.
					value = para.getValues().get(0).getValue();
				}
				// Written as "&name=value" with no spaces, one parameter per line.
				out.write("&" + para.getName() + "=" + value + "\n");
			}
			for(int i=0; i < pta_model.getFeatureParameter().size(); i++){
				PtaParameter para = pta_model.getFeatureParameter().get(i);
				String value ="0";
				// The feature name is the parameter name with the prefix removed, and it must be a
				// key in featureConfiguration for the same reason as above.
				String featureName = para.getName().substring(Constants.FEATUREPARAMETERPREFIX.length());
				if(featureConfiguration.get(featureName)){
					value ="1";
				}
				out.write("&" + para.getName() + "=" + value + "\n");					
			}
		} catch (Exception ex) {
			logger.writeOutput(Logger.ERROR, ex.toString());
			// Any failure is logged and null is returned, so callers can tell it apart from
			// success; lines written before the failure stay in the file.
			return null;
		} 
		return file;
	}

    
}
