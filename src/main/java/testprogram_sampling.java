/*
 * Command-line benchmark driver that runs the sampling computation on the five case studies listed
 * in the code and records the results in a tab-separated .csv file. It parses options into local
 * settings and writes a header row. For each case study it pairs the feature model at index i with
 * the project file at index i, runs InputController.startSamplingComputation, and appends one row
 * of goal counts, times and sample sizes. The file is reopened in append mode and closed around
 * each write, so rows already written stay on disk if a later case study fails.
 */
import Controller.InputController;

import Helper.Constants;
import Helper.Logger;

import Model.PTA.Sampling.SamplingConfigsTestSuite;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.BasicConfigurator;

public class testprogram_sampling {


    public static void main(String[] args) throws IOException {
        List<File> sourceFiles = new ArrayList<>();
        Boolean reuse = false;
        Boolean logToFile = false;
        Boolean isUppaalFile = false;
        Boolean keepTraces = false;
        Boolean onlyParameter = false;
        Boolean combineTransitions = false;
        String logLevel = "s";
        String targetDir = "";
        String fmFile = "";
        Boolean debugMode = true;
        Boolean parallel = true;
        int maxExecutionTime = 100;
        Logger logger = Logger.getInstance();
        InputController inputController = new InputController();
        List<String> fms = new ArrayList<>();
        List<String> sources = new ArrayList<>();

        // The fms and sources lists are matched by index, so an entry added to one needs its
        // partner at the same position; the gearcontrol pair is added in the opposite order but
        // still lands at index 3 in both lists.
        sources.add("CaseStudies/tgc_simple/train-gate-controller-simple.sc_p");
        fms.add("CaseStudies/tgc_simple/tgc_simple_fm.xml");
        sources.add("CaseStudies/tgc_extended/Train-Gate-Controller.sc_p");
        fms.add("CaseStudies/tgc_extended/tgc_extended_fm.xml");
        sources.add("CaseStudies/audio-video-protocol/audio-video-protocol.sc_p");
        fms.add("CaseStudies/audio-video-protocol/audio-video-fm.xml");
        fms.add("CaseStudies/gearcontrol/gearcontrol_fm.xml");
        sources.add("CaseStudies/gearcontrol/GearController.sc_p");
        sources.add("CaseStudies/collision-avoidance/collision-avoidance.sc_p");
        fms.add("CaseStudies/collision-avoidance/collision-avoidance-fm.xml");

        BasicConfigurator.configure();

        for (int i = 0; i < args.length; i++) {

            // Double quotes are stripped from each argument before matching, so "-fm" and -fm are
            // treated alike.
            args[i] = args[i].replace("\"", "");
            switch (args[i]) {

                case "-source":

                    if (args.length > i + 1) {

                        // -source takes every following token up to the next one that starts with
                        // a dash, e.g. -source a.sc_p b.sc_p -reuse adds two files.
                        while (args.length > i + 1 && !args[i + 1].startsWith("-")) {

                            File f = new File(args[i + 1]);
                            sourceFiles.add(f);
                            i++;
                        }

                    } else {
                        logger.writeOutput(Logger.ERROR, "No sourcefile found.");
                        return;
                    }
                    break;

                case "-help":

                    inputController.printRetiverHelp();
                    return;

                case "-fm":

                    if (args.length > i + 1) {
                        fmFile = args[i + 1];
                        i++;

                    } else {
                        logger.writeOutput(Logger.HINT, "No Feature-Model found.");
                        return;
                    }
                    break;

                case "-reuse":
                    reuse = true;
                    break;

                case "-target":

                    if (args.length > i + 1) {
                        // A missing value after -target only logs an error, and parsing continues
                        // with the empty default.
                        targetDir = args[++i];
                    } else {
                        logger.writeOutput(Logger.ERROR, "No targetdirection found.");
                    }
                    break;

                case "-logLevel":

                    if (args.length > i + 1) {
                        logLevel = args[i + 1];
                        i++;
                    } else {
                        logger.writeOutput(Logger.ERROR, "No LogLevel found. Using Silent");
                    }
                    break;

                case "-logFile":
                    logToFile = true;
                    // -logFile replaces the logger with the instance from getInstance(true), so
                    // later messages in this method go through it.
                    logger = Logger.getInstance(true);
                    break;

                case "-ve":

                    // -ve skips its value without storing it.
                    if (args.length > i + 1) {
                        i++;
                    }
                    break;

                case "-maxExecutionTime":

                    if (args.length > i + 1) {
                        try {
                            // A non-numeric value leaves maxExecutionTime at its previous value,
                            // and the value token is skipped either way.
                            maxExecutionTime = Integer.parseInt(args[i + 1]);
                        } catch (Exception e) {
                            logger.writeOutput(Logger.ERROR, "No maxExecutionTime found. Using 180 s");
                        }
                        i++;
                    } else {
                        logger.writeOutput(Logger.ERROR, "No maxExecutionTime found. Using 90 s");
                    }
                    break;

                case "-keepTraces":
                    keepTraces = true;
                    break;

                case "-onlyParameter":
                    onlyParameter = true;
                    break;

                    case "-combineTransitions":
                    combineTransitions = true;
                    break;

                default:

                    // Any unrecognised token prints its position and text in red and ends the
                    // program before anything is written.
                    System.out.println(Constants.ANSI_RED + "Argument " + i + " " + args[i] + " is an unknown command." + Constants.ANSI_RESET);

                    return;
            }
        }


        // only when the parameter is valid and log level is initiated the parameter validation can be logged
        inputController.initiateLogging(logLevel, logToFile);

        // The file name embeds the text of the current Date; append mode adds to the file if it
        // already exists.
        String filename = "testdata" + new Date() + ".csv";
        FileWriter writer = new FileWriter(filename, true);
        //initial
        writer.write("Subject System" + "\t" + "Test Goals" + "\t" + "Infinite Testgoals" + "\t" + "Testcases time" + "\t" +
                "Samples 1wise" + "\t" + "Sampling Time 1wise" + "\t" + "Samples 2wise" + "\t" + "Sampling Time 2wise");
        writer.append("\n");
        writer.close();

        for (int i = 0; i < fms.size(); i++) {

            fmFile = fms.get(i);
            File f = new File(sources.get(i));
            // Each case study starts with a fresh list holding only its project file, which
            // InputController resolves into the source files and the target name.
            sourceFiles = new ArrayList<File>();
            sourceFiles.add(f);
            List<File> files = inputController.getSourceFiles(sourceFiles, isUppaalFile);
            String targetFileName = inputController.getTargetFileNameFromProject(files);

            writer = new FileWriter(filename, true);
            writer.append("\n");
            // The subject column is the second path segment with underscores turned into spaces,
            // e.g. CaseStudies/tgc_simple/tgc_simple_fm.xml gives tgc simple.
            writer.append(fms.get(i).split("/")[1].replaceAll("_", " "));
            writer.close();

            inputController.checkIfTargetDirectionIsSet(targetDir);

            inputController.initiateLogging(logLevel, logToFile);

            SamplingConfigsTestSuite sampling = inputController.startSamplingComputation(fmFile, files, targetFileName, targetDir, reuse, keepTraces, onlyParameter, combineTransitions, maxExecutionTime);

            writer = new FileWriter(filename, true);
            writer.append("\t");
            writer.append(sampling.getTestsuite().getCountTestGoals() + "\t");
            writer.append(sampling.getTestsuite().getInfiniteTestgoals() + "\t");
            // The testcases-time column is the suite's maximum plus minimum sampling time; like
            // the other times, its decimal point is swapped for a comma, e.g. 12.5 becomes 12,5.
            writer.append(((sampling.getTestsuite().getMaxSamplingTime() + sampling.getTestsuite().getMinSamplingTime()) + "").replace(".", ",") +
                    "\t");
            writer.append(sampling.getSample_configs_1wise().size() + "\t");
            writer.append((sampling.getTime_sampling_1wise() + "").replace(".", ",") + "\t");
            writer.append(sampling.getSample_configs_2wise().size() + "\t");
            writer.append((sampling.getTime_sampling_2wise() + "").replace(".", ",") + "\t");
            writer.append("\n");
            writer.close();
        }
        logger.writeOutput(Logger.RESULT, "Good bye.");
    }
}
