package Helper;

import Model.Fta.FtaFeature;
import Model.Pta.PtaParameter;
import Model.Shared.Action;
import Model.StateCase.ScEvent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Each method returns a new list keeping the first occurrence per name, in input order, except
 * removeParameterByName, which edits its argument. The nested scans are quadratic in list size.
 */
public class DuplicateChecker {


    /**
     * Method to remove all duplicates from a list of strings.
     *
     * @param strings the input list of strings.
     * @return the list without any duplications
     */
    public static List<String> removeDuplicateStrings(List<String> strings) {
        List<String> response = new ArrayList<String>();
        int arraysize = strings.size();
        for (int i = 0; i < arraysize; i++) {
            Boolean add = true;
            // Empty strings are always dropped. A null element throws NullPointerException here.
            if (!strings.get(i).equals("")) {
                int responsesize = response.size();
                for (int j = 0; j < responsesize; j++) {
                    if (strings.get(i).equals(response.get(j))) {
                        add = false;
                    }
                }
            } else {
                add = false;
            }
            if (add) {
                response.add(strings.get(i));
            }
        }
        return response;
    }

    /**
     * Method to remove all duplicates from a list of features.
     *
     * @param features list of features
     * @return the list without any duplications
     */
    public static List<FtaFeature> removeDuplicatesFeatures(List<FtaFeature> features) {
        List<FtaFeature> response = new ArrayList<FtaFeature>();
        for (int i = 0; i < features.size(); i++) {
            Boolean add = true;
            for (int j = 0; j < response.size(); j++) {
                if (features.get(i).getName().equals(response.get(j).getName())) {
                    add = false;
                }
            }
            if (add) {
                response.add(features.get(i));
            }
        }
        return response;
    }

    /**
     * Method to remove all duplicates from a list of events.
     *
     * @param events list of events
     * @return the list without any duplications
     */
    public static List<ScEvent> removeDuplicatedEvents(List<ScEvent> events) {
        List<ScEvent> response = new ArrayList<ScEvent>();
        int eventsize = events.size();
        for (int i = 0; i < eventsize; i++) {
            Boolean add = true;
            // Events whose name contains "Event #" are always dropped, not just deduplicated.
            if (events.get(i).getObject().getName().contains(Constants.STATECASEEVENTIDENTIFIER) == false) {
                int responsesize = response.size();
                for (int j = 0; j < responsesize; j++) {
                    if (events.get(i).getObject().getName().equals(response.get(j).getObject().getName())) {
                        add = false;
                    }
                }
            } else {
                add = false;
            }
            if (add) {
                response.add(events.get(i));
            }
        }
        return response;
    }

    /**
     * Method to remove all duplicates from a list of actions.
     *
     * @param actions list of actions
     * @return the list without any duplications
     */
    public static List<Action> removeDuplicatesAction(List<Action> actions) {
        List<Action> response = new ArrayList<Action>();
        int actionsize = actions.size();
        for (int i = 0; i < actionsize; i++) {
            Boolean add = true;
            int responsesize = response.size();
            for (int j = 0; j < responsesize; j++) {
                // Actions count as duplicates by name alone, even if other fields differ.
                if (actions.get(i).getName().equals(response.get(j).getName())) {
                    add = false;
                }
            }
            if (add) {
                response.add(actions.get(i));
            }
        }
        return response;
    }

    /**
     * Method to check if a action with the parameter appears given list.
     *
     * @param actions list of actions
     * @param action  action to check
     * @return true, if the list contains the action
     */
    public static Boolean actionExists(List<Action> actions, Action action) {
        // A null list or null action gives false rather than throwing.
        if (actions == null || action == null) {
            return false;
        }
        for (int i = 0; i < actions.size(); i++) {
            if (actions.get(i).getName().equals(action.getName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Removes all parameters whose name appears more than once in the given
     * parameters, keeping the first occurrence.
     *
     * @param parameters parameters to clean
     * @return cleaned parameters
     */
    public static List<PtaParameter> removeDuplicateParameter(List<PtaParameter> parameters) {
        List<PtaParameter> result = new ArrayList<PtaParameter>();
        List<String> parameterNames = new ArrayList<String>();
        Iterator<PtaParameter> iterator = parameters.iterator();
        while (iterator.hasNext()) {
            PtaParameter tmp = iterator.next();
            // Only the first parameter with a given name is kept; later ones with other values are
            // discarded.
            if (parameterNames.contains(tmp.getName()))
                continue;
            result.add(tmp);
            parameterNames.add(tmp.getName());
        }
        return result;
    }


    /**
     * Checks for duplicate path conditions, removes them and returns the modified path conditions list.
     * @param pathconditions to check
     * @return pathconditions, which are not contained more often.
     */
    public static List<String> removeDuplicatePathConditions(List<String> pathconditions) {
        List<String> resultingPathConditions = new ArrayList<>();

        for (String pathCondition : pathconditions) {
            // Empty strings are dropped. A null entry passes the empty check and is kept once.
            if (!resultingPathConditions.contains(pathCondition) && !"".equals(pathCondition)) {
                resultingPathConditions.add(pathCondition);
            }
        }

        return resultingPathConditions;
    }


    /**
     * Removes the given parameter by name from the parameters.
     *
     * @param parameters    List of parameters
     * @param parameterName name of parameter to remove
     * @return the result (parameters without the removed param) or if no match
     * all parameters unchanged.
     */
    public static List<PtaParameter> removeParameterByName(List<PtaParameter> parameters, String parameterName) {
        // This changes the caller's list in place and removes only the first parameter with that
        // name.
        for (PtaParameter p : parameters) {
            if (p.getName().equals(parameterName)) {
                parameters.remove(p);
                // Returning right after remove ends the for-each loop before its iterator can
                // throw ConcurrentModificationException.
                return parameters;
            }
        }
        return parameters;
    }


    /**
     * Checks if the given feature mapping equals one of the given path configurations. I.e. they contain the same
     * features with the same value
     *
     * @param features           with boolean mapping
     * @param pathConfigurations boolean mappings to check against
     * @return if the given features are equal to one of the path configurations
     */
    public static boolean pathConfigurationExists(Map<String, Boolean> features, List<Map<String, Boolean>> pathConfigurations) {
        for (Map<String, Boolean> map : pathConfigurations) {
            // With sizes equal, checking that every entry of map is in features with the same
            // value is enough to show the two maps are equal.
            if (features.size() == map.size()) {
                // An empty mapping matches any empty configuration in the list.
                if (features.isEmpty()) {
                    return true;
                }

                boolean featuresAllEqual = true;
                for (Map.Entry<String, Boolean> f : map.entrySet()) {
                    if (!features.containsKey(f.getKey()) || (f.getValue() != features.get(f.getKey()))) {
                        featuresAllEqual = false;
                        break;
                    }
                }

                if (featuresAllEqual) {
                    return true;
                }
            }
        }
        return false;
    }

}
