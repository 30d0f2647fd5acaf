package de.evdaro.variability.featuremodel;

/**
 * A named attribute of a feature.
 */
public class MFeatureAttribute {

    private String Name;

    public MFeatureAttribute(String name) {
	Name = name;
    }

    public String getName() {
	return Name;
    }
}
