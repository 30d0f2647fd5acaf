package Helper;

import Model.Fta.FtaFeature;
import Model.Fta.FtaModel;

import de.evdaro.variability.featuremodel.MFeature;
import de.evdaro.variability.featuremodel.MFeatureModel;
import de.evdaro.variability.maki.dice.core.expression.SATPlainEFMExpressionDeparser;

import java.util.Iterator;
import java.util.Map;

public class FeatureHelper {

    /**
     * Checks, if all features of the FTA exist in the FM and so the FTA fits to
     * the FM.
     *
     * @param ftaModel the fta model to check
     * @param fm       the fm model to check
     * @return true if every FTA feature exists in the FM.
     */
    public static boolean checkIfFeatureModelFitsToFTA(FtaModel ftaModel, MFeatureModel fm) {
        // Names are compared case-sensitively. Only the first missing feature is logged before
        // returning false. An FTA with no features always fits.
        for (FtaFeature ftaFeature : ftaModel.getAllFeatures()) {
            boolean featureExists = false;
            String ftaFeatureName = ftaFeature.getName();
            for (MFeature fmFeature : fm.getFeatures()) {
                String fmFeatureName = fmFeature.getName();
                if (ftaFeatureName.equals(fmFeatureName)) {
                    featureExists = true;
                }
            }
            if (!featureExists) {
                Logger logger = Logger.getInstance();
                logger.writeOutput(Logger.ERROR, "The Feature-Model doesn't fit to the Feature Timed Automata. Please check your Input. One missing Feature is: " + ftaFeatureName + ". Maybe check for " +
                        "capitalization.");
                return false;
            }
        }

        return true;
    }


    /**
     * For {f_A=true, f_B=false} with prefix "f_", this returns ADDITIONALCONDITION + "A &&  ! B )
     * ". An empty mapping returns "". Terms follow the map's iteration order.
     */
    public String createConstraintStringFromFeatureMapping(Map<String, Boolean> pathConstraint, String featurePrefix) {
        String constraintString = "";
        Iterator<Map.Entry<String, Boolean>> it = pathConstraint.entrySet().iterator();

        if (it.hasNext()) {
            constraintString += SATPlainEFMExpressionDeparser.ADDITIONALCONDITION;

            while (it.hasNext()) {
                Map.Entry<String, Boolean> e = it.next();
                if (!e.getValue()) {
                    constraintString += " ! ";
                }

                // strip the given prefix from the feature name
                String featureName = e.getKey();
                // Only a matching prefix is removed. A null prefix leaves names unchanged.
                if (featurePrefix != null && featureName.startsWith(featurePrefix)) {
                    featureName = featureName.substring(featurePrefix.length());
                }

                constraintString += featureName;

                if (it.hasNext()) {
                    constraintString += " && ";
                }
            }
            constraintString += " ) && ";
        }

        if (constraintString.trim().endsWith("&&")) {
            // Cutting 3 characters is right only because every non-empty result ends with the
            // literal " ) && ", leaving " ) ".
            constraintString = constraintString.substring(0, constraintString.length() - 3);
        }
        return constraintString;
    }


    /**
     * Creates constraint from pathconditon
     *
     * @param pathCondition to be handled.
     * @return String of the pathcondition.
     */
    public static String convertPathConditionToString(Map<String, Boolean> pathCondition) {

        // For {A=true, B=false}, this gives "A & !B". An empty map gives "". Order follows the
        // map's iteration order.
        String pathConditionString = "";
        Iterator<Map.Entry<String, Boolean>> it = pathCondition.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, Boolean> e = it.next();
            if (!e.getValue()) {
                pathConditionString += "!";
            }
            pathConditionString += e.getKey();
            if (it.hasNext()) {
                pathConditionString += " & ";
            }
        }
        return pathConditionString;
    }


}
