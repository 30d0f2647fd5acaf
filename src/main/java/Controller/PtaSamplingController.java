/*
 * Builds a sampling-based test suite for a PTA model. It converts the model into IMITATOR text
 * lines with the inherited createImitatorFileFromPTA, derives an .imi output path, and creates one
 * goal string per location of every automaton. It then passes these, with the sampling strategies
 * and time limit, to SamplingTSGenerator. The goal list and a list of automaton/location index
 * pairs are filled in step, so entry k of each refers to the same location.
 */
package Controller;

import Core.TsGenerator.SamplingTSGenerator;

import Helper.Constants;
import Helper.Logger;

import Model.PTA.Sampling.PtaSamplingTestSuite;
import Model.Pta.PtaModel;

import de.evdaro.variability.featuremodel.MFeatureModel;

import java.util.ArrayList;
import java.util.List;

public class PtaSamplingController extends PtaController {

    /**
     * creates a testsuite for the given sampling strategies with the max execution time
     */
    public PtaSamplingTestSuite createSamplingTestSuite(PtaModel pta_model, String targetFileName,
                                                    String directory, MFeatureModel fm, Boolean reuse,
                                                    List<String> samplingStrategies, int maxExecutionTime) {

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
        if (targetFileName != null && !targetFileName.equals("")) {
            file = targetFileName;
        }

        // With no target name and an empty model name, the first three characters of each
        // automaton name longer than three are joined, e.g. automata Train and Gate give TraGat,
        // while a three-letter name such as Bus adds nothing; if the result is still empty, the
        // default model name is used.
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

        // A missing trailing slash is added before the directory is put in front, so directory out
        // and name TraGat give out/TraGat, and then .imi is appended.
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
        List<int[]> locations = new ArrayList<>();
        if (imitatorLines == null || imitatorLines.size() < 3) {
            return null;
        }

        for (int i = 0; i < pta_model.getAutomata().size(); i++) {

            for (int j = 0; j < pta_model.getAutomata().get(i).getLocations().size(); j++) {

                String loc_name = pta_model.getAutomata().get(i).getLocations().get(j).getName();

                testgoals.add("[" + pta_model.getAutomata().get(i).getName() + "] = " +
                        Constants.IMITATORLOCATIONPREFIX + loc_name);

                // The pair holds the automaton index and the location index within it, e.g. the
                // second location of the first automaton becomes {0, 1}.
                int[] automaton_loc = {i,j};
                locations.add(automaton_loc);
            }
        }

        SamplingTSGenerator pTcg = new SamplingTSGenerator();

        return pTcg.createSamplingTestSuite(pta_model, file, testgoals, fm, reuse,
                locations, samplingStrategies, maxExecutionTime);
    }
}
