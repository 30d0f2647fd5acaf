package de.evdaro.variability.featuremodel;

import java.util.ArrayList;
import java.util.List;

/**
 * The children of a feature. This plain group is an and-group: each child is mandatory or optional.
 */
public class MFeatureGroup {

    private List<MFeature> Features = new ArrayList<>();

    public List<MFeature> getFeatures() {
	return Features;
    }
}
