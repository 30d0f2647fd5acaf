package de.evdaro.variability.maki.dice.core;

import de.evdaro.variability.featuremodel.MFeature;

import java.util.Map;

/**
 * One valid configuration: every feature of the model mapped to its selection.
 */
public class PlainEFMFeatureConfiguration {

    private Map<MFeature, Boolean> Features;

    public PlainEFMFeatureConfiguration(Map<MFeature, Boolean> features) {
	Features = features;
    }

    public Map<MFeature, Boolean> getFeatures() {
	return Features;
    }
}
