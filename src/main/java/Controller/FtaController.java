/*
 * Offers three entry points. Each logs a debug line and then hands the work to a newly created
 * worker. State machine models become one FTA model, and an FTA model plus a feature model becomes
 * an UPPAAL test suite, built either family-based or product by product. No state is kept apart
 * from the logger, so the methods can be called in any order, but both generators need an FtaModel
 * like the one the first method returns.
 */
package Controller;

import Core.ModelConverter.ModelConvScFta;
import Core.TsGenerator.FamilybasedTsGenerator;
import Core.TsGenerator.PbpTsGenerator;

import Helper.Logger;

import Model.Fta.FtaModel;
import Model.StateCase.ScModel;
import Model.Uppaal.UpTestSuite;

import de.evdaro.variability.featuremodel.MFeatureModel;

import java.util.List;

/**
 * Hands FTA work on to the converter and the family-based and product-by-product generators.
 */
public class FtaController {

    /**
     * Taken from Logger.getInstance when the controller is created and used only for the debug
     * trace lines below.
     */
    Logger logger = Logger.getInstance();

    public FtaModel getFtaFromStateCaseModel(List<ScModel> sc_models, String projectName) {
        logger.writeOutput(Logger.DEBUG, "FtaController -> getFtaFromStateCaseModel");
        // Each call builds a fresh converter, so no conversion state carries over from one call to
        // the next.
        return new ModelConvScFta().getFtaFromStateCaseModel(sc_models, projectName);
    }

    public UpTestSuite createTestSuiteForFtaModelWithFamilyBaseApproach(FtaModel fta_model, MFeatureModel fm,
            List<String> verifyoptions, Boolean reuse) {
        logger.writeOutput(Logger.DEBUG, "FtaController -> createTestSuiteForFtaModelWithFamilyBaseApproach");
        return new FamilybasedTsGenerator().createFbTestSuite(fta_model, fm, verifyoptions, reuse);
    }

    public UpTestSuite verifyFtaModelProductByProduct(FtaModel fta_model, MFeatureModel fm,
            List<String> verifyoptions, Boolean reuse) {
        logger.writeOutput(Logger.DEBUG, "FtaController -> verifyFtaModelProductByProduct");
        // The product-by-product generator takes the verify options before the feature model,
        // unlike the family-based call above, so the arguments are reordered here.
        return new PbpTsGenerator().createPbPTestSuite(fta_model, verifyoptions, fm, reuse);
    }
}
