/*
 * Answers configuration queries on the sat4j problem held by a SATPlainEFMModelBuilder: each solve
 * reads the found model and maps every signed variable back to its feature through the builder's
 * mapping. getAllConfigurations calls addAdditionalConstraint on that same builder after each
 * model, so the loop ends only once those constraints leave no model.
 */
package de.evdaro.variability.maki.dice.solver.sat;

import de.evdaro.variability.featuremodel.MFeature;
import de.evdaro.variability.maki.dice.core.PlainEFMFeatureConfiguration;
import de.evdaro.variability.maki.dice.core.UnknownStatementException;
import de.evdaro.variability.maki.dice.solver.PlainEFMFeatureModelSolver;
import de.evdaro.variability.maki.dice.solver.builder.PlainEFMAModelBuilder;
import de.evdaro.variability.maki.dice.solver.sat.builder.SATPlainEFMModelBuilder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.sat4j.core.VecInt;
import org.sat4j.specs.ContradictionException;
import org.sat4j.specs.TimeoutException;

/**
 * Solves the sat4j problem of a {@link SATPlainEFMModelBuilder}.
 */
public class SATPlainEFMSolver implements PlainEFMFeatureModelSolver {

    private SATPlainEFMModelBuilder builder;

    public SATPlainEFMSolver(SATPlainEFMModelBuilder builder) {
	this.builder = builder;
    }

    @Override
    public PlainEFMFeatureConfiguration getConfiguration(Map<MFeature, Boolean> assumptions) throws UnknownStatementException, TimeoutException {
	VecInt literals = new VecInt();
	// Each assumption becomes a signed literal: true keeps the feature's variable positive, false
	// negates it, e.g. a=true and b=false with a mapped to 1 and b to 2 give [1, -2].
	for (Map.Entry<MFeature, Boolean> entry : assumptions.entrySet())
	    literals.push(entry.getValue() ? builder.getMapping(entry.getKey()) : -builder.getMapping(entry.getKey()));
	// The literals act as assumptions for this check only; createConfiguration then reads the
	// model this check found.
	if (!builder.getModel().isSatisfiable(literals))
	    return null;
	return createConfiguration();
    }

    /**
     * Enumerates the models; each found selection of the concrete features is blocked before the
     * next run, so selections that differ in abstract features only are listed once.
     */
    @Override
    public List<PlainEFMFeatureConfiguration> getAllConfigurations() throws TimeoutException {
	List<PlainEFMFeatureConfiguration> configurations = new ArrayList<>();
	try {
	    while (builder.getModel().isSatisfiable()) {
		PlainEFMFeatureConfiguration configuration = createConfiguration();
		configurations.add(configuration);
		Map<MFeature, Boolean> concrete = new LinkedHashMap<>(configuration.getFeatures());
		// Removing through the key view changes only the copy, so the stored configuration keeps
		// its abstract features.
		concrete.keySet().removeIf(feature -> builder.getAttribute(feature, PlainEFMAModelBuilder.ABSTRACT) != null);
		builder.addAdditionalConstraint(concrete);
	    }
	} catch (ContradictionException e) {
	    // the last blocking clause left no model
	}
	return configurations;
    }

    private PlainEFMFeatureConfiguration createConfiguration() {
	Map<MFeature, Boolean> features = new LinkedHashMap<>();
	// model() gives one signed literal per variable, e.g. -4 for a variable mapped to b puts
	// b=false; a variable with no mapped feature comes back as null and is skipped.
	for (int literal : builder.getModel().model()) {
	    MFeature feature = builder.getMapping(Math.abs(literal));
	    if (feature != null)
		features.put(feature, literal > 0);
	}
	return new PlainEFMFeatureConfiguration(features);
    }
}
