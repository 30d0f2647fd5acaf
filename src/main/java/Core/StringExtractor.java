package Core;

import Helper.Constants;
import Helper.Logger;

import Model.Fta.FtaFcc;
import Model.Fta.FtaFeature;
import Model.Fta.FtaFeatureMapping;
import Model.Fta.FtaTransition;
import Model.Shared.ClockConstraint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses the feature and clock-constraint parts of location comments, transition comments and
 * trace guards into model objects.
 */
public class StringExtractor {
	Logger logger = Logger.getInstance();
	
	
	/**
	 * Defines the transition feature, clock and clock value sets
	 * These informations are optional in the comment.
	 * The feature part starts with the feature identifier and is split into a list of features.
	 * The clock constraint part starts with the time identifier.
	 * The Clock values behind the operator are splitted into the clock, value and the used operator
	 * They will be stored into the ClockConstraint list and their names into the clock list;
	 * resets (:=) are stored as clock resets of the transition
	 * @param transiton
	 * @param comment
	 * @return transition
	 */
	public FtaTransition defineTransitionCC(FtaTransition transiton, String comment) {
		logger.writeOutput(Logger.DEBUG, "StringExtractor -> defineTransitionCC");
		
		FtaFcc fta_fcc = new FtaFcc();
		
		// Each part is optional, and the part's end marker must follow its identifier; otherwise
		// indexOf gives -1 and substring throws.
		if(comment.indexOf(Constants.STRINGEXTRACTORFEATUREIDENTIFIER) != -1){
			// define Features
			int indexOfVar = comment.indexOf(Constants.STRINGEXTRACTORFEATUREIDENTIFIER);
			// Only the first feature identifier is used, and the part ends at the first end marker
			// after it.
			String FeatureString = comment.substring(indexOfVar);				
			FeatureString = FeatureString.substring(Constants.STRINGEXTRACTORFEATUREIDENTIFIER.length(),
					FeatureString.indexOf(Constants.STRINGEXTRACTORIDENTIFIEREND));			
			fta_fcc.setFeatures(defineFeatures(FeatureString));
			// save the FeatureString
			fta_fcc.setFeaturestring(FeatureString);
		}
		if(comment.indexOf(Constants.STRINGEXTRACTORTIMEIDENTIFIER) != -1){	
			// define transition ClockConstraints
			String ClockConstraintString = comment.substring(comment.indexOf(Constants.STRINGEXTRACTORTIMEIDENTIFIER)+
					Constants.STRINGEXTRACTORTIMEIDENTIFIER.length());								
			ClockConstraintString = ClockConstraintString.substring(0, ClockConstraintString.indexOf(Constants.STRINGEXTRACTORIDENTIFIEREND));					
			List<ClockConstraint> clockConstraints = defineClockConstraints(ClockConstraintString);	
			List<String> clockResets = new ArrayList<String>();			
			List<ClockConstraint> noClockConstraints = new ArrayList<ClockConstraint>();
			List<String> clocks = new ArrayList<String>();
					
			// Every parsed clock, reset or compared, goes into clocks; reset clocks are also
			// collected separately.
			for(int i=0; i<clockConstraints.size(); i++){
					clocks.add(clockConstraints.get(i).getClockname());
					if(clockConstraints.get(i).getOperator().equals(":=")){
						clockResets.add(clockConstraints.get(i).getClockname());
						noClockConstraints.add(clockConstraints.get(i));
					}
			}	
			
			// Resets are taken out, so only the comparisons remain as the transition's clock
			// constraints.
			clockConstraints.removeAll(noClockConstraints);	
			fta_fcc.setClockConstraints(clockConstraints);
			fta_fcc.setClocks(clocks);
			transiton.setClockResets(clockResets);
		}
		transiton.setFta_fcc(fta_fcc);
		return transiton;
	}
	
	
	/**
	 * Defines the state feature, clock, clock value set
	 * This substring lays in the location comment
	 * @param comment
	 * @return fta_fcc
	 */
	public FtaFcc defineFCC(String comment) {
		logger.writeOutput(Logger.DEBUG, "StringExtractor -> defineFCC");
		
		FtaFcc fta_fcc = new FtaFcc();
		
		if(comment.indexOf(Constants.STRINGEXTRACTORFEATUREIDENTIFIER) != -1){
			// define Features
			int indexOfVar = comment.indexOf(Constants.STRINGEXTRACTORFEATUREIDENTIFIER);
			String FeatureString = comment.substring(indexOfVar);
			FeatureString = FeatureString.substring(Constants.STRINGEXTRACTORFEATUREIDENTIFIER.length(),
					FeatureString.indexOf(Constants.STRINGEXTRACTORIDENTIFIEREND));			
			fta_fcc.setFeatures(defineFeatures(FeatureString));
			// save the FeatureString
			fta_fcc.setFeaturestring(FeatureString);
		}
		// Clocks in FCC
		if(comment.indexOf(Constants.STRINGEXTRACTORTIMEIDENTIFIER) != -1){
			// define FCC ClockConstraints					 
			String ClockConstraintString = comment.substring(comment.indexOf(Constants.STRINGEXTRACTORTIMEIDENTIFIER)+
					Constants.STRINGEXTRACTORTIMEIDENTIFIER.length());								
			ClockConstraintString = ClockConstraintString.substring(0, ClockConstraintString.indexOf(Constants.STRINGEXTRACTORIDENTIFIEREND));					
			List<ClockConstraint> clockConstraints = defineClockConstraints(ClockConstraintString);	
			// Unlike defineTransitionCC, resets here are dropped without being recorded, and no
			// clock list is set.
			List<ClockConstraint> noClockConstraints = new ArrayList<ClockConstraint>();
					
			for(int i=0; i<clockConstraints.size(); i++){
				if(clockConstraints.get(i).getOperator().equals(":=")){
					noClockConstraints.add(clockConstraints.get(i));
				}
			}	
			
			clockConstraints.removeAll(noClockConstraints);						
			fta_fcc.setClockConstraints(clockConstraints);
		}	
		return fta_fcc;
	}
	
	
	/**
	 * Filters the ClockConstraints and ClockSet out of the passed string
	 * Splits them into the corresponding parts and stores this informations in lists
	 * @param clockConstraintSubstring
	 * @return
	 */
	public List<ClockConstraint> defineClockConstraints(String clockConstraintSubstring){
		logger.writeOutput(Logger.DEBUG, "StringExtractor -> defineClockConstraints");
		List<ClockConstraint> clockConstraints = new ArrayList<ClockConstraint>();
				
		// Any exception is printed and ends parsing; the constraints parsed so far are still
		// returned.
		try{
			// remove space chars if existing
			clockConstraintSubstring = clockConstraintSubstring.replaceAll("\\s+", "");
				
			while(clockConstraintSubstring.length() > 0){
				// save ClockConstraint in a new ClockConstraint object
				// and remove it from the string		
				String ccStringWithOutPrefix = ""; // will be without clockprefix
				int connectorpos = 0; // position of next && or ||
				String TmpClockConstraint = ""; // Cc without || or &&				
				
				// check whether there is another clockconstraint
				if((connectorpos = clockConstraintSubstring.indexOf("&&")) > -1){
					TmpClockConstraint = clockConstraintSubstring.substring(0, connectorpos);
				}
				else if((connectorpos = clockConstraintSubstring.indexOf("||")) > -1){
					TmpClockConstraint = clockConstraintSubstring.substring(0, connectorpos);
				} // no more Constraints
				else{						
					TmpClockConstraint = clockConstraintSubstring;
				}
				
				// there can be max one operator
				int operatorCount = 0;
				int operatorpos = 0;
				ClockConstraint cc = new ClockConstraint();
				cc.setClockConstraintString(TmpClockConstraint);
				// Keeps the unprefixed text, so that its length can be used to cut the input at
				// the end of the piece.
				ccStringWithOutPrefix = TmpClockConstraint;
				// The loop ends after one pass when the clock side is accepted; otherwise the next
				// pass hits the count check and breaks.
				while(TmpClockConstraint.length() > 0){
					operatorCount++;
						// A strict "<" or ">" is taken only when no '=' follows, so "x>=5" falls
						// through to ">=". A piece ending in the operator makes charAt throw.
						if((operatorpos = TmpClockConstraint.indexOf(">")) > -1 
								&& TmpClockConstraint.charAt(operatorpos+1) != '='){
							 // extract the operator
							 cc.setOperator(">");
						}
						else if((operatorpos = TmpClockConstraint.indexOf("<")) > -1 
								&& TmpClockConstraint.charAt(operatorpos+1) != '='){
							 cc.setOperator("<");					
						}
						else if ((operatorpos = TmpClockConstraint.indexOf(">=")) > -1 ){
							cc.setOperator(">=");
						}
						else if ((operatorpos = TmpClockConstraint.indexOf("<=")) > -1){
							cc.setOperator("<=");
						}
						else if ((operatorpos = TmpClockConstraint.indexOf(":=")) > -1){
							// reset
							cc.setOperator(":=");
						}
						else if ((operatorpos = TmpClockConstraint.indexOf("==")) > -1){
							cc.setOperator("==");
						}	
					
					if(operatorCount>1){
						// don't allow more than 1
						logger.writeOutput(Logger.ERROR, "You have to split up the ClockConstraint: " + TmpClockConstraint);
						logger.writeOutput(Logger.HINT, "You can connect them with &&");						
						break;
					}
					
					// A piece with no operator leaves operatorpos at -1, so this substring throws
					// and the outer catch ends parsing.
					String firstPart = TmpClockConstraint.substring(0, operatorpos);
					// check if it is a valid clock
					Boolean IsInteger = false;
					try{ 
						Integer.parseInt(firstPart);
						IsInteger = true;
					}catch(Exception ex){ }
					// A numeric clock side such as "5<x" is not split; the constraint is still
					// added without a clock name.
					if(IsInteger)
					{
						System.out.println("Sorry there is something wrong with your clock constraint: " + TmpClockConstraint);
						System.out.println("Maybe you need to switch the position of value and clock");
					}
					else
					{
						cc.setValue(TmpClockConstraint.substring(operatorpos + cc.getOperator().length()));	
						
						// check if there is a minus between two clocknames
						int minusIndex = 0;
						// For a difference such as "x-y<5" the value becomes "5+y".
						if((minusIndex = firstPart.indexOf("-")) > -1){
							try{
								String clockName = firstPart.substring(0, minusIndex).trim();
								cc.setClockname(Constants.CLOCKPREFIX+clockName);
								cc.setClockConstraintString(cc.getClockConstraintString().replace(clockName, Constants.CLOCKPREFIX + clockName));
								cc.setValue(cc.getValue()+"+"+firstPart.substring(minusIndex+1).trim());
							}
							catch(Exception ex){
								ex.printStackTrace();
							}
						} else {
							cc.setClockname(Constants.CLOCKPREFIX+firstPart);	
							cc.setClockConstraintString(cc.getClockConstraintString().replace(firstPart, Constants.CLOCKPREFIX + firstPart));						
						}
						TmpClockConstraint = ""; // get out of the while loop
					}						
					// Added whether or not the clock side was accepted.
					clockConstraints.add(cc);						
				}				
				
				// Drops the consumed piece from the input; both connectors are two characters
				// long.
				clockConstraintSubstring = clockConstraintSubstring.substring((ccStringWithOutPrefix).length());
				
				// ClockConstraint split element found
				if(connectorpos > -1){
					// remove the connector
					clockConstraintSubstring = clockConstraintSubstring.substring(2);
				}							
			}					
		}catch(Exception ex){		
			ex.printStackTrace();
		}		
		return clockConstraints;
	}
	
	
	/**
	 * Splits up a feature list substring into its features
	 * @param FeatureSubstring : Feature list from the guard comment
	 * @return List<FtaFeatureMapping>
	 */
	public List<FtaFeatureMapping> defineFeatures(String FeatureSubstring) {
			logger.writeOutput(Logger.DEBUG, "StringExtractor -> defineFeatures");
			List<FtaFeatureMapping> features = new ArrayList<FtaFeatureMapping>();			
			// remove space chars if existing
			FeatureSubstring = FeatureSubstring.replaceAll("\\s+", "");			
			while(FeatureSubstring.length() > 0){
				FtaFeature fta_feature = new FtaFeature();
				FtaFeatureMapping fta_featureMapping = new FtaFeatureMapping();				
				int connectorPos = 0; // position of nex && or ||
				String tmpFeatureSubstring = ""; // Feature without || or &&				
				// check whether there is another Feature
				if((connectorPos = FeatureSubstring.indexOf("&&")) > -1){
					tmpFeatureSubstring = FeatureSubstring.substring(0, connectorPos);
				}
				else if((connectorPos = FeatureSubstring.indexOf("||")) > -1){
					tmpFeatureSubstring = FeatureSubstring.substring(0, connectorPos);
				} // no more Features
				else{						
					tmpFeatureSubstring = FeatureSubstring;
				}				
				// stop on an empty feature
				if(tmpFeatureSubstring == null || tmpFeatureSubstring.isEmpty()){
					break;
				}
				logger.writeOutput(Logger.DEBUG, "\t" + tmpFeatureSubstring);
				// not operator ! in constraints equals a false enabled feature in constraints
				int exclamationMark = 0;
				// exclamationMark counts the removed '!', so that the full original length is cut
				// from the input below.
				if(tmpFeatureSubstring.charAt(0) == '!'){
					fta_featureMapping.setStatus(false);
					exclamationMark++;
					// delete ! from the first index
					tmpFeatureSubstring = tmpFeatureSubstring.substring(1);
				}
				else {
					fta_featureMapping.setStatus(true);
				}	
				fta_feature.setName(tmpFeatureSubstring);
				fta_featureMapping.setFta_feature(fta_feature);
				// add feature
				features.add(fta_featureMapping);					
				// remove Feature string
				FeatureSubstring = FeatureSubstring.substring(tmpFeatureSubstring.length()+exclamationMark);			
				// connector found
				if(connectorPos > -1){
					// remove the connector
					FeatureSubstring = FeatureSubstring.substring(2);
				}
			}			
			return features;
	}
	
	/**
	 * Filters the guard of the edge for the features and divides them into enabled and disabled features
	 * @param guard			
	 * @return
	 */
	public Map<String, Boolean> getFeaturesFromTraceEgde(String guard){		
		Map<String, Boolean> features = new HashMap<String, Boolean>();
	
		// string name of all features
		String featureString = getFeatureStringFromGuard(guard);
		
		List<FtaFeatureMapping> mapping = defineFeatures(featureString);
		if(mapping == null){
			return null;
			}
		for(int i = 0; i<mapping.size(); i++)
		{
			features.put(mapping.get(i).getFta_feature().getName(), mapping.get(i).getStatus());
		}
		
		return features;
	}
	
	/**
	 * For "x<5 && A && !B" the result is "A && !B". Parts containing '<', '>' or '=' (also "!=")
	 * and a part that is "1", spaces aside, are skipped. If the last part is skipped, a trailing " && "
	 * remains, and defineFeatures drops it.
	 */
	private String getFeatureStringFromGuard(String guard){
		// extract features
		String response = "";
		String[] guards = guard.split("&&");
		for(int i = 0; i<guards.length; i++){
			if(guards[i].contains("<") || guards[i].contains(">") || guards[i].contains("=") || guards[i].trim().equals("1")){
				continue;
			}
			else{
				response += guards[i].trim();
				if(i < guards.length - 1)
				{
					response += " && ";
				}
			}
		}
		logger.writeOutput(Logger.DEBUG, "Features: " + response);		
		return response;
	}
	
}
