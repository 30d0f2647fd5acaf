package Core.ModelConverter;

import Helper.Constants;
import Helper.DuplicateChecker;
import Helper.Logger;

import Model.Fta.FtaFcc;
import Model.Fta.FtaFeatureMapping;
import Model.Fta.FtaInvariant;
import Model.Fta.FtaLocation;
import Model.Fta.FtaModel;
import Model.Fta.FtaSystem;
import Model.Fta.FtaTransition;
import Model.Pta.PtaInvariant;
import Model.Pta.PtaLocation;
import Model.Pta.PtaModel;
import Model.Pta.PtaPCC;
import Model.Pta.PtaParameter;
import Model.Pta.PtaSystem;
import Model.Pta.PtaTransition;
import Model.Pta.PtaTransitionGuard;
import Model.Pta.PtaValue;
import Model.Shared.ClockConstraint;

import java.util.ArrayList;
import java.util.List;

public class ModelConvFtaPta {

	Logger logger = Logger.getInstance(); 
	
	/**
	 * Converts every FTA system to a PTA system. When onlyParameter is set, each clock constraint
	 * value is replaced by a new parameter. When combineTransitions is set, compatible transitions
	 * leaving the same location are merged to share parameters.
	 */
	public PtaModel createPtaFromFta(FtaModel model, Boolean onlyParameter, Boolean combineTransitions) {
		logger.writeOutput(Logger.DEBUG, "ModelConvFtaPta -> createPtaFromFta");
		PtaModel pta = setPropertiesForPtaModel(model);
		
		List<String> clocks = new ArrayList<>();
		List<PtaSystem> systems  = new ArrayList<>();
		List<PtaParameter> parameters = new ArrayList<>();
		List<PtaParameter> featureParameters = new ArrayList<>();
		List<PtaLocation> initialLocations = new ArrayList<>();
		
		for(FtaSystem system : model.getFta_systems()) {
			//get all locations from system
			PtaSystem pta_system = new PtaSystem();
			List<PtaLocation> locations = new ArrayList<>();
			for(FtaLocation l : system.getFtaLocations()) {
				
				//CreatePTA-Location with properties (on - invariant)
				PtaLocation pta_location = setPropertiesForPtaLocation(l, parameters, featureParameters, onlyParameter);
				
				if(pta_location.isInitial()) {//check if this is the inital-location of the system
					pta_system.setInitalLocation(pta_location);
					initialLocations.add(pta_location);		
				}
								
				//Parameters - from Invariant (for our feature parameters)
				addParametersFromInvariant(featureParameters, parameters, pta_location, onlyParameter);	
					
				//add all ClockNames from invariants of Locations to generalClockList
				addClocksFromInvariant(l, clocks);
				
				// get the possible transitions for this location & properties for ptatransition
				List<FtaTransition> processedFtaTransitions = addTransitionsToLocation(pta, pta_system, pta_location, system.getFtaTransitions(), parameters, featureParameters, clocks, onlyParameter, combineTransitions);
				// Removing the handled transitions changes the input FtaModel. Later locations of
				// the same system then scan only the transitions that no earlier location claimed.
				// Each transition is claimed by the one location whose ID equals its start
				// location ID.
				system.getFtaTransitions().removeAll(processedFtaTransitions); //remove already processed ftaTransitions
				locations.add(pta_location);
			}
			
			// Combining runs only after every location of the system has its full list of
			// transitions.
			if(combineTransitions) {
				locations = combineSimilarTransitionsFromLocations(locations, onlyParameter, parameters);			
			}
			setPropertiesForPtaSystem(pta_system, systems, locations, system.getName());
		}
		pta = setLists(pta, initialLocations, parameters, featureParameters, systems, clocks);
		return pta;
	}	
	
	/**
	 * Creats an PtaModel Object from an given FtaModel 
	 * @param ftaModel
	 * @return the PtaModel Object
	 */
	private PtaModel setPropertiesForPtaModel(FtaModel ftaModel) {
		PtaModel model = new PtaModel();
		if(ftaModel.getName() != null) {
			model.setName(ftaModel.getName());
		}
		if(ftaModel.getInActions() != null) {
			model.setInActions(ftaModel.getInActions());
		}
		if(ftaModel.getOutActions() != null) {
			model.setOutActions(ftaModel.getOutActions());
		}
		return model;
	}
	
	private PtaModel setLists(PtaModel model, List<PtaLocation> initialLocations, List<PtaParameter> parameters, List<PtaParameter> 
		featureParameters, List<PtaSystem> systems, List<String> clocks) {
		model.setInitiallocations(initialLocations);		
		model.setParameter(DuplicateChecker.removeDuplicateParameter(parameters));
		model.setFeatureParameter(DuplicateChecker.removeDuplicateParameter(featureParameters));	
		model.setAutomata(systems);
		model.setClocks(DuplicateChecker.removeDuplicateStrings(clocks));
		return model;
	}
	
	/**
	 * Sets locations, name and synclabs of the given PtaSystem and adds it to the system list
	 * @param pta_system - the pta system
	 * @param systems - the list of pta systems
	 * @param locations - the locations of the system
	 * @param name - the name of the system
	 * @return the Modified PtaSystemList
	 */
	private List<PtaSystem> setPropertiesForPtaSystem(PtaSystem pta_system, List<PtaSystem> systems, List<PtaLocation> locations, String name) {
		pta_system.setLocations(locations);
		pta_system.setName(name);
		pta_system.setSynclabs(DuplicateChecker.removeDuplicateStrings(pta_system.getSynclabs()));
		systems.add(pta_system);
		return systems;
	}
	
	/**
	 * Creates an PtaLocation Object from an FtaLocation Object
	 * @param l
	 * @param parameters
	 * @param featureParameters
	 * @return the pta_location Object
	 */
	private PtaLocation setPropertiesForPtaLocation(FtaLocation l, List<PtaParameter> parameters, List<PtaParameter> featureParameters, boolean onlyParameter) {
		PtaLocation pta_location = new PtaLocation(); 
		pta_location.setName(l.getName());
		pta_location.setID(l.getID());
		if(l.isInitial()) {
			pta_location.setInitial(true);
		} else {
			pta_location.setInitial(false);
		}
		pta_location.setInvariant(createPtaInvariantFromFtaInvariant(l.getFta_invariant(), parameters, featureParameters, onlyParameter));
		return pta_location;
	}
	
	private void addParametersFromInvariant(List<PtaParameter> featureParameters, List<PtaParameter> parameters, PtaLocation pta_location, boolean onlyParameter) {
		if(pta_location.getInvariant() == null || pta_location.getInvariant().getPcc() == null || pta_location.getInvariant().getPcc().getAllParameter() == null) { //nothing to do here
			return;
		}
			
		List<PtaParameter> tmpParameters = pta_location.getInvariant().getPcc().getAllParameter();
		for(int l = 0; l < tmpParameters.size(); l++) {
			// Only names with the feature prefix are copied. Duplicates pile up across locations
			// until setLists removes them.
			if(tmpParameters.get(l).getName().startsWith(Constants.FEATUREPARAMETERPREFIX)) {
				featureParameters.add(tmpParameters.get(l));
			}			
		}	
	}
	
	private void addClocksFromInvariant(FtaLocation l, List<String> clocks) {
		if(l.getFta_invariant() == null || l.getFta_invariant().getFta_fcc() == null || l.getFta_invariant().getFta_fcc().getClockConstraints()	== null) { //no cc in invariant
			return;
		}
			
		for(int k = 0; k < l.getFta_invariant().getFta_fcc().getClockConstraints().size(); k++) {
			clocks.add(l.getFta_invariant().getFta_fcc().getClockConstraints().get(k).getClockname());
		}
	}
	
	/**
	 * Adds transitions to a location
	 * @param pta - the pta Model
	 * @param pta_system - the pta system
	 * @param pta_location - the pta location
	 * @param fta_transitions - the fta transitions
	 * @param parameters - the parametes for the pta mapping
	 * @param featureParameter - the feature parameter for the pta mapping
	 * @param clocks - the clocks of the pta model
	 * @param onlyParameters - boolean that determines whether or not to only use parameters
	 * @return list of processed ftaTransitions
	 */
	private List<FtaTransition> addTransitionsToLocation(PtaModel pta, PtaSystem pta_system, PtaLocation pta_location, List<FtaTransition> fta_transitions, List<PtaParameter> parameters, List<PtaParameter> featureParameter, List<String> clocks, Boolean onlyParameters, Boolean combineTransitions) {
		List<String> syncLabs = new ArrayList<>();
		List<PtaTransition> transitions = new ArrayList<>();
		List<FtaTransition> processedFtaTransitions = new ArrayList<>();
		for(FtaTransition t : fta_transitions) {
			if(pta_location.getID() == t.getStartLocationId()) {
				//CreatePtaTransition Objects to the PtaLocation Objects
				transitions.add(createPtaTransitionFromFtaTransition(pta, t, transitions, parameters, featureParameter, clocks, onlyParameters, combineTransitions));
				processedFtaTransitions.add(t);
			}
				
			//Add SYNCLABS to SystemList (InAction)
			if(t.getInAction() != null) {
				// Labels are collected from every remaining transition of the system, not only
				// from this location's transitions, so the same label repeats. setPropertiesForPtaSystem
				// removes the repeats.
				syncLabs.add(Constants.IMITATORSYNCPREFIX + t.getInAction().getName());
			}
				
			//Add SYNCLABS to SystemList (OutActions)
			if(t.getOutAction() != null) {
				syncLabs.add(Constants.IMITATORSYNCPREFIX + t.getOutAction().getName());
			}		
		}
		
		pta_location.setTransitions(transitions);
		if(pta_system.getSynclabs() != null) { // already set by a previous location of this system
			pta_system.getSynclabs().addAll(syncLabs);
		} else {
			pta_system.setSynclabs(syncLabs);
		}
		return processedFtaTransitions;
	}
	
	private PtaInvariant createPtaInvariantFromFtaInvariant(FtaInvariant ftaInvariant, List<PtaParameter> parameters, List<PtaParameter> featureParameters, boolean onlyParameter) {
		logger.writeOutput(Logger.DEBUG, "ModelConvFtaPta -> createPtaInvariantFromFtaInvariant");
        if(ftaInvariant == null || ftaInvariant.getFta_fcc() == null) {
        	return null;
        }
        
        PtaInvariant response = new PtaInvariant();
        response.setPcc(createPccFromFcc(ftaInvariant.getFta_fcc(), parameters, featureParameters, onlyParameter));
		return response;		
	}
	
	private PtaPCC createPccFromFcc(FtaFcc ftaFcc, List<PtaParameter> parameters, List<PtaParameter> featureParameters, boolean onlyParameter) {
		logger.writeOutput(Logger.DEBUG, "ModelConvFtaPta -> createPccFromFcc");
		if(ftaFcc == null) {
			return null;
		}
		
		PtaPCC pcc = new PtaPCC();		
		String pccString = "";
		String featureString = "";
		
		//features
		if(ftaFcc.getFeatures() != null) {
			for(int i = 0; i < ftaFcc.getFeatures().size(); i++) {
				FtaFeatureMapping feature = ftaFcc.getFeatures().get(i);			
				//Parameter for features
				PtaParameter ptaParameter = new PtaParameter();
				// Each feature mapping becomes a feature parameter set to 1 when its status is
				// true and 0 otherwise. The same feature can be added many times; setLists removes
				// the duplicates.
				ptaParameter.setName(Constants.getFeatureParameterName(feature.getFta_feature().getName()));							
				featureString += ptaParameter.getName() + "=";
				featureParameters.add(ptaParameter);
																					
				if(feature.getStatus()) {
					featureString += "1";
				} else {
					featureString += "0";
				}								
				featureString += "&";
			}
		}
		
		pccString += featureString;
		
		//clock constraints			
		//remove last character of pccString (&) if there are no clock constraints this is needed
		if((ftaFcc.getClockConstraints() == null || ftaFcc.getClockConstraints().size() < 1) && pccString.length() > 1) {
			pccString = pccString.substring(0, pccString.length() - 1);
		}
			
		List<ClockConstraint> ccs = new ArrayList<>();
		if(ftaFcc.getClockConstraints() != null) {
			for(int i = 0; i < ftaFcc.getClockConstraints().size(); i++) {
				ClockConstraint cc = ftaFcc.getClockConstraints().get(i);
				if(onlyParameter) {
					//create Parameter for clockConstraint
					PtaParameter ptaParameter = new PtaParameter();
					ptaParameter.setName(Constants.getParameterName());
					//add values to parameters
					PtaValue value = new PtaValue();
					// Any "=" is taken out of the value. This keeps the stored parameter value the
					// same as the text that replaceValueWithParameter searches for.
					value.setValue(cc.getValue().replace("=", ""));
					value.setFeatures(ftaFcc.getFeatures());
					List<PtaValue> values = new ArrayList<>();
					values.add(value);
					ptaParameter.setValues(values);
					// When the constraint holds several clock constraints, each pass overwrites
					// this, so the last one's parameter and values remain.
					pcc.setParameter(ptaParameter); // für valuereference im Transitionguard
					pcc.setValues(values); 
					parameters.add(ptaParameter);						
					pccString += replaceValueWithParameter(ftaFcc.getClockConstraints().get(i).getClockConstraintString(), cc.getOperator(), cc.getClockname(), cc.getValue().replace("=", ""), ptaParameter.getName());
				} else {
					//else simple add ClockConstraintString to pccString
					pccString += ftaFcc.getClockConstraints().get(i).getClockConstraintString();
				}						
				
				// "&" goes only between clock constraints, never after the last one. So features
				// plus clocks read like "a=1&x<=5&y>2".
				if(i < ftaFcc.getClockConstraints().size() - 1) {
					pccString += "&";
				}	
				
				ccs.add(cc);				
				pcc.setClockConstraints(ccs);
			}
		}
		
		// This is the accumulating list of all parameters in the model, not only the ones created
		// for this constraint.
		pcc.setAllParameter(parameters);	
		pccString = pccString.replace("==", "="); //if a fcc string (given as input) contains e.g x==5 then x=5 is required
		pcc.setTransitionGuardString(pccString);			
		
		return pcc;
	}
	
	private PtaTransitionGuard createTransitionGuard(FtaFcc ftaFcc, List<PtaParameter> parameters, List<PtaParameter> featureParameters, boolean onlyParameter) {
		logger.writeOutput(Logger.DEBUG, "ModelConvFtaPta -> createTransitionGuard");
        PtaTransitionGuard ptaTransitionGuard = new PtaTransitionGuard();
        if(ftaFcc == null) {
        	return null;
        }
        PtaPCC pcc = createPccFromFcc(ftaFcc, parameters, featureParameters, onlyParameter);
        ptaTransitionGuard.setParametricClockConstraints(pcc);
		return ptaTransitionGuard;		
	}
	
	/**
	 * Method to create an PtaTransition-Object from an FtaTransition-Object
	 * @param pta - the pta model
	 * @param ftaTransition - the fta transition
	 */
	private PtaTransition createPtaTransitionFromFtaTransition(PtaModel pta, FtaTransition ftaTransition, List<PtaTransition> transitions, List<PtaParameter> parameters, List<PtaParameter> featureParameter, List<String> clocks, Boolean onlyParameter, Boolean combineTransitions) {
		logger.writeOutput(Logger.DEBUG, "ModelConvFtaPta -> createPtaTransitionFromFtaTransition");
		PtaTransition ptaTransition = setPtaTransitionProperties(ftaTransition, pta);
		
		// A transition without an fcc gets no guard, which makes it incompatible with every other
		// transition when transitions are combined.
		if(ftaTransition.getFta_fcc() == null) {
			return ptaTransition;
		}
		
		if(ftaTransition.getFta_fcc().getClocks() != null) {
			clocks.addAll(ftaTransition.getFta_fcc().getClocks());
		}
		
		if(ftaTransition.getFta_fcc() != null) {
			ptaTransition.setTransitionGuard(createTransitionGuard(ftaTransition.getFta_fcc(), parameters, featureParameter, onlyParameter));
		}
		
		return ptaTransition;
	}
	
	private PtaTransition setPtaTransitionProperties(FtaTransition ftaTransition, PtaModel pta) {
		PtaTransition ptaTransition = new PtaTransition();
		if(DuplicateChecker.actionExists(pta.getOutActions(), ftaTransition.getInAction())) { // nur wenn in outActions gefunden == inAction für pta
			ptaTransition.setInAction(ftaTransition.getInAction());
		}
		if(DuplicateChecker.actionExists(pta.getInActions(), ftaTransition.getOutAction())) { // nur wenn in inActions gefunden == outAction für pta
			ptaTransition.setOutAction(ftaTransition.getOutAction());
		}
		ptaTransition.setStartLocationId(ftaTransition.getStartLocationId());
		ptaTransition.setTargetLocationId(ftaTransition.getTargetLocationId());
		ptaTransition.setClockResets(ftaTransition.getClockResets());				
		ptaTransition.setTargetName(ftaTransition.getTargetName());		
		
		return ptaTransition;
	}
	
	private List<PtaLocation> combineSimilarTransitionsFromLocations(List<PtaLocation> locations, Boolean onlyParameter, List<PtaParameter> parameter) {
		logger.writeOutput(Logger.DEBUG, "ModelConvFtaPta -> combineSimilarTransitionsFromLocations");
		
		for(PtaLocation location : locations) {
			List<String> combinedTransitions = new ArrayList<>(); // index pairs of this location
			for(int i = 0; i < location.getTransitions().size(); i++) {							
				PtaTransition t1 = location.getTransitions().get(i);
				
				for(int j = 0; j < location.getTransitions().size(); j++) {	
					if(i != j) {
						PtaTransition t2 = location.getTransitions().get(j);		
						// The index pair is recorded in both directions, so each pair of
						// transitions is combined only once.
						if(transitionsAreCompatible(t1, t2) && !combinedTransitions.contains(i + "->" + j)) {								
							if(onlyParameter) {
								combineTransitionsWithGivenParameter(t1, t2, parameter);
							} else {
								combineTransitionsWithoutGivenParameter(t1, t2, parameter);							
							}								
							combinedTransitions.add(i + "->" + j);
							combinedTransitions.add(j + "->" + i);
						}
					}
				}
			}
		}
		
		return locations;
	}
	
	/**
	 * Renames t2's parameter to the one t1 uses for the same clock and operator, so both guards
	 * refer to a single parameter. The parameter that is no longer referenced is dropped from the
	 * list.
	 */
	private void combineTransitionsWithGivenParameter(PtaTransition t1, PtaTransition t2, List<PtaParameter> parameters) {
		String t1pccString = t1.getTransitionGuard().getParametricClockConstraints().getTransitionGuardString();
		String t2pccString = t2.getTransitionGuard().getParametricClockConstraints().getTransitionGuardString();
		
		for(ClockConstraint cc : t1.getTransitionGuard().getParametricClockConstraints().getClockConstraints()) {		
			String paraName = findParameterInTransitionGuard(t1pccString, cc.getOperator(), cc.getClockname());
			
			String para2Name = findParameterInTransitionGuard(t2pccString, cc.getOperator(), cc.getClockname());
			
			//replace para2Name with paraName in t2pccString and remove para2Name from parameters,
			//unless an earlier pairing gave both transitions the same parameter
			if(!para2Name.equals(paraName)) {
				t2pccString = t2pccString.replace(para2Name, paraName);
				parameters = DuplicateChecker.removeParameterByName(parameters, para2Name);				
			}
		}
		
		t2.getTransitionGuard().getParametricClockConstraints().setTransitionGuardString(t2pccString);
	}
	
	/**
	 * Returns the name that stands on the other side of the operator from the clock in a guard. It
	 * expects the clock to appear right next to the operator somewhere in the guard. Spaces are
	 * removed first. For example, with clock x and operator "<=", the guard "a=1&x<=p1" gives
	 * "p1", and the guard "p1<=x" also gives "p1".
	 */
	private String findParameterInTransitionGuard(String guard, String operator, String clock) {
		String tmpGuard = guard.replace(" ", "");
		operator = operator.replace("==", "="); // the guards hold x=5 for x==5
		int clockIndex = tmpGuard.indexOf(clock);
		boolean clockIsLeft;
		
		while(true) {
			if(tmpGuard.startsWith(operator, clockIndex + clock.length())) {
				clockIsLeft = true;
				break;
			}
			
			if(tmpGuard.startsWith(operator, clockIndex - operator.length())) {
				clockIsLeft = false;
				break;
			}
			
			// This occurrence of the clock is not next to the operator, so the guard is cut after
			// it and the search goes on to the next occurrence.
			tmpGuard = tmpGuard.substring(clockIndex + clock.length());
			clockIndex = tmpGuard.indexOf(clock);
		}
		
		String parameter = "";		
		// the operator next to the clock found above, not the first one of the guard
		int operatorIndex = tmpGuard.indexOf(operator, clockIsLeft ? clockIndex + clock.length() : clockIndex - operator.length());
		
		//skip occurrences of ">=" or "<=" when looking for ">" or "<"
		if(operator.equals(">") || operator.equals("<")) {
			while(operatorIndex != -1 && tmpGuard.charAt(operatorIndex + 1) == '=') {
				operatorIndex = tmpGuard.indexOf(operator, operatorIndex + 1);
			}
		}
		
		operatorIndex = tmpGuard.indexOf(operator, operatorIndex);
		
		if(!clockIsLeft) {
			int firstIndex = 0;
			String s = tmpGuard.substring(0, operatorIndex).trim();
			int i = 0;
			//walk back from the operator to the start of the parameter
			while(i < s.length()) {
				char x = s.charAt(s.length() - 1 - i);
				if(x == ' ' || x == '&') {					
					break;
				}
				i++;
			}
			
			firstIndex = s.length() - i;
			
			parameter = s.trim().substring(firstIndex).trim();
			
			return parameter;
		}
		
		int lastIndex = 0;
		String s = tmpGuard.substring(operatorIndex + operator.length()).trim();
		int spaceIndex = s.indexOf(" ");
		int andIndex = s.indexOf("&");
		
		if(spaceIndex != -1 && andIndex == -1) {
			lastIndex = spaceIndex;
		} else if(andIndex != -1 && spaceIndex == -1) {
			lastIndex = andIndex;
		} else if(spaceIndex != -1 && spaceIndex < andIndex) {
			lastIndex = spaceIndex;
		} else if(andIndex != -1 && andIndex < spaceIndex) {
			lastIndex = andIndex;
		} else {
			lastIndex = s.length();
		}
		
		parameter = s.trim().substring(0 , lastIndex).trim();		
		
		return parameter;
	}
	
	/**
	 * Replaces one occurrence of the value with the parameter name. The chosen occurrence is the
	 * one where the text between it and the clock, trimmed, equals the operator. For example,
	 * "x<=5" with clock x, operator "<=", value "5" and parameter p becomes "x<=p". If no
	 * occurrence qualifies, the guard is returned unchanged.
	 */
	private String replaceValueWithParameter(String guard, String operator, String clock, String value, String parameter) {	
		int valueIndex = -1;		
		List<Integer> indices = new ArrayList<>();
		while(true) {
			valueIndex = guard.indexOf(value, valueIndex + 1);
			if(valueIndex == -1) {
				break;
			}
			indices.add(valueIndex);
		}		
		
		int clockIndex = guard.indexOf(clock);
		
		for(int index : indices) {
			String possibleOperator = "";
			// an occurrence inside the clock name, as "1" in "x1>=1", is skipped
			if(clockIndex + clock.length() <= index) {
				possibleOperator = guard.substring(clockIndex + clock.length(), index).trim();
			} else if(index + value.length() <= clockIndex) {
				possibleOperator = guard.substring(index + value.length(), clockIndex).trim();
			}
			
			if(possibleOperator.equals(operator)) {
				String s = guard.substring(0, index);
				s += parameter;
				s += guard.substring(index + value.length());
				return s;
			}
		}
				
		return guard;
	}
	
	/**
	 * Keeps t1's feature part and gives each of t1's clock constraints a new shared parameter, or
	 * the one an earlier pairing gave it. That parameter's values list holds t1's value first, then
	 * the value of every t2 constraint with the same clock and operator. Both guards are rebuilt
	 * to use the parameter. For example, t1 "x<=5" and t2 "x<=7" both become "x<=p", where p has
	 * the values [5, 7].
	 */
	private void combineTransitionsWithoutGivenParameter(PtaTransition t1, PtaTransition t2, List<PtaParameter> parameters) {		
		if(t1.getParameters() == null) {
			t1.setParameters(new ArrayList<PtaParameter>());
		}
		
		if(t2.getParameters() == null) {
			t2.setParameters(new ArrayList<PtaParameter>());
		}
		
		String t1pccString = getFeaturePartOfTransitionString(t1.getTransitionGuard().getParametricClockConstraints().getTransitionGuardString());
		String t2PccString = getFeaturePartOfTransitionString(t2.getTransitionGuard().getParametricClockConstraints().getTransitionGuardString());
		for(ClockConstraint cc : t1.getTransitionGuard().getParametricClockConstraints().getClockConstraints()) {
			// A parameter that an earlier pairing gave t1 for this constraint is kept, so all
			// transitions compatible with t1 share one parameter.
			PtaParameter ptaParameter = null;
			for(PtaParameter given : t1.getParameters()) {
				if(given.getName().equals(findParameterInTransitionGuard(t1.getTransitionGuard().getParametricClockConstraints().getTransitionGuardString(), cc.getOperator(), cc.getClockname()))) {
					ptaParameter = given;
				}
			}
			boolean isNew = ptaParameter == null;
			if(isNew) {
				//create Parameter for clockConstraint
				ptaParameter = new PtaParameter();
				ptaParameter.setName(Constants.getParameterName());
			}
			
			PtaValue value = new PtaValue();
			value.setValue(cc.getValue());
			
			List<PtaValue> values = isNew ? new ArrayList<>() : ptaParameter.getValues();
			if(isNew) {
				values.add(value);
			}
			
			t1pccString += replaceValueWithParameter(cc.getClockConstraintString(), cc.getOperator(), cc.getClockname(), cc.getValue(), ptaParameter.getName());
			t1pccString += "&";
				
			for(ClockConstraint cc2 : t2.getTransitionGuard().getParametricClockConstraints().getClockConstraints()) {
				if(cc2.getClockname().equals(cc.getClockname()) && cc2.getOperator().equals(cc.getOperator())) {					
					//add value of the matching clockConstraint, unless t2 shares the parameter already
					if(!t2.getParameters().contains(ptaParameter)) {
						PtaValue value2 = new PtaValue();
						value2.setValue(cc2.getValue());										
						values.add(value2);
					}
					
					t2PccString += replaceValueWithParameter(cc2.getClockConstraintString(), cc2.getOperator(), cc2.getClockname(), cc2.getValue(), ptaParameter.getName());
					t2PccString += "&";
				}
			}
			
			// The same parameter object is added to both transitions, so its values cover both
			// guards.
			if(isNew) {
				parameters.add(ptaParameter);			
				t1.getParameters().add(ptaParameter);
			}
			ptaParameter.setValues(values);	
			if(!t2.getParameters().contains(ptaParameter)) {
				t2.getParameters().add(ptaParameter);
			}
		}
		
		// Each rebuilt constraint was followed by "&", so the trailing one is cut off here.
		if(t1pccString.endsWith("&")) {
			t1pccString = t1pccString.substring(0, t1pccString.length() - 1);
		}
		
		if(t2PccString.endsWith("&")) {
			t2PccString = t2PccString.substring(0, t2PccString.length() - 1);
		}
		
		// as in createPccFromFcc, x==5 is written x=5
		t2.getTransitionGuard().getParametricClockConstraints().setTransitionGuardString(t2PccString.replace("==", "="));
		t1.getTransitionGuard().getParametricClockConstraints().setTransitionGuardString(t1pccString.replace("==", "="));		
	}
	
	/**
	 * Returns the guard up to and including the "&" after the last feature parameter, for example
	 * "a=1&" from "a=1&x<=5". It relies on createPccFromFcc writing all features before any clock
	 * constraint.
	 */
	private String getFeaturePartOfTransitionString(String transitionGuard) {
		int lastFeatureIndex = transitionGuard.lastIndexOf(Constants.FEATUREPARAMETERPREFIX); // it is certain that featureparameter are before any clock constraints
		if(lastFeatureIndex == -1) {
			return "";
		}
		int lastIndex = transitionGuard.indexOf("&", lastFeatureIndex);
		if(lastIndex == -1) {
			lastIndex = transitionGuard.length();
		}
		return transitionGuard.substring(0, lastIndex + 1);
	}
	
	/**
	 * Two transitions are recognized as "compatible" if their targetIds are equal and if the transitionGuards (ClockConstraints) contain the same Clockamounts.
	 * ClockConstraints with the same Clockname AND Operator are viewed as a pair. Both transitions need a transitionGuard with clock constraints.
	 * @param transition - the transition
	 * @param transition2 - the transition-2
	 * @return if transitions are compatible
	 */
	private Boolean transitionsAreCompatible(PtaTransition transition, PtaTransition transition2) {
		logger.writeOutput(Logger.DEBUG, "ModelConvFtaPta -> transitionsAreCompatible");
		Boolean isCompatible = true;
		
		if(transition.getTargetLocationId() != transition2.getTargetLocationId()) {
			return false;
		}
		
		if(transition.getTransitionGuard() != null && transition2.getTransitionGuard() != null) {		
			if(transition.getTransitionGuard().getParametricClockConstraints() != null && transition2.getTransitionGuard().getParametricClockConstraints() != null) {
				if(transition.getTransitionGuard().getParametricClockConstraints().getClockConstraints() != null && transition2.getTransitionGuard().getParametricClockConstraints().getClockConstraints() != null) {
					if(transition.getTransitionGuard().getParametricClockConstraints().getClockConstraints().size() != transition2.getTransitionGuard().getParametricClockConstraints().getClockConstraints().size()) {
						return false;
					}
					
					for(ClockConstraint cc : transition.getTransitionGuard().getParametricClockConstraints().getClockConstraints()) {
						for(ClockConstraint cc2 : transition2.getTransitionGuard().getParametricClockConstraints().getClockConstraints()) {
							if(cc2.getClockname().equals(cc.getClockname()) && cc2.getOperator().equals(cc.getOperator())) {
								isCompatible = true;
								break;
							} else {
								isCompatible = false;
							}
						}
						
						if(!isCompatible) {
							return false;
						}
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
		
		return isCompatible;
	}
}
