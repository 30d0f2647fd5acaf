package Controller;

import Core.ImitatorFile;
import Core.TsGenerator.ParametricTsGenerator;
import Core.TsGenerator.StateSpaceTsGenerator;

import Helper.Constants;
import Helper.Logger;

import Model.Pta.PtaLocation;
import Model.Pta.PtaModel;
import Model.Pta.PtaTestSuite;

import de.evdaro.variability.featuremodel.MFeatureModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Turns a PTA model into imitator file lines and builds test suites from them, with one test goal
 * per location of every automaton.
 */
public class PtaController {

    protected Logger logger = Logger.getInstance();

    /**
     * creates a parametric testsuite for a given pta model. The model will be transformed into an imitator model.
     * The testgoals for the model will be automatically generated.
     * @param pta_model the pta model for which the testsuite will be created
     * @param targetFileName the target filename for the testsuite
     * @param directory the directory to which the testsuite will be written
     * @param fm the feature model for the pta model
     * @return the parametric testsuite
     */
    public PtaTestSuite createParametricTestSuite(PtaModel pta_model, String targetFileName,
                                                  String directory, MFeatureModel fm, Boolean reuse) {

        logger.writeOutput(Logger.DEBUG, "PtaController -> createParametricTestSuiteWithPreCalculatingAllConfigurations");

        List<List<String>> imitatorLines = createImitatorFileFromPTA(pta_model, targetFileName, directory);

        if (pta_model == null || pta_model.getAutomata() == null) {
            return null;
        }
        if (pta_model.getAutomata().size() < 1) {
            logger.writeOutput(Logger.ERROR, "No automaton found for the models.");
            return null;
        }

        //process the inputfile name

        String file = "";
        // The name is chosen in this order: the target name, then the model name, then name
        // fragments from the automata, then the default model name; the directory, with a "/"
        // added, is put in front of it.
        if (targetFileName != null && !targetFileName.equals("")) {
            file = targetFileName;
        }

        if (file.equals("")) {
            if (pta_model.getName() == null || pta_model.getName().equals("")) {
                // Uses the first three characters of each automaton name longer than three, e.g.
                // automata "Train", "Gate", "Ctl" give "TraGat". Names of three characters or
                // fewer add nothing.
                for (int i = 0; i < pta_model.getAutomata().size(); i++) {
                    if (pta_model.getAutomata().get(i).getName().length() > 3) {
                        file = file + pta_model.getAutomata().get(i).getName().substring(0, 3);
                    }
                }
            } else {
                file = pta_model.getName();
            }
        }
        if (file.equals("")) {
            file = Constants.DEFAULTMODELNAME;

        }

        if (directory != null && !directory.equals("")) {
            if (!directory.endsWith("/")) {
                directory = directory + "/";
            }
            file = directory + file;
        }

        //file ends with .imi

        file = file + ".imi";

        //create start tescases
        List<String> testgoals = new ArrayList<>();
        // Fewer than three line groups means no usable imitator model, so null is returned before
        // any goal is built.
        if (imitatorLines == null || imitatorLines.size() < 3) {
            return null;
        }

        for (int i = 0; i < pta_model.getAutomata().size(); i++) {

            for (PtaLocation pl : pta_model.getAutomata().get(i).getLocations()) {

                // Goal format example: automaton "Train" with location "far" gives "[Train] = " +
                // prefix + "far".
                testgoals.add("[" + pta_model.getAutomata().get(i).getName() + "] = " +
                        Constants.IMITATORLOCATIONPREFIX + pl.getName());
            }
        }

        ParametricTsGenerator pTcg = new ParametricTsGenerator();

        return pTcg.createParametricTestSuite(pta_model, file, testgoals, imitatorLines, fm, reuse);
    }

    /**
     * creates a parametric testsuite for a given pta model using the full state space. The model will be transformed
     * into an imitator model. The testgoals for the model will be automatically generated.
     * @param pta_model the pta model for which the testsuite will be created
     * @param targetFileName not used for the file name of the testsuite
     * @param directory the directory to which the testsuite will be written
     * @param fm the feature model for the pta model
     * @return the parametric testsuite
     */
    public PtaTestSuite createParametricTestSuiteWithFullStateSpace(PtaModel pta_model, String targetFileName,
                                                  String directory, MFeatureModel fm, Boolean reuse) {

        logger.writeOutput(Logger.DEBUG, "PtaController -> createParametricTestSuiteWithPreCalculatingAllConfigurations");

        List<List<String>> imitatorLines = createImitatorFileFromPTA(pta_model, targetFileName, directory);

        if (pta_model == null || pta_model.getAutomata() == null) {
            return null;
        }
        if (pta_model.getAutomata().size() < 1) {
            logger.writeOutput(Logger.ERROR, "No automaton found for the models.");
            return null;
        }

        //process the inputfile name

        String fileName = "";
        String file = "";
        // fileName is a local empty string, so the name comes only from the directory, the model
        // name, the automaton names or the default.
        if (fileName != null && fileName != "") {
            file = fileName;
        }

        if (directory != null && !directory.equals("")) {
            if (!directory.endsWith("/")) {
                directory = directory + "/";
            }
            file = directory + file;
        }

        if (file.equals("")) {
            if (pta_model.getName() == null || pta_model.getName().equals("")) {
                for (int i = 0; i < pta_model.getAutomata().size(); i++) {
                    if (pta_model.getAutomata().get(i).getName().length() > 3) {
                        file = file + pta_model.getAutomata().get(i).getName().substring(0, 3);
                    }
                }
            } else {
                file = pta_model.getName();
            }
        }
        if (file.equals("")) {
            file = Constants.DEFAULTMODELNAME;
        }

        // A set directory makes file end with "/", which skips the fallbacks above. The default
        // name is appended so the result is e.g. "out/" + default name + ".imi" and never just
        // "out/.imi".
        if (file.charAt(file.length()-1) == '/')
        {
            file = file + Constants.DEFAULTMODELNAME;
        }

        //file ends with .imi

        file = file + ".imi";

        //create start tescases
        List<String> testgoals = new ArrayList<>();
        if (imitatorLines == null || imitatorLines.size() < 3) {
            return null;
        }

        for (int i = 0; i < pta_model.getAutomata().size(); i++) {

            for (PtaLocation pl : pta_model.getAutomata().get(i).getLocations()) {

                testgoals.add("[" + pta_model.getAutomata().get(i).getName() + "] = " +
                        Constants.IMITATORLOCATIONPREFIX + pl.getName());
            }
        }

        StateSpaceTsGenerator spTsg = new StateSpaceTsGenerator();
        return spTsg.createParametricTestSuiteWithFullStateSpace(pta_model, file, testgoals, imitatorLines, fm, reuse);
    }

    /**
     * creates an imitator model to the given pta model
     * @param pta_model the pta model which will be transformed into imitator model
     * @return a list of string which represents the imi file
     */
    public List<List<String>> createImitatorFileFromPTA(PtaModel pta_model, String fileName, String directory) {

        logger.writeOutput(Logger.DEBUG, "PtaController ->createImitatorFileFromPTA");

        ImitatorFile imitator = new ImitatorFile();

        return imitator.createImitatorStringList(pta_model);
    }

    /**
     * creates an imitator model to the given pta model
     * @param pta_model the pta model which will be transformed into imitator model
     */
    public List<List<String>> createImitatorFileFromPTA(PtaModel pta_model, Map<String,Boolean> currentFeatureMapping) {

        logger.writeOutput(Logger.DEBUG, "PtaController ->createImitatorFileFromPTA");

        ImitatorFile imitator = new ImitatorFile();

        return imitator.createImitatorStringList(pta_model, currentFeatureMapping);
    }
}
