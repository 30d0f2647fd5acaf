/*
 * Entry point that runs a single precomputed sampling computation, with both the min and the max
 * option switched on. It accepts a subset of retiver's flags and parses them the same way. -ve is
 * accepted and its value skipped but never stored, so such command lines are not rejected as
 * unknown. There is no verifier check and no method selection: after logging and the source files
 * are set up, it makes one call to startSamplingComputationprecomputed. isUppaalFile is never set,
 * so sources are always collected as non-Uppaal files.
 */
import Controller.InputController;

import Helper.Constants;
import Helper.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.BasicConfigurator;

public class sampling {

    /**
     * Parsing mirrors retiver.main: quotes are stripped in place, value-taking flags advance i
     * themselves, and any unknown argument ends the program.
     */
    public static void main(String[] args) throws IOException {
        final String COMMAND_HELP = "-help";
        final String COMMAND_SOURCE = "-source";
        final String COMMAND_TARGET = "-target";
        final String COMMAND_FEATUREMODEL = "-fm";
        final String COMMAND_LOGFILE = "-logFile";
        final String COMMAND_LOGLEVEL = "-logLevel";
        final String COMMAND_VERIFYOPTIONS = "-ve";
        final String COMMAND_REUSE = "-reuse";
        final String COMMAND_KEEPTRACES = "-keepTraces";
        final String COMMAND_EXECUTIONTIMEOUT = "-maxExecutionTime";
        final String COMMAND_ONLYPARAMETER = "-onlyParameter";
        final String COMMAND_COMBINETRANSITIONS = "-combineTransitions";

        //init List
        List<File> sourceFiles = new ArrayList<File>();

        //init config parameters;
        Boolean reuse = false;
        Boolean logToFile = false;
        Boolean isUppaalFile = false;
        Boolean keepTraces = false;
        Boolean onlyParameter = false;
        Boolean combineTransitions = false;
        String logLevel = null;
        String targetDir = "";
        String fmFile = "";
        // No flag changes these, so every run asks for both the minimum and the maximum.
        Boolean ptamin = true;
        Boolean ptamax = true;
        // Used unchanged when -maxExecutionTime is missing its value or the value is not a valid
        // int.
        int maxExecutionTime = 10;
        Logger logger = Logger.getInstance();
        InputController inputController = new InputController();

        BasicConfigurator.configure();

        //Without arguments, point the user to the help command.
        if (args.length == 0) {
            logger.writeOutput(Logger.ERROR, "No arguments");
            logger.writeOutput(Logger.HINT, "Type retriver " + COMMAND_HELP + " for a list of commands.");
            return;
        }

        for (int i = 0; i < args.length; i++) {
            args[i] = args[i].replace("\"", ""); // To Remove " from Input
            switch (args[i]) {
                case COMMAND_SOURCE:
                    if (args.length > i + 1) {
                        // Takes following arguments as source paths until one starts with "-". For
                        // example, "-source a.xta -fm fm.xml" adds only a.xta.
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
                case COMMAND_TARGET:
                    if (args.length > i + 1) {
                        targetDir = args[++i];
                    } else {
                        logger.writeOutput(Logger.ERROR, "No targetdirection found.");
                    }
                    break;
                // Consumes the option's value so it is not read as a command on the next pass, but
                // nothing is kept.
                case COMMAND_VERIFYOPTIONS:
                    if (args.length > i + 1) {
                        i++;
                    }
                    break;
                // A missing feature-model path ends the program here. A run without -fm at all
                // passes fmFile as "" to the sampling call.
                case COMMAND_FEATUREMODEL:
                    if (args.length > i + 1) {
                        fmFile = args[i + 1];
                        i++;
                    } else {
                        logger.writeOutput(Logger.HINT, "No Feature-Model found.");
                        return;
                    }
                    break;
                case COMMAND_HELP:
                    // Shows the same help text as retiver; the program ends without running
                    // anything.
                    inputController.printRetiverHelp();
                    return;
                // Swaps in the file-logging logger instance; earlier messages were written through
                // the previous one.
                case COMMAND_LOGFILE:
                    logToFile = true;
                    logger = Logger.getInstance(true);
                    break;
                case COMMAND_LOGLEVEL:
                    if (args.length > i + 1) {
                        logLevel = args[i + 1];
                        i++;
                    } else {
                        logger.writeOutput(Logger.ERROR, "No LogLevel found. Using Silent");
                    }
                    break;
                case COMMAND_REUSE:
                    reuse = true;
                    break;
                case COMMAND_KEEPTRACES:
                    keepTraces = true;
                    break;
                case COMMAND_ONLYPARAMETER:
                    onlyParameter = true;
                    break;
                // The value is consumed even when it fails to parse, so it is never mistaken for a
                // command on the next pass.
                case COMMAND_EXECUTIONTIMEOUT:
                    if (args.length > i + 1) {
                        try {
                            maxExecutionTime = Integer.parseInt(args[i + 1]);
                        }
                        catch (Exception e) {
                            logger.writeOutput(Logger.ERROR, "No maxExecutionTime found. Using 180 s");
                        }
                        i++;
                    } else {
                        logger.writeOutput(Logger.ERROR, "No maxExecutionTime found. Using 90 s");
                    }
                    break;
                case COMMAND_COMBINETRANSITIONS:
                    combineTransitions = true;
                    break;
                default: {
                    System.out.println(Constants.ANSI_RED + "Argument " + i + " " + args[i] + " is an unknown command." + Constants.ANSI_RESET);
                    return;
                }
            }
        }

        // The result is not used; a run with targetDir still "" carries on.
        inputController.checkIfTargetDirectionIsSet(targetDir);

        // Runs after parsing so the level and the file setting reflect every flag, wherever it was
        // given.
        inputController.initiateLogging(logLevel, logToFile);

        //Get all Files from uppaal or xta-project files from one or more sources
        List<File> files = inputController.getSourceFiles(sourceFiles, isUppaalFile);
        String targetFileName = inputController.getTargetFileNameFromProject(files);

        // ptamin comes before maxExecutionTime and ptamax after it, which is a different order
        // from retiver's calls. "objekte1.out" is not read: the precomputed file is named after the
        // feature model's folder.
        inputController.startSamplingComputationprecomputed(fmFile, files, targetFileName, targetDir,
                reuse, keepTraces, onlyParameter, combineTransitions, ptamin, maxExecutionTime,ptamax,
                "objekte1.out" );




        // Printed after the sampling call returns normally.
        logger.writeOutput(Logger.RESULT, "Good bye.");
    }
}
