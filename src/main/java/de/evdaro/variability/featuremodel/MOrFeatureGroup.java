package de.evdaro.variability.featuremodel;

/**
 * A group of which at least one child is selected if the parent is.
 */
public class MOrFeatureGroup extends MFeatureGroup {
}
