package de.evdaro.variability.maki.dice.solver;

import de.evdaro.variability.featuremodel.MFeature;
import de.evdaro.variability.maki.dice.core.PlainEFMFeatureConfiguration;
import de.evdaro.variability.maki.dice.core.UnknownStatementException;

import java.util.List;
import java.util.Map;

import org.sat4j.specs.TimeoutException;

/**
 * Solves a built feature model.
 */
public interface PlainEFMFeatureModelSolver {

    /**
     * @return one valid configuration in which the given features have the given values, or null if
     *         there is none
     */
    PlainEFMFeatureConfiguration getConfiguration(Map<MFeature, Boolean> assumptions) throws UnknownStatementException, TimeoutException;

    /**
     * @return every valid configuration, one per distinct selection of the concrete features
     */
    List<PlainEFMFeatureConfiguration> getAllConfigurations() throws TimeoutException;
}
