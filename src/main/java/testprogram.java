/*
 * Runs automated test-case generation over a fixed set of case studies, each a source model paired
 * with a feature-model XML file, and writes the measurements to a tab-separated file. Command-line
 * flags pick the strategies and options. Each strategy then runs on every case study through
 * InputController, and after each run the resulting suite is read back from inputController.ts.
 * Per-run counts and timings go to the file one row per strategy, and are also collected into
 * parallel lists keyed by the suite's method name.
 */
import Controller.InputController;

import Helper.Constants;
import Helper.Logger;

import Model.Fta.FtaModel;
import Model.PTA.Sampling.PtaSamplingTestSuite;
import Model.Pta.PtaTestSuite;
import Model.Shared.TestSuite;
import Model.Uppaal.UpTestSuite;

import de.evdaro.variability.featuremodel.MFeatureModel;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.log4j.BasicConfigurator;

public class testprogram {

    /**
     * Holds the suite of the most recent generation run, copied from inputController.ts after each
     * strategy so the reporting code below can read its counts.
     */
    private static TestSuite ts;

    public static void main(String args[]) throws IOException {
        // The list of source files
        List<File> sourceFiles = new ArrayList<>();

        // The options passed to verifyta
        List<String> verifyoptions = new ArrayList<>();
        // The flags below default to off and are only switched on by their command-line arguments;
        // reuse starts true and no argument sets it false.
        Boolean productByProduct = false;
        Boolean familyBased = false;
        Boolean simpleTa = false;
        Boolean reuse = true;
        Boolean logToFile = false;
        Boolean isUppaalFile = false;
        Boolean keepTraces=false;
        Boolean onlyParameter=false;
        Boolean combineTransitions=false;
        Boolean tabView=false;
        // Passed to initiateLogging below, and replaced by the argument that follows -logLevel.
        String logLevel = "s"; // Default Silent-Mode
        String targetDir = "";
        String fmFile = "";

        // UPPAAL-Sampling-Strategies
        Boolean ptamin = false;
        Boolean ptamax = false;

        // Only the three sampling strategies receive this limit; pbp, fb and pta ignore it.
        int maxExecutionTime = 180;


        Logger logger = Logger.getInstance();
        InputController inputController = new InputController();

        // fms and sources are paired by index, so the feature model at position i belongs to the
        // source at position i. The gearcontrol pair adds its feature model first, but both still
        // land at index 3.
        List<String> fms =new ArrayList<>();
        List<String> sources=new ArrayList<>();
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

        // Filled in the order the flags appear, except that the ptamin/ptamax choice is added
        // after parsing, so sampling always runs last for each case study.
        List<String> strategies=new ArrayList<>();


        BasicConfigurator.configure();

        // Get all the parameters and set them
        if (args.length == 0) {
            logger.writeOutput(Logger.ERROR, "No arguments");
            logger.writeOutput(Logger.HINT, "Type retriver -help for a list of commands.");
            return;
        }
        for (int i = 0; i < args.length; i++) {
            // Quote characters are stripped so that an argument passed as "-fb" still matches its
            // case.
            args[i] = args[i].replace("\"", "");
            switch (args[i]) {
                // Only string literals are ever added to strategies, so the == tests in the run
                // loop match them as the same interned references.
                case "-fb": strategies.add("fb"); familyBased = true; break;

                case "-pbp": strategies.add("pbp"); productByProduct = true; break;

                case "-pta":strategies.add("pta");break;

                // UPPAAL-Sampling-Strategies
                case "-ptamin": ptamin = true; break;
                case "-ptamax": ptamax = true; break;
                case "-reuse": // TODO enable/disable reusing testcases
                    reuse = true;
                    break;
                case "-uppaalFile":
                    isUppaalFile = true;
                    break;

                case "-keepTraces":
                    keepTraces=true;
                    break;

                case "-onlyParameter":
                    onlyParameter=true;
                    break;

                case "-combineTransitions":
                    combineTransitions=true;
                    break;

                case "-tabView":
                    tabView=true;
                    break;

                case "-logLevel":
                    // Consumes the next argument as the level; if none follows, the default "s"
                    // stays in effect.
                    if (args.length > i + 1) {
                        logLevel = args[++i];
                    } else {
                        logger.writeOutput(Logger.ERROR, "No LogLevel found. Using Silent");
                        continue;
                    }
                    break;
                case "-logFile":
                    logToFile = true;
                    // From here on, output goes through the instance returned by getInstance(true)
                    // instead of the default one.
                    logger = Logger.getInstance(true);
                    break;
                case "-ve":

                    // Skips the argument that follows -ve without storing it; verifyoptions is
                    // filled only from Constants.VERIFYTAOPTIONS below.
                    if (args.length > i + 1) {
                        i++;
                    } else {

                        continue;
                    }
                    break;

                case "-maxExecutionTime":

                    // On a non-numeric value the counter has already moved past it, so that
                    // argument is not parsed again as a command, and the limit keeps its default
                    // of 180.
                    if (args.length > i + 1) {
                        try {
                            maxExecutionTime = Integer.parseInt(args[++i]);
                        } catch ( Exception e ) {
                            logger.writeOutput(Logger.ERROR, "No maxExecutionTime found. Using 50 s");
                            continue;
                        }
                    } else {
                        logger.writeOutput(Logger.ERROR, "No maxExecutionTime found. Using 50 s");
                        continue;
                    }
                    break;


                default:
                    // Any unrecognised argument stops the program before anything runs, naming its
                    // position in args, for example "Argument 2 -foo".
                    System.out.println(Constants.ANSI_RED + "Argument " + i + " " + args[i] + " is an unknown command." + Constants.ANSI_RESET);
                    return;
            }
        }

        // The two sampling flags fold into exactly one strategy name: both set gives "ptaminmax",
        // one set gives "ptamin" or "ptamax", neither adds nothing.
        if(ptamin && ptamax){
            strategies.add("ptaminmax");
        }
        if(ptamin && !ptamax){
            strategies.add("ptamin");
        }
        if(!ptamin && ptamax){
            strategies.add("ptamax");
        }
        verifyoptions.add(Constants.VERIFYTAOPTIONS);

        if (inputController.checkIfVerifyingOptionIsSelected(verifyoptions)) {
            logger.writeOutput(Logger.HINT, "No Verifying Options are selected");
        }


        // Verifyta is only required if one of the following options is enabled
        if (!inputController.checkIfVerifytaIsInstalled() && (productByProduct || familyBased || simpleTa)) {
            logger.writeOutput(Logger.ERROR, "The commandline tool Verifyta could not be found. Maybe you have to install it or add it to the path-Variables");
            logger.writeOutput(Logger.ERROR, "You can get the academic one on www.uppaal.org. For the installation link, have a look at the README File of " + Constants.TOOLNAME +".");
            return;
        }


        // initialize logging
        inputController.initiateLogging(logLevel, logToFile);

        FtaModel fta_model = null;
        MFeatureModel fm = null;

        // Create a new CSV file and write its header
        String filename = "testdata" + new Date() + ".csv";

        // CSV writen
        FileWriter writer = new FileWriter(filename, true);
        // Eleven tab-separated columns. The first holds the case-study name, which is written once
        // per case study, so strategy rows begin with a tab to leave that column empty.
        writer.write("Subject System" + "\t" + "Strategy" + "\t" + "Test Goals" + "\t" + "CPU time" + "\t" + "CPU time per Goal" + "\t" + "Testcases" + "\t" + "CPU time per Testcase" + "\t" + "Variants" + "\t"+"failed Testgoals"+ "\t"+"TG infinite"+ "\t"+"TC infinite" );
        writer.append("\n");
        writer.close();

        // Parallel lists: the entries at the same index in each list describe one method.
        List<String>methods=new ArrayList<>();
        List<Integer>countFailedTestGoals= new ArrayList<>();
        List<Integer>countTestgoals=new ArrayList<>();
        List<Double>time=new ArrayList<>();
        List<Integer>countTestcases=new ArrayList<>();
        List<Integer>countVariants=new ArrayList<>();

        // One pass per case study. sourceFiles is rebuilt each time so only the current source is
        // handed to getSourceFiles.
        for(int i=0; i< fms.size();i++) {
             fmFile = fms.get(i);
            File f = new File(sources.get(i));
            sourceFiles = new ArrayList<>();
            sourceFiles.add(f);
            // Get the source files
            List<File> files = inputController.getSourceFiles(sourceFiles, isUppaalFile);


            // Get the target file name
            String targetFileName = inputController.getTargetFileNameFromProject(files);
            //Write File

            writer = new FileWriter(filename, true);
            writer.append("\n");
            // The second path segment names the case study, e.g.
            // "CaseStudies/tgc_simple/tgc_simple_fm.xml" gives "tgc_simple" and is written as "tgc
            // simple". The first strategy's row continues on this same line.
            writer.append(fms.get(i).split("/")[1].replaceAll("_"," ") + "");
            writer.close();


            for(String strategy : strategies){
                // Run the test case generation with the selected strategy
                if (strategy=="pbp") {
                    // Use the PBP-Strategy and start Test-Case-Generation
                    fm = inputController.getFeatureModelFromXml(fmFile);
                    fta_model = inputController.getFtaModelFromStateCase(files, null);
                    inputController.startTcgWithProductByProduct(fta_model, fm,verifyoptions,reuse,keepTraces,tabView);
                    ts= inputController.ts;
                }
                if (strategy=="fb") {
                    fm = inputController.getFeatureModelFromXml(fmFile);
                    fta_model = inputController.getFtaModelFromStateCase(files, null);
                    inputController.startTcgWithFamilyBased(fta_model, fm,verifyoptions,reuse,keepTraces,tabView);
                    ts= inputController.ts;
                }
                if (strategy=="ptaminmax") {
                     // Use the PTA-Sampling-Strategy with the min und max parameters
                    fm = inputController.getFeatureModelFromXml(fmFile);
                    fta_model = inputController.getFtaModelFromStateCase(files, null);
                    // The two booleans after tabView choose which sampling bounds to use:
                    // true,true for minmax, true,false for min and false,true for max.
                    inputController.startTcgWithParametricConstraintsforSampling(fta_model, targetFileName,targetDir,fm,reuse,keepTraces,onlyParameter,combineTransitions,tabView, true, true,maxExecutionTime,true);
                    ts= inputController.ts;
                }
                if (strategy=="ptamin") {
                    fm = inputController.getFeatureModelFromXml(fmFile);
                    fta_model = inputController.getFtaModelFromStateCase(files, null);
                    inputController.startTcgWithParametricConstraintsforSampling(fta_model, targetFileName,targetDir,fm,reuse,keepTraces,onlyParameter,combineTransitions,tabView, true, false,maxExecutionTime,true);
                    ts= inputController.ts;
                }
                if (strategy=="ptamax") {
                    fm = inputController.getFeatureModelFromXml(fmFile);
                    fta_model = inputController.getFtaModelFromStateCase(files, null);
                    inputController.startTcgWithParametricConstraintsforSampling(fta_model, targetFileName,targetDir,fm,reuse,keepTraces,onlyParameter,combineTransitions,tabView, false, true,maxExecutionTime,true);
                    ts= inputController.ts;
                }

                if(strategy=="pta"){
                    fm = inputController.getFeatureModelFromXml(fmFile);
                    fta_model = inputController.getFtaModelFromStateCase(files, null);
                    inputController.startTcgWithParametricConstraints(fta_model, targetFileName,targetDir,fm,reuse,keepTraces,onlyParameter,combineTransitions,tabView);
                    ts= inputController.ts;
                }

                writer = new FileWriter(filename, true);
                writer.append("\t");
                writer.append(ts.getMethod()+"\t");
                writer.append(ts.getCountTestGoals()+"\t");
                // Numbers are written with a decimal comma, e.g. 12.5 becomes "12,5". Because time
                // is a double, a zero goal count gives Infinity or NaN in the next cell instead of
                // an exception.
                writer.append(String.valueOf(inputController.time).replace(".",",")+"\t");
                writer.append(String.valueOf(inputController.time/ts.getCountTestGoals()).replace(".",",")+"\t");
                // Stays -1 when no trace list is found. Generic traces are checked first, then
                // UPPAAL traces for pbp and fb, which are the only strategies not starting with
                // "pta", then PTA traces.
                int testcases=-1;
                if(ts.getTraces()!=null){
                    testcases=ts.getTraces().size();
                } else if (!strategy.startsWith("pta") && ((UpTestSuite) ts).getUpTraces() != null) {
                    testcases = ((UpTestSuite) ts).getUpTraces().size();
                } else if (ts instanceof PtaTestSuite) {
                    testcases = ((PtaTestSuite) ts).getPtaTraces().size();
                }
                writer.append(testcases+"\t");
                writer.append(String.valueOf(inputController.time/testcases).replace(".",",")+"\t");
                writer.append(ts.getCountVariants()+"\t");
                writer.append(ts.getCountFailedTestGoals()+"\t");
                // The two infinite-count columns are filled only for sampling suites, so rows for
                // other strategies have nine data columns.
                if(ts instanceof PtaSamplingTestSuite){
                    writer.append(((PtaSamplingTestSuite) ts).getInfiniteTestgoals()+"\t");
                    writer.append(((PtaSamplingTestSuite) ts).getInfiniteTestcases()+"\t");
                }
                writer.append("\n");

                // The first time a method name is seen, each parallel list gets one entry for it.
                // A minmax sampling run also adds separate "min" and "max" entries, each with half
                // the goals, e.g. 9 goals give 4 to each.
                if(!methods.contains(ts.getMethod())){
                    methods.add(ts.getMethod());
                   countTestgoals.add(ts.getCountTestGoals());
                   countFailedTestGoals.add(ts.getCountFailedTestGoals());
                   time.add(inputController.time);
                   countTestcases.add(testcases);
                   countVariants.add(ts.getCountVariants());
                    if(ts instanceof PtaSamplingTestSuite && strategy =="ptaminmax"){
                        //Using min
                        methods.add("min");
                        countTestgoals.add(ts.getCountTestGoals()/2);
                        countFailedTestGoals.add(((PtaSamplingTestSuite) ts).getCountFailedMinTestGoals());
                        time.add(((PtaSamplingTestSuite) ts).getMinSamplingTime());
                        countTestcases.add(((PtaSamplingTestSuite) ts).getMinTestCases());
                        countVariants.add(ts.getCountVariants());
                        // Using max

                        methods.add("max");
                        countTestgoals.add(ts.getCountTestGoals()/2);
                        countFailedTestGoals.add(((PtaSamplingTestSuite) ts).getCountFailedMaxTestGoals());
                        time.add(((PtaSamplingTestSuite) ts).getMaxSamplingTime());
                        countTestcases.add(((PtaSamplingTestSuite) ts).getMaxTestCases());
                        countVariants.add(ts.getCountVariants());
                    }
                }else{
                    // When a method name has been seen before, its goal count at index k is
                    // replaced by the sum of the old and new counts, and further entries are then
                    // appended to the other lists.
                    int k=methods.indexOf(ts.getMethod());
                    int t=countTestgoals.get(k)+ts.getCountTestGoals();
                    countTestgoals.remove(k);
                    countTestgoals.add(k,t);
                    countFailedTestGoals.add( ts.getCountFailedTestGoals());
                    time.add( inputController.time);
                    countTestcases.add(testcases);
                    countVariants.add(ts.getCountVariants());
                    if(ts instanceof PtaSamplingTestSuite && strategy =="ptaminmax"){
                        //Using min
                        methods.add("min");
                        countTestgoals.add(ts.getCountTestGoals()/2);
                        countFailedTestGoals.add(( (PtaSamplingTestSuite) ts).getCountFailedMinTestGoals());
                        time.add(((PtaSamplingTestSuite) ts).getMinSamplingTime());
                        countTestcases.add(((PtaSamplingTestSuite) ts).getMinTestCases());
                        countVariants.add(ts.getCountVariants());
                        // Using max

                        methods.add("max");
                        countTestgoals.add(ts.getCountTestGoals()/2);
                        countFailedTestGoals.add( ((PtaSamplingTestSuite) ts).getCountFailedMaxTestGoals());
                        time.add(((PtaSamplingTestSuite) ts).getMaxSamplingTime());
                        countTestcases.add(((PtaSamplingTestSuite) ts).getMaxTestCases());
                        countVariants.add(ts.getCountVariants());
                    }
                    countTestgoals.add( ts.getCountTestGoals());
                    countFailedTestGoals.add( ts.getCountFailedTestGoals());
                    time.add( inputController.time);
                    countTestcases.add(testcases);
                    countVariants.add(ts.getCountVariants());

                    if(ts instanceof PtaSamplingTestSuite && strategy =="ptaminmax"){
                        //Using min
                        methods.add("min");
                        countTestgoals.add(ts.getCountTestGoals()/2);
                        countFailedTestGoals.add(((PtaSamplingTestSuite) ts).getCountFailedMinTestGoals());
                        time.add(((PtaSamplingTestSuite) ts).getMinSamplingTime());
                        countTestcases.add(((PtaSamplingTestSuite) ts).getMinTestCases());
                        countVariants.add(ts.getCountVariants());
                        // Using max

                        methods.add("max");
                        countTestgoals.add(ts.getCountTestGoals()/2);
                        countFailedTestGoals.add(((PtaSamplingTestSuite) ts).getCountFailedMaxTestGoals());
                        time.add(((PtaSamplingTestSuite) ts).getMaxSamplingTime());
                        countTestcases.add(((PtaSamplingTestSuite) ts).getMaxTestCases());
                        countVariants.add(ts.getCountVariants());
                    }
                }

                // A minmax sampling run adds two more rows below its own, labelled min and max.
                // Each holds half the goals and its own time, test cases and failed goals. Only
                // the max row also carries the infinite counts.
                if (ts instanceof PtaSamplingTestSuite && strategy =="ptaminmax") {
                    writer.append("\t");
                    writer.append("min \t");
                    writer.append((ts.getCountTestGoals() / 2) + "\t");
                    writer.append(String.valueOf(( (PtaSamplingTestSuite) ts).getMinSamplingTime()).replace(".", ",") + "\t");
                    // Evaluated left to right as (time / goals) * 2, which is the time per goal
                    // over half the goals, e.g. 10 / 8 * 2 = 2.5 = 10 / 4.
                    writer.append(String.valueOf(( (PtaSamplingTestSuite) ts).getMinSamplingTime() / ts.getCountTestGoals()*2).replace(".", ",") + "\t");
                    writer.append(( (PtaSamplingTestSuite) ts).getMinTestCases()+ "\t");
                    writer.append(String.valueOf(( (PtaSamplingTestSuite) ts).getMinSamplingTime()/( (PtaSamplingTestSuite) ts).getMinTestCases()).replace(".", ",")+"\t");
                    writer.append(ts.getCountVariants() + "\t");
                    writer.append(( (PtaSamplingTestSuite) ts).getCountFailedMinTestGoals()+"\t");
                    writer.append("\n");
                    writer.append("\t");
                    writer.append("max \t");
                    writer.append((ts.getCountTestGoals() / 2) + "\t");
                    writer.append(String.valueOf(( (PtaSamplingTestSuite) ts).getMaxSamplingTime()).replace(".", ",") + "\t");
                    writer.append(String.valueOf(( (PtaSamplingTestSuite) ts).getMaxSamplingTime() / ts.getCountTestGoals()*2).replace(".", ",") + "\t");
                    writer.append(( (PtaSamplingTestSuite) ts).getMaxTestCases()+ "\t");
                    writer.append(String.valueOf(( (PtaSamplingTestSuite) ts).getMaxSamplingTime()/( (PtaSamplingTestSuite) ts).getMaxTestCases()).replace(".", ",")+"\t");
                    writer.append(ts.getCountVariants() + "\t");
                    writer.append(( (PtaSamplingTestSuite) ts).getCountFailedMaxTestGoals()+"\t");
                    writer.append(( (PtaSamplingTestSuite) ts).getInfiniteTestgoals()+"\t");
                    writer.append(( (PtaSamplingTestSuite) ts).getInfiniteTestcases()+"\t");
                    writer.append("\n");
                }
                // Closing here flushes this strategy's rows, before the next strategy reopens the
                // file in append mode.
                writer.close();
            }
        }
        // Reached only after every case study has been run with every selected strategy.
        logger.writeOutput(Logger.RESULT, "Good bye.");
    }
}
