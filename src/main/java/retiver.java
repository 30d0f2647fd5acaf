/*
 * Reads command-line flags into local settings, then drives an InputController through the rest of
 * the run. In order, it checks the verifier tool and the selected methods, sets up logging,
 * collects the source files and derives a target file name. It then starts one test-generation run
 * for each selected method, always in the same fixed order. Uppaal input takes its own path and
 * returns before any feature model is needed. Every other path requires -fm, and each method's
 * block reloads the feature model and the FTA model for its own run.
 */
import Controller.InputController;

import Helper.Constants;
import Helper.Logger;

import Model.Fta.FtaModel;
import Model.PTA.Sampling.PtaSamplingTestSuite;
import Model.Pta.PtaTrace;

import de.evdaro.variability.featuremodel.MFeatureModel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.BasicConfigurator;

public class retiver {

    /**
     * Parses args front to back in one pass. Flags that take values advance i themselves, so the
     * for loop's i++ then lands on the next flag.
     */
    public static void main(String[] args) throws IOException {
        // These final locals are initialised with literals, which makes them compile-time
        // constants, and only constants can be used as the case labels in the switch below.
        final String COMMAND_HELP = "-help";
        final String COMMAND_SOURCE = "-source";
        final String COMMAND_TARGET = "-target";
        final String COMMAND_FEATUREMODEL = "-fm";
        final String COMMAND_LOGFILE = "-logFile";
        final String COMMAND_LOGLEVEL = "-logLevel";
        final String COMMAND_VERIFYOPTIONS = "-ve";
        final String COMMAND_VERIFY_WITH_PRODUCTBYPRODUCT = "-pbp";
        final String COMMAND_VERIFY_WITH_FAMILYBASED = "-fb";
        final String COMMAND_VERIFY_WITH_PTA = "-pta";
        final String COMMAND_VERIFY_WITH_TA = "-ta";
        final String COMMAND_REUSE = "-reuse";
        final String COMMAND_TABVIEW = "-tabView";
        final String COMMAND_KEEPTRACES = "-keepTraces";
        final String COMMAND_UPPAALFILE = "-uppaalFile";
        final String COMMAND_FULLSTATESPACE = "-stateSpace";
        final String COMMAND_PTASAMPLING = "-ptasampling";
        final String COMMAND_PTAMIN = "-ptamin";
        final String COMMAND_PTAMAX = "-ptamax";
        final String COMMAND_EXECUTIONTIMEOUT = "-maxExecutionTime";
        final String COMMAND_ONLYPARAMETER = "-onlyParameter";
        final String COMMAND_COMBINETRANSITIONS = "-combineTransitions";

        //init List
        List<File> sourceFiles = new ArrayList<File>();

        // Holds each -ve value in the order given. Constants.VERIFYTAOPTIONS is appended after
        // parsing, so it always comes last.
        List<String> verifyoptions = new ArrayList<String>();

        //init config parameters;
        Boolean productByProduct = false;
        // All method flags start false and are only ever set to true by the switch. Later blocks
        // may clear pta again to stop the plain PTA run from repeating work.
        Boolean familyBased = false;
        Boolean pta = false;
        Boolean simpleTa = false;
        Boolean reuse = false;
        Boolean logToFile = false;
        Boolean isUppaalFile = false;
        Boolean keepTraces = false;
        Boolean fullStateSpace = false;
        Boolean onlyParameter = false;
        Boolean combineTransitions = false;
        Boolean tabView = false;
        String logLevel = null;
        String targetDir = "";
        String fmFile = "";
        Boolean ptamin = false;
        Boolean ptamax = false;
        // Default in seconds per the log messages. It is kept when -maxExecutionTime is missing
        // its value or that value does not parse as an int.
        int maxExecutionTime = 100;
        Boolean ptasampling = false;

        Logger logger = Logger.getInstance();
        InputController inputController = new InputController();

        // Sets up log4j's root logger with a console appender before anything else runs.
        BasicConfigurator.configure();

        //Without arguments, point the user to the help command.
        if (args.length == 0) {
            logger.writeOutput(Logger.ERROR, "No arguments");
            logger.writeOutput(Logger.RESULT, "Type retriver " + COMMAND_HELP + " for a list of commands.");
            return;
        }

        for (int i = 0; i < args.length; i++) {
            // Quotes are removed in place before matching, so an argument given as "-fm" (with its
            // quotes) still matches COMMAND_FEATUREMODEL, and quoted paths arrive without quotes.
            args[i] = args[i].replace("\"", ""); // To Remove " from Input
            switch (args[i]) {
                // Takes every following argument up to the next one that starts with "-". For
                // example, "-source a.xta b.xta -fm fm.xml" adds a.xta and b.xta and leaves i on
                // b.xta, so the loop continues at -fm. If -source is directly followed by another
                // flag, no file is added and no error is logged.
                case COMMAND_SOURCE:
                    if (args.length > i + 1) {
                        while ((args.length > i + 1) && (!args[i + 1].startsWith("-"))) {
                            File f = new File(args[i + 1]);
                            sourceFiles.add(f);
                            i++;
                        }
                    } else {
                        logger.writeOutput(Logger.ERROR, "No sourcefile found.");
                        return;
                    }
                    break;
                // A missing value only logs an error; parsing goes on with targetDir still "".
                case COMMAND_TARGET:
                    if (args.length > i + 1) {
                        targetDir = args[++i];
                    } else {
                        logger.writeOutput(Logger.ERROR, "No targetdirection found.");
                    }
                    break;
                // The argument after -ve is taken as its value whatever it is, even if it starts
                // with "-". A trailing -ve with no value is skipped silently.
                case COMMAND_VERIFYOPTIONS:
                    if (args.length > i + 1) {
                        verifyoptions.add(args[++i]);
                    }
                    break;
                // Unlike -target, a missing feature-model path ends the program.
                case COMMAND_FEATUREMODEL:
                    if (args.length > i + 1) {
                        fmFile = args[i + 1];
                        i++;
                    } else {
                        logger.writeOutput(Logger.HINT, "No Feature-Model found.");
                        return;
                    }
                    break;
                // Returns at once, so any arguments after -help are never parsed.
                case COMMAND_HELP:
                    inputController.printRetiverHelp();
                    return;
                // Replaces the logger with the file-logging instance. Messages written before this
                // flag went through the earlier instance.
                case COMMAND_LOGFILE:
                    logToFile = true;
                    logger = Logger.getInstance(true);
                    break;
                // Without a value, logLevel stays null and is passed to initiateLogging as null.
                case COMMAND_LOGLEVEL:
                    if (args.length > i + 1) {
                        logLevel = args[i + 1];
                        i++;
                    } else {
                        logger.writeOutput(Logger.ERROR, "No LogLevel found. Using Silent");
                    }
                    break;
                case COMMAND_VERIFY_WITH_PRODUCTBYPRODUCT:
                    productByProduct = true;
                    break;
                case COMMAND_VERIFY_WITH_FAMILYBASED:
                    familyBased = true;
                    break;
                case COMMAND_VERIFY_WITH_PTA:
                    pta = true;
                    break;
                case COMMAND_VERIFY_WITH_TA:
                    simpleTa = true;
                    break;
                // Sampling also sets pta, so checkIfAnyVerifyingMethodIsSet counts it as a chosen
                // method even though no separate PTA flag was given.
                case COMMAND_PTASAMPLING:
                    ptasampling = true;
                    pta = true;
                    break;
                case COMMAND_REUSE:
                    reuse = true;
                    break;
                case COMMAND_KEEPTRACES:
                    keepTraces = true;
                    break;
                case COMMAND_FULLSTATESPACE:
                    fullStateSpace = true;
                    break;
                case COMMAND_TABVIEW:
                    tabView = true;
                    break;
                case COMMAND_ONLYPARAMETER:
                    onlyParameter = true;
                    break;
                // -ptamin and -ptamax also turn on pta for the same method check; the block at 248
                // clears it again.
                case COMMAND_PTAMIN:
                    ptamin = true;
                    pta = true;
                    break;
                case COMMAND_PTAMAX:
                    ptamax = true;
                    pta = true;
                    break;
                // The value is skipped even when it fails to parse. For example,
                // "-maxExecutionTime abc" consumes abc and keeps 100.
                case COMMAND_EXECUTIONTIMEOUT:
                    if (args.length > i + 1) {
                        try {
                            maxExecutionTime = Integer.parseInt(args[i + 1]);
                        }
                        catch (Exception e) {
                            logger.writeOutput(Logger.ERROR, "No maxExecutionTime found. Using 100 s");
                        }
                        i++;
                    } else {
                        logger.writeOutput(Logger.ERROR, "No maxExecutionTime found. Using 100 s");
                    }
                    break;
                case COMMAND_UPPAALFILE:
                    isUppaalFile = true;
                    break;
                case COMMAND_COMBINETRANSITIONS:
                    combineTransitions = true;
                    break;
                // Any argument no case matches stops the program. The message gives its position
                // in args and is printed in ANSI red straight to standard output.
                default: {
                    System.out.println(Constants.ANSI_RED + "Argument " + i + " " + args[i] + " is an unknown command." + Constants.ANSI_RESET);
                    return;
                }
            }
        }

        // Appended after parsing, so it is present in every run and follows the user's -ve values.
        verifyoptions.add(Constants.VERIFYTAOPTIONS);
        if(inputController.checkIfVerifyingOptionIsSelected(verifyoptions)){
            logger.writeOutput(Logger.HINT, "No Verifying Options are selected");
        }

        // The verifier tool is only required for product-by-product, family-based and simple TA
        // runs; the PTA paths pass this check without it.
        if (!inputController.checkIfVerifytaIsInstalled() && (productByProduct || familyBased || simpleTa)) {
            logger.writeOutput(Logger.ERROR, "The commandline tool Verifyta could not be found. Maybe you have to install it or add it to the path-Variables");
            logger.writeOutput(Logger.ERROR, "You can get the academic one on www.uppaal.org. For the installation link, have a look at the README File of " + Constants.TOOLNAME + ".");
            return;
        }

        // Returns without a message of its own when no method is selected.
        if (!inputController.checkIfAnyVerifyingMethodIsSet(productByProduct,familyBased,pta,simpleTa, fullStateSpace)) {
            return;
        }

        // The result is not used, so the run continues whatever the check finds.
        inputController.checkIfTargetDirectionIsSet(targetDir);

        // Called after the whole loop so that both -logLevel and -logFile are applied no matter
        // where they appeared on the command line.
        inputController.initiateLogging(logLevel, logToFile);

        //Get all Files from uppaal or xta-project files from one or more sources
        List<File> files = inputController.getSourceFiles(sourceFiles, isUppaalFile);
        String targetFileName = inputController.getTargetFileNameFromProject(files);

        //init model and featuremodel
        FtaModel fta_model = null;
        MFeatureModel fm = null;

        // Uppaal input returns here, before the feature-model check, so -fm is not needed for it
        // and none of the method blocks below run.
        if (isUppaalFile) {
            inputController.startTCGForUppaalFiles(files, verifyoptions,reuse, keepTraces, tabView);
            return;
        }

        // fmFile stays "" unless -fm was given, in which case the else branch ends the run with an
        // error.
        if(fmFile != null && !fmFile.isEmpty()) {


            // Each method block reloads both models itself, so several flags in one run each work
            // on freshly loaded models.
            if (productByProduct) {
                fm = inputController.getFeatureModelFromXml(fmFile);
                fta_model = inputController.getFtaModelFromStateCase(files, null);
                inputController.startTcgWithProductByProduct(fta_model, fm, verifyoptions, reuse, keepTraces, tabView);
            }

            if (familyBased) {
                fm = inputController.getFeatureModelFromXml(fmFile);
                fta_model = inputController.getFtaModelFromStateCase(files, null);
                inputController.startTcgWithFamilyBased(fta_model, fm, verifyoptions, reuse, keepTraces, tabView);
            }

            // Clearing pta here keeps the block at 274 from also running when -pta, -ptamin or
            // -ptamax are combined. The last argument, true, is passed only on this call.
            if (ptamin || ptamax)
            {
                pta = false;
                fm = inputController.getFeatureModelFromXml(fmFile);
                fta_model = inputController.getFtaModelFromStateCase(files, null);
                inputController.startTcgWithParametricConstraintsforSampling(fta_model, targetFileName,targetDir,
                        fm, reuse, keepTraces, onlyParameter, combineTransitions, tabView , ptamin, ptamax, maxExecutionTime, true);
                // Gathers one path condition per trace from the suite produced by the previous
                // call.
                List<Map<String, Boolean>> pathconditions = new ArrayList<Map<String, Boolean>>();
                // This reads the suite that the previous call left in inputController.ts, and the
                // cast requires it to be a PtaSamplingTestSuite; there is none when a model could
                // not be loaded.
                if (inputController.ts != null)
                {
                    for (PtaTrace trace: ((PtaSamplingTestSuite) inputController.ts).getPtaTraces())
                    {
                        pathconditions.add(trace.getPathCondition());
                    }
                }
            }

            // Can run in the same invocation as the min/max block above; clearing pta afterwards
            // likewise skips the plain PTA block.
            if (ptasampling) {
                inputController.startSamplingComputation(fmFile, files, targetFileName, targetDir,
                        reuse, keepTraces, onlyParameter, combineTransitions, maxExecutionTime);
                pta = false;
            }

            // Reached with pta still true only when -pta was given and none of -ptamin, -ptamax or
            // -ptasampling were.
            if (pta) {
                fm = inputController.getFeatureModelFromXml(fmFile);
                fta_model = inputController.getFtaModelFromStateCase(files, null);
                inputController.startTcgWithParametricConstraints(fta_model,targetFileName,targetDir,
                        fm, reuse, keepTraces, onlyParameter, combineTransitions, tabView);
            }

            if(fullStateSpace)
            {
                fm = inputController.getFeatureModelFromXml(fmFile);
                fta_model = inputController.getFtaModelFromStateCase(files, null);
                 inputController.startTcgWithParametricConstraintsWithFullStateSpace(fta_model, targetFileName,
                         targetDir, fm, reuse, keepTraces, onlyParameter, combineTransitions, tabView);

            }

            // Runs last among the methods, after any of the feature-model-based runs chosen
            // alongside it.
            if(simpleTa){
                fm = inputController.getFeatureModelFromXml(fmFile);
                fta_model = inputController.getFtaModelFromStateCase(files, null);
                inputController.startTcgWithoutFeatureModel(fta_model, verifyoptions, reuse, keepTraces, tabView);
            }

        }
        else {
            logger.writeOutput(Logger.ERROR, "No Feature-Model found.");
            return;
        }

        // Printed only when the run reaches the end; every early return skips it.
        logger.writeOutput(Logger.RESULT, "Good bye.");
    }
}
