/*
 * Validates command-line input and drives each test-case generation approach: it checks source
 * files, target directory, verifier options and tools, loads StateCase files into an FTA model and
 * a feature model from XML, then runs one generator. Each start method guards its inputs and
 * returns early on missing models. It times only the generator call with System.nanoTime, stores
 * the elapsed seconds in time and the result in ts, and hands a successful result to a view class
 * that prints it. The sampling computations chain these steps: load both models, translate the
 * feature model to SMT-LIB2, obtain path conditions, then ask Z3Solver twice for configurations.
 */
package Controller;

import Core.ModelConverter.ModelConvFtaPta;
import Core.TsGenerator.PbpTsGenerator;
import Core.Variability.FmService;

import Helper.Constants;
import Helper.EnviromentChecker;
import Helper.Logger;

import Model.Fta.FtaModel;
import Model.PTA.Sampling.PtaSamplingTestSuite;
import Model.PTA.Sampling.SamplingConfigsTestSuite;
import Model.Pta.PtaModel;
import Model.Pta.PtaTestSuite;
import Model.Pta.PtaTrace;
import Model.Shared.TestSuite;
import Model.StateCase.ScModel;
import Model.StateCase.ScProject;
import Model.Uppaal.UpModel;
import Model.Uppaal.UpTestSuite;

import View.View_Help;
import View.View_ParametricTestSuite;
import View.View_SamplingConfigsTestSuite;
import View.View_SamplingTestSuite;
import View.View_TestSuite;

import de.evdaro.variability.featuremodel.MFeatureModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import parsing.Parser;
import parsing.Z3Solver;

public class InputController{

    /**
     * Singleton obtained when the controller is built; initiateLogging returns whatever
     * Logger.createLogger gives and does not reassign this field.
     */
    Logger logger = Logger.getInstance();

    /**
     * Result of the last start method that reached its generator, null if that generator returned
     * null; an early return on missing input leaves the previous value in place.
     */
    public TestSuite ts;

    /**
     * Elapsed generator time in seconds of the last successful run, e.g. 2,500,000,000 ns divided
     * by 1e9 gives 2.5; a failed generation leaves the previous value.
     */
    public double time;

	/*
	 * Check all source files for validity
	 */

    public List<File> getSourceFiles(List<File> sourceFiles, Boolean isUppaalFile) {

        // Returns null at the first missing file or directory, keeps files with unexpected
        // extensions (they are only logged), and, when a .sc_p project file is present, replaces
        // the caller's list contents with the project's entries; the returned list is the same
        // object that was passed in.
        logger.writeOutput(Logger.DEBUG, "InputController -> getSourceFiles");

        // Set together in the loop; if several .sc_p files are given, the last one seen is used.
        Boolean scProjectFileExists = false;
        File projectsourceFile = null;

        for (int k = 0; k < sourceFiles.size(); k++) {
            File f = sourceFiles.get(k);

            // One bad path aborts the whole check, so later files are not examined.
            if (!(f.exists()) || f.isDirectory()) {
                logger.writeOutput(Logger.ERROR, "File: " + f.getAbsoluteFile() + "not exists");
                return null;
            }

            // Text after the last dot, lowercased: "Model.SC_P" gives "sc_p". With no dot,
            // lastIndexOf returns -1, the substring starts at 0 and the whole name becomes the
            // extension, e.g. "README" gives "readme".
            String extension = f.getName().substring(f.getName().lastIndexOf(".") + 1,
                    f.getName().length()).toLowerCase();

            // StateCase mode accepts sc_p, escs and xml; gz only triggers a hint and anything else
            // is logged as an error, but in every case the file stays in the list.
            if (!isUppaalFile) {

                if (extension.equals("sc_p")) {
                    scProjectFileExists = true;
                    projectsourceFile = f;
                    logger.writeOutput(Logger.VERBOSE, "Found StateCase Projectfile");
                } else if (extension.equals("gz")) {
                    logger.writeOutput(Logger.HINT, "Maybe you forgot to unzip the projectfile");
                } else if (!extension.equals("escs") && !extension.equals("xml")) {
                    logger.writeOutput(Logger.ERROR, "File:" + f.getName()
                            + " is not a valid file of type: " + ".escs or " + ".xml");
                }
            } else {
                // Uppaal mode accepts only xml; other files are logged but not removed.
                if (!extension.equals("xml")) {
                    logger.writeOutput(Logger.ERROR, "File:" + f.getName()
                            + " is not a valid file Uppaalfile of "
                            + "type: " + "xml" + " \n"
                            + "You checked the option " + "-UppaalFile, so the input has to "
                            + "be " + "one or more "
                            + "Uppaalfiles");
                }
            }

        }

        // The project file takes precedence over every other input file.
        if (scProjectFileExists) {
            if (projectsourceFile != null && projectsourceFile.isFile()) {
                StateCaseController stateCaseController = new StateCaseController();
                ScProject scProject = stateCaseController.getStateMachinesFromProjectFile(projectsourceFile);

                // A project that cannot be bound or lists no entries makes the whole call return
                // null rather than falling back to the given files.
                if (scProject == null) {
                    logger.writeOutput(Logger.ERROR, "Error while binding StateCaseProject");
                    return null;
                }

                if (scProject.getEntries() == null || scProject.getEntries().size() < 1) {
                    logger.writeOutput(Logger.ERROR, "No Sourcefiles in StateCaseProject found.");
                    return null;
                }

                logger.writeOutput(Logger.HINT, "There is a StateCase ProjectFile. All other source files get ignored.");
                // Mutates the caller's list, dropping all given files including the .sc_p itself
                // before the project entries are added.
                sourceFiles.clear();

                int entriessize = scProject.getEntries().size();
                for (int i = 0; i < entriessize; i++) {

                    String filename = scProject.getEntries().get(i).getFile();

                    // Only a forward slash marks a path; a bare name is resolved against the
                    // project file's directory, e.g. project "models/p.sc_p" and entry "a.escs"
                    // give "models/a.escs". If the project path has no "/", the prefix is empty
                    // and the name is used as is.
                    if (!(filename.contains("/"))) {
                        filename = (projectsourceFile.getPath().substring(0, projectsourceFile.getPath().lastIndexOf(
                                "/") + 1) + filename);
                    }
                    File file = new File(filename);
                    sourceFiles.add(file);
                }
                logger.writeOutput(Logger.VERBOSE, "Added State-Machine files from project.");
            } else {
                logger.writeOutput(Logger.ERROR, "No Projectsourcefile found.");
                return null;
            }
        }
        // Without a project file this is the caller's list unchanged, possibly with wrongly typed
        // files in it.
        return sourceFiles;
    }

    /*
	 * Check if targetdir was set
	 */
    public Boolean checkIfTargetDirectionIsSet(String targetDir) {

        logger.writeOutput(Logger.VERBOSE, "InputController -> checkIfTargetDirectionIsSet");

        // Only the empty string counts as unset, so a null targetDir is reported as set and logged
        // as "Saving Files in null".
        if (!"".equals(targetDir)) {
            logger.writeOutput(Logger.RESULT, "Saving Files in " + targetDir);
            return true;
        }
        logger.writeOutput(Logger.RESULT, "Saving Files in this direction.");
        return false;
    }

    /*-------------------------------------------- Check Enviroment -------------------------------------------------------*/

	/*
	 * Create Logger
	 */
    public Logger initiateLogging(String logLevel, Boolean toFile) {

        this.logger.writeOutput(Logger.VERBOSE, "InputController -> InitiateLogging");

        // This initial level is always replaced by the lookup below.
        int level = Logger.RESULT;

        // An absent level falls back to the string form of Logger.RESULT so the lookup below
        // always has a character to read.
        if (logLevel == null || "".equals(logLevel)) {
            logLevel = String.valueOf(Logger.RESULT);
        }

        // Only the first character of logLevel is passed to the lookup, so "12" and "1" select the
        // same level.
        level = this.logger.getLogLevelForChar(logLevel.charAt(0));

        // A null flag means logging to the console only, never to a file.
        if (null == toFile) {
            toFile = false;
        }

        this.logger.writeOutput(Logger.VERBOSE, "Enabelling logging in file.");
        // The level and file flag are passed to the static factory; callers should use the
        // returned logger.
        return Logger.createLogger(toFile, level);
    }

    /*
	 * Check if Uppaal is installed on the enviroment
	 */
    public Boolean checkIfVerifytaIsInstalled() {
        // Delegates to EnviromentChecker with the verifyta command name it supplies; false means
        // generation through Uppaal cannot run.
        logger.writeOutput(Logger.VERBOSE, "InputController -> checkIfVerifytaIsInstalled");
        if (!(EnviromentChecker.checkIfToolIsInstalled((EnviromentChecker.getVerifytaCommand())))) {
            logger.writeOutput(Logger.ERROR, "Verfiyta is not installed");
            return false;
        }
        return true;
    }

	/* -------------------------------------- Check input params ---------------------------------------------*/

	/*
	 * Check if Verifying options are selected or set to -help which prints Uppaal options
	 */
    public Boolean checkIfVerifyingOptionIsSelected(List<String> options) {
        logger.writeOutput(Logger.VERBOSE, "InputController-> checkIfVerifyingOptionIsSelected");
        // Null is treated as "no options selected" and reported as an error, while an empty list
        // silently returns false.
        if (options == null) {
            logger.writeOutput(Logger.ERROR, "No Verifying options for Uppaal are selected");
            return false;
        }
        if (options.size() > 0) {
            for (int i = 0; i < options.size(); i++) {
                // Substring match, so "-help" or "--help" both print the verifyta option list; the
                // scan stops at the first hit.
                if (options.get(i).contains("help")) {
                    UppaalController uppaalController = new UppaalController();
                    uppaalController.printVerifytaOptions();
                    return true;
                }
            }
        }

        // True only when help was printed; ordinary options still return false.
        return false;
    }

    /*
	 * Check if any verification method is set
	 */
    public Boolean checkIfAnyVerifyingMethodIsSet(Boolean PbP, Boolean fb, Boolean pta, Boolean simpleTa,
            Boolean stateSpace) {

        logger.writeOutput(Logger.VERBOSE, "InputController -> checkIfAnyVerifyingMethodIsSet");

        // The Boolean arguments are unboxed here, so any null flag throws a NullPointerException
        // instead of counting as false.
        if (!PbP && !fb && !pta && !simpleTa && !stateSpace) {
            logger.writeOutput(Logger.ERROR, "No Testcase Generation approach choosen. \nType -help for options");

            return false;
        }

        return true;
    }

    /*
	 * Try to return a name for the products depending on the project name
	 */
    public String getTargetFileNameFromProject(List<File> files) {
        // Builds the name from the first file only, prefixed with Constants.PROJECTNAMEPREFIX.
        logger.writeOutput(Logger.DEBUG, "InputController -> getTargetFileNameFromProject");

        String targetFileName = "";

        // Null signals no input, while an empty string comes back only if building the name
        // throws.
        if (files == null || files.size() < 1) {
            logger.writeOutput(Logger.ERROR, "No Files found.");
            return null;
        }

        try {
            int extensionIndex = 0;
            // Strips text from the last dot on, e.g. "car.escs" gives prefix + "car" and "a.b.xml"
            // gives prefix + "a.b"; a name starting with a dot such as ".x" gives the prefix
            // alone.
            if ((extensionIndex = files.get(0).getName().lastIndexOf(".")) > -1) {
                targetFileName = Constants.PROJECTNAMEPREFIX + files.get(0).getName().substring(0, extensionIndex);
            } else {
                targetFileName = Constants.PROJECTNAMEPREFIX + files.get(0).getName();
            }
        } catch (Exception ex) {
            // Failures are printed only; the method then returns the initial empty string.
            ex.printStackTrace();
        }
        return targetFileName;
    }

    /*
    * Print Param Help View
     */

    public void printRetiverHelp() {
        // Prints the tool's own command-line help, not the verifyta options.
        View_Help help = new View_Help();
        help.printHelp();
    }

    /* ---------------------------- call the controllers -----------------------------------------*/

	/*
	 * List of (Singular-) statemachines to one FTA-Model
	 */

    public FtaModel getFtaModelFromStateCase(List<File> files, String projectName) {
        // Path: source files are parsed into StateCase models by StateCaseController, and
        // FtaController merges them into one FTA model under projectName.
        logger.writeOutput(Logger.DEBUG, "InputController -> getFtaModelFromStateCase");

        if (files == null || files.size() < 1) {
            logger.writeOutput(Logger.ERROR, "No StateCase Files found.");
            return null;
        }

        StateCaseController stateCaseController = new StateCaseController();
        // A null or empty list means no file could be converted, so no FTA model is attempted.
        List<ScModel> sc_models = stateCaseController.getScModelsFromSourcesFiles(files);
        if (sc_models == null || sc_models.size() < 1) {
            logger.writeOutput(Logger.ERROR, "Could not convert StateCase sourcefiles to StateCase Models");
            return null;
        }

        FtaController ftaController = new FtaController();
       // Returned as is, so a null from the FTA conversion passes through to the caller.
       return ftaController.getFtaFromStateCaseModel(sc_models, projectName);
    }

    /*
	 * Create Feature Model from an xml file
	 */

    public MFeatureModel getFeatureModelFromXml(String fmFile) {
        // Returns null on a missing path, a nonexistent file, any exception from FmService or a
        // null result, logging the reason each time.
        logger.writeOutput(Logger.DEBUG, "InputController -> getFeatureModelFromXml");

        MFeatureModel fm = null;

		/* Check if featureModell ist set */

        if (fmFile == null || "".equals(fmFile)) {
            logger.writeOutput(Logger.ERROR, "No Feature-Model file found.");
            return null;
        }

		/* Check if file exists */
        File fmTmpFile = new File(fmFile);
        // Only existence is checked, so a directory path passes this test and is left to
        // FmService.
        if (!(fmTmpFile.exists())) {
            logger.writeOutput(Logger.ERROR, "The feature model file doesn't exists.");
            return null;
        }

        FmService fmService = new FmService();

        try {
            // Any exception, checked or not, is turned into a logged error and a null result.
            fm = fmService.createMFeatureModelFromXml(fmFile);
        } catch (Exception ex) {
            logger.writeOutput(Logger.ERROR, ex.toString());
            return null;
        }

        if (fm == null) {
            logger.writeOutput(Logger.ERROR, "Error while creating Feature-Model from Xml File: " + fmFile);
            return null;
        }

        // Records the constraint count of the freshly loaded model in a static field shared
        // through Constants; each successful load overwrites it.
        Constants.FMPRECONSTRAINTCOUNT = fm.getConstraints().size();
        return fm;
    }

	/*
	 * Create Test-Suite for Uppaal files
	 */

    public void startTCGForUppaalFiles(List<File> files, List<String> verifyoptions, Boolean reuse, Boolean keepTraces, Boolean tabView) {
        // Verifies raw Uppaal XML files directly with the product-by-product generator, without
        // building an FTA or feature model.
        logger.writeOutput(Logger.DEBUG, "InputController -> getFtaModelFromUppaalFiles");

		/* Check if sourceFiles are set */
        if (files == null || files.size() < 1) {
            logger.writeOutput(Logger.ERROR, "No StateCase Files found.");
            return;
        }

		/* Check if  verifyOptions are set */

        if (verifyoptions == null || verifyoptions.size() < 1) {
            // An empty or null option list is replaced by the two defaults from
            // createVerifyOptionsForUppaal.
            logger.writeOutput(Logger.HINT, "No Verifyoptions chosen, using default.");
            verifyoptions = createVerifyOptionsForUppaal();
        }

        PbpTsGenerator pbpTsGenerator = new PbpTsGenerator();

        // The measured span covers only verification, not the later printing by the view.
        long startTime = System.nanoTime();
        UpTestSuite ts = pbpTsGenerator.verifyUppaalFiles(files, verifyoptions, reuse, null);
        long estimatedTime = System.nanoTime() - startTime;
        // Nanoseconds to seconds as a double, e.g. 1,200,000,000 ns gives 1.2.
        double seconds = (estimatedTime / 1000000000.0);


        if (ts != null) {
            ts.setMethod(Constants.TA);
            // The view is created for its printing side effect; the object itself is not kept.
            new View_TestSuite(ts, verifyoptions, seconds, keepTraces, tabView);
            time = seconds;
        } else {
            logger.writeOutput(Logger.ERROR, "There occured an error while creating Test-Suite for Uppaal file");
        }

        // Assigned even when generation failed, so a caller sees null in ts after an error.
        this.ts = ts;

    }

    /*
	 * Create Family-Based Test-Suite
	 */

    public void startTcgWithFamilyBased(FtaModel fta_model, MFeatureModel fm, List<String> verifyoptions, Boolean reuse, Boolean keepTraces, Boolean tabView) {
        // Requires an FTA model with at least one system and a feature model; the whole product
        // family is handled in a single FtaController run and tagged Constants.FB.
        logger.writeOutput(Logger.DEBUG, "InputController -> startTcgWithFamilyBased");

		/* Check if ftamodel are set */
        if (fta_model == null || fta_model.getFta_systems() == null || fta_model.getFta_systems().size() < 1) {
            logger.writeOutput(Logger.ERROR, "No FTA-Model found.");
            return;
        }

        if (fm == null) {
            logger.writeOutput(Logger.ERROR, "No Feature-Model found.");
            return;
        }

        if (verifyoptions == null || verifyoptions.size() < 1) {
            logger.writeOutput(Logger.HINT, "No Verifyoptions chosen, using default.");
            verifyoptions = createVerifyOptionsForUppaal();
        }

        long startTime = System.nanoTime();

        FtaController ftaController = new FtaController();
        // The verify options, possibly the defaults, and the reuse flag are passed through
        // unchanged.
        TestSuite ts = ftaController.createTestSuiteForFtaModelWithFamilyBaseApproach(fta_model, fm, verifyoptions, reuse);
        long estimatedTime = System.nanoTime() - startTime;
        double seconds = (estimatedTime / 1000000000.0);

        if (ts != null) {
            ts.setMethod(Constants.FB);
            new View_TestSuite(ts, verifyoptions, seconds, keepTraces, tabView);
            time = seconds;
        } else {
            logger.writeOutput(Logger.ERROR, "There occured an error while creating Test-Suite with familybased approach");
        }
        this.ts = ts;
    }

    /*
	 * Create Product-by-Product Test-Suite
	 */

    public void startTcgWithProductByProduct(FtaModel fta_model, MFeatureModel fm, List<String> verifyoptions, Boolean reuse, Boolean keepTraces, Boolean tabView) {
        // Same guards and defaults as the family-based method; the FtaController run verifies each
        // product separately and the result is tagged Constants.PBP.
        logger.writeOutput(Logger.DEBUG, "InputController -> startTcgWithProductByProduct");
        /* Check if FTa Model are set */

        if (fta_model == null || fta_model.getFta_systems() == null || fta_model.getFta_systems().size() < 1) {
            logger.writeOutput(Logger.ERROR, "No FTA-Model found.");
            return;
        }

        if (fm == null) {
            logger.writeOutput(Logger.ERROR, "No Feature-Model found.");
            return;
        }

        if (verifyoptions == null || verifyoptions.size() < 1) {
            logger.writeOutput(Logger.HINT, "No Verifyoptions chosen, using default.");
            verifyoptions = createVerifyOptionsForUppaal();
        }

        long startTime = System.nanoTime();
        FtaController ftaController = new FtaController();
        // Only this generator call is timed; the suite is printed only if it is non-null.
        TestSuite ts = ftaController.verifyFtaModelProductByProduct(fta_model, fm, verifyoptions, reuse);
        long estimatedTime = System.nanoTime() - startTime;

        double seconds = (estimatedTime / 1000000000.0);

        if (ts != null) {
            ts.setMethod(Constants.PBP);
            new View_TestSuite(ts, verifyoptions, seconds, keepTraces, tabView);
            time = seconds;
        } else
            logger.writeOutput(Logger.ERROR, "There occured an error while creating Test-Suite Product-by-Product");
        this.ts = ts;
    }



	/*
	 * Create Parametric Test-Suite
	 */

    public void startTcgWithParametricConstraints(FtaModel fta_model, String targetFileName, String targetDir,
                                                  MFeatureModel fm, Boolean reuse, Boolean keepTraces, Boolean onlyParameter, Boolean combineTransitions,Boolean tabView) {
        // Converts the FTA model into a parametric model and builds a PTA test suite from it,
        // tagged Constants.PTA.
        logger.writeOutput(Logger.DEBUG, "InputController -> startTcgWithParametricConstraints");
		/* Check if FTA Model are set */
        if (fta_model == null || fta_model.getFta_systems() == null || fta_model.getFta_systems().size() < 1) {
            logger.writeOutput(Logger.ERROR, "No FTA-Model found.");
            return;
        }

        if (fm == null) {
            logger.writeOutput(Logger.ERROR, "No Feature-Model found.");
            return;
        }

        // The OS and IMITATOR checks only log errors and never return, so the PTA models are still
        // produced where the tool cannot run.
        if (!EnviromentChecker.checkIfOSIsLinux()) {
            logger.writeOutput(Logger.ERROR, "IMITATOR only works on a Linux Enviroment. " + Constants.TOOLNAME + " will " +
                    "created " +
                    "the pta models anyway.");
        }

        if (!(EnviromentChecker.checkIfToolIsInstalled(Constants.COMMANDIMITATOR))) {
            logger.writeOutput(Logger.ERROR, "It seems that Imitator is not installed. " +
                    "You can get it on www.imitator.fr" + Constants.TOOLNAME + " will created the pta models anyway.");
        }

        ModelConvFtaPta mc = new ModelConvFtaPta();
        // onlyParameter and combineTransitions are forwarded to the converter and shape the
        // produced PTA model.
        PtaModel pta_model = mc.createPtaFromFta(fta_model, onlyParameter, combineTransitions);

        if (null == pta_model) {
            logger.writeOutput(Logger.ERROR, "No Pta-Model created.");
            return;
        }

        PtaController ptaController = new PtaController();

		long startTime = System.nanoTime();
        // Timing starts after the conversion, so only suite creation is measured.
        PtaTestSuite ts = ptaController.createParametricTestSuite(pta_model, targetFileName, targetDir,fm, reuse);
        long estimatedTime = System.nanoTime() - startTime;

        double seconds = (estimatedTime / 1000000000.0);

        if (ts != null) {
            ts.setMethod(Constants.PTA);
            new View_ParametricTestSuite(ts, seconds, keepTraces, tabView);
            time = seconds;
        } else {
            logger.writeOutput(Logger.ERROR, "There occured an error while creating Test-Suite for PTA");
        }
        this.ts = ts;
    }

    /*
	 * Create sampling Test-Suite with parametric constraints
	 */

    public PtaSamplingTestSuite startTcgWithParametricConstraintsforSampling(FtaModel fta_model, String targetFileName, String targetDir,
                                                 MFeatureModel fm, Boolean reuse, Boolean keepTraces, Boolean onlyParameter, Boolean combineTransitions,Boolean tabView,
                                                 Boolean min, Boolean max, int maxExecutionTime, boolean printResults) {
        // Like the parametric method, but builds a sampling suite with the selected strategies and
        // returns it; printing is optional through printResults.
        logger.writeOutput(Logger.DEBUG, "InputController -> startTcgWithParametricConstraints");
		/* Check if FTA Model are set */
        if (fta_model == null || fta_model.getFta_systems() == null || fta_model.getFta_systems().size() < 1) {
            logger.writeOutput(Logger.ERROR, "No FTA-Model found.");
            return null;
        }

        if (fm == null) {
            logger.writeOutput(Logger.ERROR, "No Feature-Model found.");
            return null;
        }

        if (!EnviromentChecker.checkIfOSIsLinux()) {
            logger.writeOutput(Logger.ERROR, "IMITATOR only works on a Linux Enviroment. " + Constants.TOOLNAME + " will " +
                                                             "created " +
                                                             "the pta models anyway.");
        }

        if (!(EnviromentChecker.checkIfToolIsInstalled(Constants.COMMANDIMITATOR))) {
            logger.writeOutput(Logger.ERROR, "It seems that Imitator is not installed. " +
                                                             "You can get it on www.imitator.fr" + Constants.TOOLNAME + " will created the pta models anyway.");
        }

        ModelConvFtaPta mc = new ModelConvFtaPta();
        PtaModel pta_model = mc.createPtaFromFta(fta_model, onlyParameter, combineTransitions);

        if (null == pta_model) {
            logger.writeOutput(Logger.ERROR, "No Pta-Model created.");
            return null;
        }

        PtaSamplingController ptaController = new PtaSamplingController();

		List<String> samplingStrategies = new ArrayList<>();
		// Max is added before min, so both flags give the list [MAXSTRATEGY, MINSTRATEGY], and
		// neither flag gives an empty list.
		if (max)
			samplingStrategies.add(Constants.MAXSTRATEGY);
		if (min)
			samplingStrategies.add(Constants.MINSTRATEGY);

		PtaSamplingTestSuite ts = null;

		long startTime = System.nanoTime();
		// The returned suite is used directly below, so this path relies on
		// createSamplingTestSuite returning a non-null suite.
		ts = ptaController.createSamplingTestSuite(pta_model, targetFileName, targetDir, fm, reuse, samplingStrategies, maxExecutionTime);
		ts.setSamplingStrategies(samplingStrategies);
		long estimatedTime = System.nanoTime() - startTime;

        double seconds = (estimatedTime / 1000000000.0);

		// List.toString formats the strategies, e.g. Constants.SAMPLING + " [max, min]" when both
		// are chosen and the constants hold those texts.
		ts.setMethod(Constants.SAMPLING + " " + samplingStrategies);
		if (printResults)
			new View_SamplingTestSuite(ts, seconds, keepTraces, tabView);

        // Unlike the other start methods, ts and time are set without a success check.
        this.ts = ts;
		time = seconds;
		return ts;
    }

	/**
	 * Variant that starts from an already built PTA model: no model or tool checks are made and
	 * the sampling suite is always printed, with results left in ts and time.
	 */
	public void startTcgWithParametricConstraintsforSampling2(PtaModel pta_model, String targetFileName, String targetDir,
												  MFeatureModel fm, Boolean reuse, Boolean keepTraces, Boolean onlyParameter, Boolean combineTransitions,Boolean tabView,
												  Boolean min, Boolean max, int maxExecutionTime) {
		logger.writeOutput(Logger.DEBUG, "InputController -> startTcgWithParametricConstraints");

		PtaSamplingController ptaController = new PtaSamplingController();

		List<String> samplingStrategies = new ArrayList<>();
		if (max)
			samplingStrategies.add(Constants.MAXSTRATEGY);
		if (min)
			samplingStrategies.add(Constants.MINSTRATEGY);

		PtaSamplingTestSuite ts = null;

		long startTime = System.nanoTime();
		// Strategy handling and timing match startTcgWithParametricConstraintsforSampling.
		ts = ptaController.createSamplingTestSuite(pta_model, targetFileName, targetDir, fm, reuse, samplingStrategies, maxExecutionTime);
		ts.setSamplingStrategies(samplingStrategies);
		long estimatedTime = System.nanoTime() - startTime;

		double seconds = (estimatedTime / 1000000000.0);

		ts.setMethod(Constants.SAMPLING + " " + samplingStrategies);
		new View_SamplingTestSuite(ts, seconds, keepTraces, tabView);

		this.ts = ts;
		time = seconds;
	}

    /*
	 * Create Parametric Test-Suite with the full state space
	 */

    public void startTcgWithParametricConstraintsWithFullStateSpace(FtaModel fta_model, String targetFileName, String targetDir,
                                                                    MFeatureModel fm, Boolean reuse, Boolean keepTraces, Boolean onlyParameter, Boolean combineTransitions,Boolean tabView) {
        // Same checks and conversion as startTcgWithParametricConstraints, but the suite is built
        // by the full-state-space variant and tagged Constants.SP.
        logger.writeOutput(Logger.DEBUG, "InputController -> startTcgWithParametricConstraints");
		/* Check if FTA Model are set */
        if (fta_model == null || fta_model.getFta_systems() == null || fta_model.getFta_systems().size() < 1) {
            logger.writeOutput(Logger.ERROR, "No FTA-Model found.");
            return;
        }

        if (fm == null) {
            logger.writeOutput(Logger.ERROR, "No Feature-Model found.");
            return;
        }

        // As above, a missing Linux environment or IMITATOR only produces log output.
        if (!EnviromentChecker.checkIfOSIsLinux()) {
            logger.writeOutput(Logger.ERROR, "IMITATOR only works on a Linux Enviroment." + Constants.TOOLNAME + " will " +
                    "created the pta models anyway.");
        }

        if (!(EnviromentChecker.checkIfToolIsInstalled(Constants.COMMANDIMITATOR))) {
            logger.writeOutput(Logger.ERROR, "It seems that Imitator is not installed. " +
                    "You can get it on www.imitator.fr " + Constants.TOOLNAME + " will created the pta models anyway.");
        }

        ModelConvFtaPta mc = new ModelConvFtaPta();
        PtaModel pta_model = mc.createPtaFromFta(fta_model, onlyParameter, combineTransitions);

        if (pta_model == null) {
            logger.writeOutput(Logger.ERROR, "No Pta-Model created.");
            return;
        }

        PtaController ptaController = new PtaController();

        long startTime = System.nanoTime();
        // The feature model and reuse flag reach the PTA controller unchanged.
        PtaTestSuite ts = ptaController.createParametricTestSuiteWithFullStateSpace(pta_model, targetFileName, targetDir,fm, reuse);
        long estimatedTime = System.nanoTime() - startTime;

        double seconds = (estimatedTime / 1000000000.0);

        if (ts != null) {
            ts.setMethod(Constants.SP);
            new View_ParametricTestSuite(ts, seconds, keepTraces, tabView);
            time = seconds;
        } else {
            logger.writeOutput(Logger.ERROR, "There occured an error while creating Test-Suite for PTA");
        }

        this.ts = ts;
    }

    /*
	 * Start Test-Case generation without a feature model when an fta model is given
	 */

    public void startTcgWithoutFeatureModel(FtaModel fta_model, List<String> verifyoptions, Boolean reuse, Boolean keepTraces, Boolean tabView) {
        // Treats the FTA model as a plain timed automaton: it is converted into a single Uppaal
        // model, wrapped in a one-element list and verified by the product-by-product generator,
        // tagged Constants.TA.
        logger.writeOutput(Logger.DEBUG, "InputController -> startTcgWithoutFeatureModel");

        logger.writeOutput(Logger.HINT, "No Feature-Model found, but FTA-Model is given. ");
        logger.writeOutput(Logger.HINT, "Treating FTA as TA and verify it with Uppaal. ");
		/* Check if FTA Model are set */
        if (fta_model == null || fta_model.getFta_systems() == null || fta_model.getFta_systems().size() < 1) {
            logger.writeOutput(Logger.ERROR, "No FTA-Model found.");
            return;
        }

        if (verifyoptions == null || verifyoptions.size() < 1) {
            logger.writeOutput(Logger.HINT, "No Verifyoptions chosen, using default.");
            verifyoptions = createVerifyOptionsForUppaal();
        }

        UppaalController uppaalController = new UppaalController();
        // Both extra arguments are passed as null, so the conversion runs without any product
        // selection.
        UpModel upModel = uppaalController.getSingleUppaalModelFromFta(fta_model, null, null);

        if (upModel == null) {
            logger.writeOutput(Logger.ERROR, "No Uppaal Model created.");
            return;
        }
        List<UpModel> upModels = new ArrayList<UpModel>();
        upModels.add(upModel);

        PbpTsGenerator pbpTsGenerator = new PbpTsGenerator();

        long startTime = System.nanoTime();
        // Timing excludes the Uppaal conversion above.
        TestSuite ts = pbpTsGenerator.verifyUppaalModels(verifyoptions, upModels, reuse, null);
        long estimatedTime = System.nanoTime() - startTime;

        double seconds = (estimatedTime / 1000000000.0);

        if (ts != null) {
            ts.setMethod(Constants.TA);
            new View_TestSuite(ts, verifyoptions, seconds, keepTraces,tabView);
            time = seconds;
        } else {
            logger.writeOutput(Logger.ERROR, "There occured an error while creating Test-Suite for PTA");
        }
        this.ts = ts;
    }


    /**
     * Builds a fresh, modifiable list on each call, so a caller that changes its defaults does not
     * affect later runs.
     */
    private List<String> createVerifyOptionsForUppaal() {
        logger.writeOutput(Logger.DEBUG, "InputController -> createVerifyOptionsForUppaal");
        List<String> verifyOptions = new ArrayList<>();
        verifyOptions.add("-t 0");
        verifyOptions.add("-Y ");
        return verifyOptions;
    }


	/**
	 * Loads the feature model and FTA model, translates the feature model to SMT-LIB2, runs
	 * sampling generation with both strategies and no printing, collects one path condition per
	 * trace, then asks Z3Solver twice for configurations with its last flag false and then true,
	 * timing each run separately.
	 */
	public SamplingConfigsTestSuite startSamplingComputation(String fmFile, List<File> files, String targetFileName, String targetDir, Boolean reuse, Boolean keepTraces, Boolean onlyParameter, Boolean combineTransitions, int maxExecutionTime) {

		FtaModel fta_model = null;
		MFeatureModel fm = null;

		// Both loaders run even if the feature model fails to load, so their errors are all logged
		// before the null check below.
		if (fmFile != null && !"".equals(fmFile)) {
			fm = getFeatureModelFromXml(fmFile);
			fta_model = getFtaModelFromStateCase(files, null);
		} else {
			logger.writeOutput(Logger.ERROR, "No Feature-Model found.");
			return null;
		}
		// The loaders have logged why a model is missing.
		if (fm == null || fta_model == null)
			return null;

		Parser parser = new Parser();
		String FMSMTLIB2String = "";
		try {
			// If the feature model cannot be parsed, the trace is printed and no sampling is done.
			FMSMTLIB2String = parser.parseFeatureModell(fta_model, fm);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		// Arguments in order: tabView false, min true, max true, and printResults false, so only
		// the combined view below prints output.
		PtaSamplingTestSuite ts = startTcgWithParametricConstraintsforSampling(fta_model, targetFileName, targetDir, fm, reuse, keepTraces, onlyParameter, combineTransitions, false, true, true, maxExecutionTime, false);

		Z3Solver solver = new Z3Solver();
		long startTime = System.nanoTime();
		// One map per trace, in the order of the suite's traces.
		List<Map<String, Boolean>> pathconditions = new ArrayList<>();
		for (PtaTrace trace_it : ts.getPtaTraces()) {
			pathconditions.add(trace_it.getPathCondition());
		}
		// The two solver calls receive identical inputs and differ only in the final boolean;
		// seconds1 and seconds2 each time a single call.
		List<HashMap<String, Boolean>> configs1 = solver.computeSampling(FMSMTLIB2String, pathconditions, fta_model, false);
		long estimatedTime = System.nanoTime() - startTime;
		double seconds1 = (estimatedTime / 1000000000.0);

		startTime = System.nanoTime();
		List<HashMap<String, Boolean>> configs2 = solver.computeSampling(FMSMTLIB2String, pathconditions, fta_model, true);
		estimatedTime = System.nanoTime() - startTime;
		double seconds2 = (estimatedTime / 1000000000.0);

		// Bundles the sampling suite with both configuration lists and their solver times for the
		// combined view.
		SamplingConfigsTestSuite testsuite = new SamplingConfigsTestSuite(ts, seconds1, seconds2, configs1, configs2);

		new View_SamplingConfigsTestSuite(testsuite);

		return testsuite;
	}

	/**
	 * Same as startSamplingComputation, but the counts, sampling times and path conditions are
	 * read from a serialized file instead of running the PTA sampling generation.
	 */
	public SamplingConfigsTestSuite startSamplingComputationprecomputed(String fmFile, List<File> files, String targetFileName, String targetDir, Boolean reuse, Boolean keepTraces, Boolean onlyParameter, Boolean combineTransitions, Boolean ptamin, int maxExecutionTime, Boolean ptamax, String precomputedFile) {

		FtaModel fta_model = null;
		MFeatureModel fm = null;

		if (fmFile != null && !"".equals(fmFile)) {
			fm = getFeatureModelFromXml(fmFile);
			fta_model = getFtaModelFromStateCase(files, null);
		} else {
			logger.writeOutput(Logger.ERROR, "No Feature-Model found.");
			return null;
		}
		if (fm == null || fta_model == null)
			return null;

		Parser parser = new Parser();
		String FMSMTLIB2String = "";
		try {
			FMSMTLIB2String = parser.parseFeatureModell(fta_model, fm);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		// Starts empty and is filled only with the values read from the file.
		PtaSamplingTestSuite ts = new PtaSamplingTestSuite();
		List<Map<String, Boolean>> pathconditions = new ArrayList<>();
		// The precomputed file name is derived from the feature model path: the name of its
		// folder, with underscores removed, plus ".out", resolved against the working directory.
		// For "CaseStudies/car_x/fm.xml" this opens "carx.out".
		try (FileInputStream fIn = new FileInputStream(new File(fmFile).getAbsoluteFile().getParentFile().getName().replaceAll("_", "") + ".out");
            ObjectInputStream in = new ObjectInputStream(fIn)) {
            // The objects must be read in the order they were written: two Integers, two Doubles,
            // then the list of path conditions. A missing file or a read failure is printed and
            // no sampling is done.
            ts.setCountTestGoals((Integer)in.readObject());
            ts.setInfiniteTestgoals((Integer)in.readObject());
            ts.setMaxSamplingTime((Double)in.readObject());
            ts.setMinSamplingTime((Double)in.readObject());
			// The generic cast cannot be checked at runtime, so a file holding other element types
			// fails only later when the maps are read.
			pathconditions = (List<Map<String, Boolean>>)in.readObject();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		}

		// Same two solver runs as in startSamplingComputation, applied to the loaded path
		// conditions.
		Z3Solver solver = new Z3Solver();
		long startTime = System.nanoTime();
		List<HashMap<String, Boolean>> configs1 = solver.computeSampling(FMSMTLIB2String, pathconditions, fta_model, false);
		long estimatedTime = System.nanoTime() - startTime;
		double seconds1 = (estimatedTime / 1000000000.0);

		startTime = System.nanoTime();
		List<HashMap<String, Boolean>> configs2 = solver.computeSampling(FMSMTLIB2String, pathconditions, fta_model, true);
		estimatedTime = System.nanoTime() - startTime;
		double seconds2 = (estimatedTime / 1000000000.0);

		SamplingConfigsTestSuite testsuite = new SamplingConfigsTestSuite(ts, seconds1, seconds2, configs1, configs2);

		new View_SamplingConfigsTestSuite(testsuite);

		return testsuite;
	}

}
