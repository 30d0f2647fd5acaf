/*
 * Converts a list of StateCase models into one FtaModel, turning each ScModel into one FtaSystem.
 * States become locations, and StateCase transitions become FTA transitions; events and actions
 * become input and output actions. Comments that contain the feature or time identifier are parsed
 * by StringExtractor into clock and feature constraints. Features, actions and clocks are
 * collected while each model is transformed. Features are deduplicated across the whole model only
 * after every ScModel is done, and clocks are deduplicated per system.
 */
package Core.ModelConverter;

import Core.StringExtractor;

import Helper.Constants;
import Helper.DuplicateChecker;
import Helper.Logger;

import Model.Fta.FtaFcc;
import Model.Fta.FtaInvariant;
import Model.Fta.FtaLocation;
import Model.Fta.FtaModel;
import Model.Fta.FtaSystem;
import Model.Fta.FtaTransition;
import Model.Shared.Action;
import Model.StateCase.ScAction;
import Model.StateCase.ScEvent;
import Model.StateCase.ScModel;
import Model.StateCase.ScState;
import Model.StateCase.ScTransition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ModelConvScFta {

	Logger logger = Logger.getInstance();
	
	/**
	 * The project name is used when it is non-empty. Otherwise a name is derived from the first
	 * model's description name.
	 */
	public FtaModel getFtaFromStateCaseModel(List<ScModel> sc_models, String projectName){
		      logger.writeOutput(Logger.DEBUG,"FtaController -> convertScToFta");
		      FtaModel fta_model = new FtaModel();
		      
		      if (projectName != null && !projectName.isEmpty())
		      {
		    	  fta_model.setName(projectName);
		      }
		      else
		      {
		    	  String modelName = "Proj_Up_";
			      
			      if (sc_models != null && sc_models.size() > 0 && sc_models.get(0).getDescription() != null && sc_models.get(0).getDescription().getName() != null)
			      {
			    	  modelName = modelName + sc_models.get(0).getDescription().getName() + "-";
			      }
			      
			      // A name longer than 50 characters is cut to 50. Otherwise the last two
			      // characters are dropped, e.g. "Proj_Up_" becomes "Proj_U".
			      if (modelName.length() > 50)
			      {
			    	  fta_model.setName(modelName.substring(0, 50));
			      }
			      else
			      {
			    	  fta_model.setName(modelName.substring(0, modelName.length()-2));
			      }
		      }
		      
		      
		        // Systems are appended in the order of sc_models, which later fixes the template
		        // and process order in the UPPAAL output.
		        for(ScModel scModel : sc_models){
		        	transformModel(scModel, fta_model);
		        }
		    
		   
	        // remove duplicate features after transforming all models
	        fta_model.setAllFeatures(DuplicateChecker.removeDuplicatesFeatures(fta_model.getAllFeatures()));

		        return fta_model;
	}
	
	
	 private void transformModel(ScModel scModel, FtaModel ftaModel){
	        // Clock names are gathered from every transition of this model and only become the
	        // system's clocks after the transitions are done.
	        List<String> clocks = new ArrayList<>();
	        FtaSystem ftaSystem = new FtaSystem();
	        ftaSystem.setName(scModel.getDescription().getName());
	        ftaSystem.setOutActions(new ArrayList<Action>());
	        
	        List<FtaLocation> locations = new ArrayList<>();
	        List<ScState> scStates = scModel.getStates();    
	        transformLocations(scStates, locations, ftaSystem, ftaModel);
	        	       
	        // Maps each state id to its name so that transitions can carry readable source and
	        // target names. If two states share an id, the later state's name is kept.
	        Map<Integer, String> stateMapping = createMappingForStates(scStates);    
	        
	        List<FtaTransition> transitions = new ArrayList<>();
	        List<ScTransition> sc_transitions = scModel.getTransitions();

			transformTransitions(sc_transitions, transitions, scModel, ftaModel, ftaSystem, stateMapping, clocks);

	        //Removing duplicate clocks
			clocks = DuplicateChecker.removeDuplicateStrings(clocks);

			for (int k = 0; k < clocks.size(); k++) {
	        	// The contains check keeps a clock already registered on the system from being
	        	// added twice.
	        	if(!ftaSystem.getClocks().contains(clocks.get(k))){
	        		ftaSystem.addClock(clocks.get(k));
	        	}
	        }
	        
	        // If attaching the results throws, the exception is printed and this system is not
	        // added to the model.
	        try {
		        // adding all information to the fta model
				ftaSystem.setFtaLocations(locations);
		        ftaSystem.setFtaTransitions(transitions);   	
		        ftaModel.addFta_system(ftaSystem);
		        
			} catch (Exception ex){
				ex.printStackTrace();
			}
	        
	    }
	    
	    private void transformLocations(List<ScState> scStates, List<FtaLocation> locations, FtaSystem ftaSystem, FtaModel ftaModel){
	    	
	        for (int i = 0; i < scStates.size(); i++){
	        	try {
	        		FtaLocation location = new FtaLocation();
	        		// The StateCase state id becomes the location id, which transitions reference
	        		// through their source and target state ids.
	        		location.setID(scStates.get(i).getObject().getId());
	                location.setName(scStates.get(i).getObject().getName());
	                location.setInitial(scStates.get(i).isInitial());

	                if(scStates.get(i).isInitial()){
	                	// With several initial states, the last one in list order becomes the
	                	// system's initial location id.
	                	ftaSystem.setInitialLocationID(scStates.get(i).getObject().getId());
	                }

	                // Every location gets an invariant object; without a matching comment its FCC
	                // stays unset, which the UPPAAL converter checks for before writing an
	                // invariant.
	                FtaInvariant fta_invariant = new FtaInvariant();
	                StringExtractor stringExtractor = new StringExtractor();

	                // The comment is upper-cased before the search, so the match does not depend
	                // on the comment's casing when the identifier constants are upper-case.
	                if(scStates.get(i).getObject().getComment() != null && (scStates.get(i).getObject().getComment().toUpperCase().contains(Constants.STATECASEFEATUREIDENTIFIER) || scStates.get(i).getObject().getComment().toUpperCase().contains(Constants.STATECASETIMEIDENTIFIER))) {
	                	FtaFcc fta_fcc = stringExtractor.defineFCC(scStates.get(i).getObject().getComment());

	                	fta_invariant.setFta_fcc(fta_fcc);

	                    int featuresize = fta_fcc.getFeatures().size();
	                    for(int k = 0; k < featuresize; k++) {
							// Features go straight into the model-wide list, possibly repeated;
							// getFtaFromStateCaseModel deduplicates them at the end.
							ftaModel.addFeature(fta_fcc.getFeatures().get(k).getFta_feature());
						}

	                }
	                location.setFta_invariant(fta_invariant);

	                locations.add(location);
	        	}
	        	catch (Exception ex) {
		            // A failing state is printed and skipped, so the remaining states are still
		            // converted.
		            ex.printStackTrace();
				}
	        }
		}

		private void transformTransitions(List<ScTransition> scTransitions,
				List<FtaTransition> transitions, ScModel scModel, FtaModel ftaModel, FtaSystem ftaSystem, Map<Integer, String> stateMapping, List<String> clocks) {

			for(int i = 0; i < scTransitions.size(); i++){

				try {
					ScTransition sc_transition = scTransitions.get(i);
					FtaTransition transition = new FtaTransition();

					transition.setID(sc_transition.getObject().getId());
					transition.setIdentifier(sc_transition.getObject().getIdentifier());

					// get names of actions from events
					for (int k = 0; k < scModel.getEvents().size(); k++)
					{
						ScEvent event = scModel.getEvents().get(k);
						// Each event with the transition's event id sets the input action. If
						// several match, the last one wins.
						if (event.getObject().getId() == sc_transition.getEventId())
						{
							if(!event.getObject().getName().startsWith(Constants.STATECASEEVENTIDENTIFIER)) // events with the event identifier prefix are skipped
							{
								Action action = new Action();
								action.setName(event.getObject().getName());
								action.setID(event.getObject().getId());
								transition.setInAction(action);
								// The action is recorded both model-wide and per system, without
								// deduplication. The model-wide lists decide synchronisation in
								// the UPPAAL conversion.
								ftaModel.getInActions().add(action);
								ftaSystem.getInActions().add(action);
							}
						}
					}

					//  get names of actions from actions
					if (scModel.getActions() != null ){
						for (int k = 0; k < scModel.getActions().size(); k++)
						{
							ScAction sc_action = scModel.getActions().get(k);
							// Only the first action id of the transition is compared, so at most
							// that one action becomes the output action.
							if(sc_transition.getScxAct().getActionIds() != null &&
									sc_action.getCode().getObject().getId() == sc_transition.getScxAct().getActionIds().get(0))
							{
								Action action = new Action();
								action.setID(sc_action.getCode().getObject().getId());
								action.setName(sc_action.getCode().getObject().getIdentifier());
								transition.setOutAction(action);
								ftaModel.getOutActions().add(action);
								ftaSystem.getOutActions().add(action);
							}
						}
					}

					transition.setStartLocationId(scTransitions.get(i).getStateIdSource());
					transition.setSourceName(stateMapping.get(scTransitions.get(i).getStateIdSource()));
					transition.setTargetName(stateMapping.get(scTransitions.get(i).getStateIdTarget()));
					transition.setTargetLocationId(scTransitions.get(i).getStateIdTarget());

					StringExtractor stringExtractor = new StringExtractor();

					if (scTransitions.get(i).getObject().getComment() != null && !scTransitions.get(i).getObject().getComment().isEmpty()) {
						logger.writeOutput(Logger.DEBUG,"Comment from Statecase: " + scTransitions.get(i).getObject().getComment());

						String comment = scTransitions.get(i).getObject().getComment();

						//split the comment at || and create a separate FtaTransition for each part
						String []orConnections = comment.split("\\|\\|");
						for (int l = 0; l < orConnections.length; l++){
							//create a new transition for each part after the first one
							if (l > 0){
								FtaTransition previousTransition = transition;
								transition = new FtaTransition();
								transition.setInAction(previousTransition.getInAction());
								transition.setOutAction(previousTransition.getOutAction());
								transition.setStartLocationId(scTransitions.get(i).getStateIdSource());
								transition.setSourceName(stateMapping.get(scTransitions.get(i).getStateIdSource()));
								transition.setTargetName(stateMapping.get(scTransitions.get(i).getStateIdTarget()));
								transition.setTargetLocationId(scTransitions.get(i).getStateIdTarget());
							}

							if(orConnections[l].toUpperCase().contains(Constants.STATECASEFEATUREIDENTIFIER) || orConnections[l].toUpperCase().contains(Constants.STATECASETIMEIDENTIFIER)){
								// defineTransitionCC returns the transition that is kept, so the
								// reference is reassigned before its FCC is read.
								transition = stringExtractor.defineTransitionCC(transition, orConnections[l]); // in FCC create clock constraints
								// collecting clocks for the clock declarations of the system
								//only collect clocks, if ClockConstraints does not equal null (otherwise null pointer excpetion)
								if (transition.getFta_fcc().getClockConstraints() != null ){
									for (int k = 0; k < transition.getFta_fcc().getClockConstraints().size(); k++) {
										// Clock names are collected here for the system's clock
										// declarations; duplicates are removed in transformModel.
										clocks.add(new String(transition.getFta_fcc().getClockConstraints().get(k).getClockname()));
									}
								}
								for (int k = 0; k < transition.getFta_fcc().getFeatures().size(); k++){
									ftaModel.addFeature(transition.getFta_fcc().getFeatures().get(k).getFta_feature());
								}
							}
							// Each OR part is added even if it names no feature or time
							// identifier; such a part gets no FCC.
							transitions.add(transition);
						}
					} else {
						// a transition without a comment has no clock/feature constraint
						transitions.add(transition);
					}

				}
				catch (Exception ex) {
				    // An exception drops the StateCase transition currently being converted,
				    // including any OR parts not yet added, and conversion continues with the next
				    // one.
				    ex.printStackTrace();
				}
			}
		}

		/**
		 * Builds the state-id-to-name lookup used for transition source and target names.
		 */
		private Map<Integer, String> createMappingForStates(List<ScState> states){
			Map<Integer, String> stateMapping = new HashMap<>();
			
			for (int i = 0; i< states.size(); i++){
				stateMapping.put(states.get(i).getObject().getId(), states.get(i).getObject().getName());
			}
			return stateMapping;
		}
	
}
