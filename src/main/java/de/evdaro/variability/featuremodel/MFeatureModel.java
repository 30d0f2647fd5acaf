package de.evdaro.variability.featuremodel;

import java.util.ArrayList;
import java.util.List;

/**
 * A feature model: its root feature, all features (root included) and the cross-tree constraints.
 */
public class MFeatureModel {

    private MFeature Root;
    private List<MFeature> Features = new ArrayList<>();
    private List<MConstraint> Constraints = new ArrayList<>();

    public MFeature getRoot() {
	return Root;
    }

    public void setRoot(MFeature root) {
	Root = root;
    }

    public List<MFeature> getFeatures() {
	return Features;
    }

    public List<MConstraint> getConstraints() {
	return Constraints;
    }
}
