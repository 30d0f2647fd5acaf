package Core.TsGenerator;

import Controller.UppaalController;

import Core.Uppaal;
import Core.Variability.ConfigurationGenerator;
import Core.Variability.VariantGenerator;

import Helper.Constants;
import Helper.Logger;

import Model.Fta.FtaModel;
import Model.Uppaal.Trace.UpTrace;
import Model.Uppaal.UpModel;
import Model.Uppaal.UpTestSuite;

import de.evdaro.variability.featuremodel.MFeatureModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds a test suite product by product: every variant from the feature model is verified on its
 * own, and the resulting suites are merged into one.
 */
public class PbpTsGenerator {

	Logger logger = Logger.getInstance();

	/**
	 * 
	 * Creates a Test-Suite by using the product by product approach. It takes an
	 * FeatureModel and creates all variants. After the model simulation process a
	 * xml trace file is created which contains the information about the taken
	 * edges to the corresponding test goals.
	 * 
	 * @param ftaModel
	 *            The FTA model the variants are derived from.
	 * @param ve_options
	 *            Options passed to the verifier.
	 * @param fm
	 *            The feature model.
	 * @param reuse
	 *            Whether already reached test goals are reused.
	 * @return A Test-Suite is returned.
	 */
	public UpTestSuite createPbPTestSuite(FtaModel ftaModel, List<String> ve_options, MFeatureModel fm,
			Boolean reuse) {
		// Get Configurations from SatSolver & Featuremodel
		ConfigurationGenerator confGenerator = new ConfigurationGenerator();
		// Configurations and the variants built from them are matched by index in
		// verifyUppaalModels, so both lists must keep the same order.
		List<Map<String, Boolean>> configurations = confGenerator.getFeatureConfigurationsFromSatSolver(fm);

		// Specify Parameters & Creates the Variants as an Uppaal Model
		VariantGenerator vg = new VariantGenerator();
		List<UpModel> upModels = vg.createVariantsOfFta(ftaModel, configurations);

		UpTestSuite ts = null;
		// With no variants, the caller gets null rather than an empty suite.
		if (upModels != null && upModels.size() >= 1) {
			// Verify Uppaal models & creates Test-Cases
			ts = verifyUppaalModels(ve_options, upModels, reuse, configurations);
			if (ts != null) {
				// Save results
				ts.setReuse(reuse);
				// This is the number of variants generated. Every variant produced a suite,
				// because one failing variant makes verifyUppaalModels return null before this
				// point.
				ts.setCountVariants(upModels.size());
				ts.setMethod(Constants.PBP);
			} else {
				logger.writeOutput(Logger.ERROR, "No Test-Suite created");
				return null;
			}
		} else {
			logger.writeOutput(Logger.ERROR, "No Upppaal Models created");
			return null;
		}
		return ts;
	}

	/**
	 * Verifies a list of upModels as an package. It createds an UppaalFile of an
	 * upModel, run uppaal, and convert the uppaal trace file to the xml trace file.
	 * 
	 * @param ve_options
	 * @param up_models
	 * @param reuse
	 * @param configurations
	 * @return
	 * 
	 */
	public UpTestSuite verifyUppaalModels(List<String> ve_options, List<UpModel> up_models, Boolean reuse,
			List<Map<String, Boolean>> configurations) {
		logger.writeOutput(Logger.DEBUG, "UppaalController -> VerifyUppaalModels");
		List<UpTestSuite> testSuites = new ArrayList<UpTestSuite>();
		UppaalController uppaalController = new UppaalController();
		Uppaal uppaal = new Uppaal();
		if (up_models != null) {
			// Variants are verified one after another. The first variant without a suite ends the
			// whole run with null, and the suites already built are dropped.
			for (int i = 0; i < up_models.size(); i++) {
				String featureConfigurationString = "";
				// Create FeatureConfigurationString for Statistics
				if (configurations != null && configurations.size() > 0 && configurations.get(0) != null) {
					// Builds a term such as "A&&!B": features set to false get a "!" prefix, and
					// terms are joined by "&&". For example, {A=true, B=false} gives "A&&!B", in
					// the map's iteration order.
					Iterator<java.util.Map.Entry<String, Boolean>> it = configurations.get(i).entrySet().iterator();
					while (it.hasNext()) {
						java.util.Map.Entry<String, Boolean> pair = it.next();
						if (pair.getValue()) {
							featureConfigurationString += "";
						} else {
							featureConfigurationString += "!";
						}
						featureConfigurationString += pair.getKey();
						if (it.hasNext()) {
							featureConfigurationString += "&&";
						}
						it.remove();
					}
				}
				// The model is written to a temporary file that is deleted once the verifier has
				// run on this variant.
				String file = uppaalController.createXMLFileFromUpModel(up_models.get(i), "", ""); // create UppaalFile
																									// with empty options
				if (file == null) {
					return null;
				}
				// Converts Up_Model to a list of strings to loop through all the locations
				List<String> locations = uppaalController.getUp_LocationsFromUp_Model(up_models.get(i));
				// The configuration string stays empty when no configurations are given, as when
				// called from verifyUppaalFiles.
				UpTestSuite ts = uppaal.createTestSuiteForUppaal(file, ve_options, locations, reuse,
						featureConfigurationString);
				if (ts != null) {
					// Save FeatureConfiguration for statistics
					List<String> featureConfiguration = new ArrayList<String>();
					featureConfiguration.add(featureConfigurationString);
					ts.setFeatureConfigurations(featureConfiguration);
				} else {
					uppaalController.deleteTemporaryUppaalFile(file);
					return null;
				}
				// A failed deletion is only logged, and the variant's suite is still kept.
				if (!uppaalController.deleteTemporaryUppaalFile(file)) { // delete temporary uppaal file
					logger.writeOutput(Logger.ERROR, "Deletion of temporary file: " + file + " was not successful.");
				}
				testSuites.add(ts);
			}
		}
		return combineTestSuites(testSuites);
	}

	/**
	 * 
	 * Iterates through the list of user defined Test-Suites. All these
	 * Test-Suites are passed to the main Test-Suite
	 * 
	 * @param testSuites
	 *            A list of Test-Suites.
	 * @return A final Test-Suite.
	 */
	public UpTestSuite combineTestSuites(List<UpTestSuite> testSuites) {
		// Merging only concatenates, in list order. Traces, failed locations and configurations
		// are never deduplicated, so a goal that fails in two variants is listed twice.
		UpTestSuite ts = new UpTestSuite();
		int testgoals = 0;
		List<String> failedTestGoals = new ArrayList<String>();
		List<UpTrace> traces = new ArrayList<UpTrace>();
		if (testSuites != null && testSuites.size() >= 1) {
			for (int i = 0; i < testSuites.size(); i++) {
				try {
					UpTestSuite tmpTs = testSuites.get(i);
					// A suite without traces contributes nothing, not even its failed locations or
					// goal count.
					if (tmpTs != null && tmpTs.getUpTraces() != null) {
						if (tmpTs.getUpTraces() != null) {
							traces.addAll(testSuites.get(i).getUpTraces());
						}
						if (tmpTs.getFailedLocations() != null) {
							failedTestGoals.addAll(testSuites.get(i).getFailedLocations());
						}
						if (tmpTs.getCountTestGoals() > 0) {
							// Goal counts are summed per suite. Two variants with 10 goals each
							// give 20, even if they share locations.
							testgoals += testSuites.get(i).getCountTestGoals();
						}
						// FeatureConfigurations from Variants
						if (tmpTs.getFeatureConfigurations() != null && tmpTs.getFeatureConfigurations().size() > 0) {
							if (ts.getFeatureConfigurations() == null) {
								ts.setFeatureConfigurations(new ArrayList<String>());
							}
							List<String> tmpFeatureConfigurations = ts.getFeatureConfigurations();
							tmpFeatureConfigurations.addAll(tmpTs.getFeatureConfigurations());
							ts.setFeatureConfigurations(tmpFeatureConfigurations);
						}
					} else {
						logger.writeOutput(Logger.VERBOSE, "Can't find this Test-Suite " + i);
					}
				} catch (Exception ex) {
					// One suite that throws does not stop the merge. Whatever it had already
					// appended stays, and the loop goes on with the next suite.
					ex.printStackTrace();
				}
			}
			// Totals are set only after all suites are merged, so the failed count always equals
			// the size of the merged failed list.
			ts.setFailedLocations(failedTestGoals);
			ts.setCountFailedTestGoals(failedTestGoals.size());
			ts.setCountTestGoals(testgoals);
			ts.setUpTraces(traces);
			return ts;
		} else {
			// A null or empty list yields null, not an empty suite.
			logger.writeOutput(Logger.ERROR, "Can't combine Test-Suites. There are no Test-Suites.");
			return null;
		}
	}

	/**
	 * 
	 * Creates a Test-Suite by using the product by product approach with Uppaal
	 * files instead of a given model.
	 * 
	 * @param uppaalFiles
	 *            The Uppaal files to verify.
	 * @param ve_options
	 *            Options passed to the verifier.
	 * @param reuse
	 *            Whether already reached test goals are reused.
	 * @param featureConfigurationString
	 *            Feature configuration of the files.
	 * @return A Test-Suite is returned.
	 */
	public UpTestSuite verifyUppaalFiles(List<File> uppaalFiles, List<String> ve_options, Boolean reuse,
			String featureConfigurationString) {
		logger.writeOutput(Logger.DEBUG, "UppaalController -> VerifyUppaalFiles");
		UppaalController uppaalController = new UppaalController();
		if (uppaalFiles != null && uppaalFiles.size() >= 1) {
			// Models of Uppaal files
			List<UpModel> upModels = new ArrayList<UpModel>();
			for (int i = 0; i < uppaalFiles.size(); i++) {
				// Each file is parsed into a model. Files carry no feature configurations, so null
				// is passed below and every resulting suite gets an empty configuration string.
				upModels.add(uppaalController.getUppaalModelFromUppaalXmlFile(uppaalFiles.get(i)));
			}
			PbpTsGenerator pbpTsGenerator = new PbpTsGenerator();
			return pbpTsGenerator.verifyUppaalModels(ve_options, upModels, reuse, null);
		} else {
			logger.writeOutput(Logger.ERROR, "No Uppaalfiles found.");
			return null;
		}
	}
}
