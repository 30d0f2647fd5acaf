package Core.Variability;

import Helper.Logger;

import de.evdaro.variability.featuremodel.MConstraint;
import de.evdaro.variability.featuremodel.MFeature;
import de.evdaro.variability.featuremodel.MFeatureModel;
import de.evdaro.variability.maki.dice.core.PlainEFMFeatureConfiguration;
import de.evdaro.variability.maki.dice.core.UnknownStatementException;
import de.evdaro.variability.maki.dice.core.expression.SATPlainEFMExpressionDeparser;
import de.evdaro.variability.maki.dice.solver.sat.builder.SATPlainEFMModelBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.sat4j.minisat.SolverFactory;
import org.sat4j.specs.ContradictionException;

/**
 * Computes feature configurations of a feature model with the sat4j solver. Configurations are
 * given as feature name (without prefix) to selection, for every feature of the model.
 */
public class ConfigurationGenerator {

	private Logger logger = Logger.getInstance();

	/**
	 * Returns all valid configurations, one per distinct selection of the concrete features; an
	 * empty list if the model has none.
	 */
	public List<Map<String, Boolean>> getFeatureConfigurationsFromSatSolver(MFeatureModel fm) {
		List<Map<String, Boolean>> configurations = new ArrayList<>();
		try {
			for (PlainEFMFeatureConfiguration conf : createBuilder(fm).getResult().getAllConfigurations())
				configurations.add(getFeatureMappingFromConfiguration(conf));
		} catch (ContradictionException e) {
			logger.writeOutput(Logger.ERROR, "The feature model has no valid configuration.");
		} catch (Exception ex) {
			logger.writeOutput(Logger.ERROR, "Error while computing the feature configurations: " + ex);
		}
		return configurations;
	}

	/**
	 * Returns one valid configuration that matches none of the given partial configurations, whose
	 * keys may carry the given prefix; null if there is none left.
	 */
	public PlainEFMFeatureConfiguration getOneFeatureConfigurationWithConstraint(MFeatureModel fm,
			List<Map<String, Boolean>> pathConfigurations, String prefix) {
		try {
			SATPlainEFMModelBuilder builder = createBuilder(fm);
			for (Map<String, Boolean> pathConfiguration : pathConfigurations)
				builder.addAdditionalConstraint(getFeatures(fm, pathConfiguration, prefix));
			return builder.getResult().getConfiguration(new HashMap<>());
		} catch (ContradictionException e) {
			return null;
		} catch (Exception ex) {
			logger.writeOutput(Logger.ERROR, "Error while computing a feature configuration: " + ex);
			return null;
		}
	}

	public Map<String, Boolean> getFeatureMappingFromConfiguration(PlainEFMFeatureConfiguration conf) {
		if (conf == null)
			return null;
		Map<String, Boolean> mapping = new LinkedHashMap<>();
		for (Map.Entry<MFeature, Boolean> entry : conf.getFeatures().entrySet())
			mapping.put(entry.getKey().getName(), entry.getValue());
		return mapping;
	}

	/**
	 * Checks if the path condition (feature name to value) is possible in the feature model; a null
	 * or empty one always is. The configuration is not needed.
	 */
	public boolean checkIfPathConditionSatisfiesFM(Map<String, Boolean> pathCondition, MFeatureModel fm,
			PlainEFMFeatureConfiguration conf) {
		if (pathCondition == null || pathCondition.isEmpty())
			return true;
		try {
			return createBuilder(fm).getResult().getConfiguration(getFeatures(fm, pathCondition, null)) != null;
		} catch (ContradictionException e) {
			return false;
		} catch (Exception ex) {
			logger.writeOutput(Logger.ERROR, "Error while checking a path condition: " + ex);
			return false;
		}
	}

	private SATPlainEFMModelBuilder createBuilder(MFeatureModel fm) throws ContradictionException, UnknownStatementException {
		SATPlainEFMModelBuilder builder = new SATPlainEFMModelBuilder(SolverFactory.newDefault());
		builder.build(fm);
		SATPlainEFMExpressionDeparser deparser = new SATPlainEFMExpressionDeparser(builder, fm);
		for (MConstraint constraint : fm.getConstraints())
			deparser.addConstraint(constraint.getCode());
		return builder;
	}

	// maps names (the prefix removed) to the features of the model
	private Map<MFeature, Boolean> getFeatures(MFeatureModel fm, Map<String, Boolean> mapping, String prefix)
			throws UnknownStatementException {
		if (mapping == null)
			return null;
		Map<String, MFeature> features = new HashMap<>();
		for (MFeature feature : fm.getFeatures())
			features.put(feature.getName(), feature);
		Map<MFeature, Boolean> result = new LinkedHashMap<>();
		for (Map.Entry<String, Boolean> entry : mapping.entrySet()) {
			String name = entry.getKey();
			if (prefix != null && name.startsWith(prefix))
				name = name.substring(prefix.length());
			if (!features.containsKey(name))
				throw new UnknownStatementException("Feature " + name + " can not be found in the feature model");
			result.put(features.get(name), entry.getValue());
		}
		return result;
	}
}
