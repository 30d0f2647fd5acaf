package de.evdaro.variability.featuremodel;

import java.util.ArrayList;
import java.util.List;

/**
 * A feature with the groups of its children and its attributes (e.g. "abstract", "mandatory").
 */
public class MFeature {

    private String Name;
    private List<MFeatureGroup> FeatureGroups = new ArrayList<>();
    private List<MFeatureAttribute> Attributes = new ArrayList<>();

    public MFeature(String name) {
	Name = name;
    }

    public String getName() {
	return Name;
    }

    public List<MFeatureGroup> getFeatureGroups() {
	return FeatureGroups;
    }

    public List<MFeatureAttribute> getAttributes() {
	return Attributes;
    }

    @Override
    public String toString() {
	return Name;
    }
}
