package de.evdaro.variability.featuremodel;

/**
 * A group of which exactly one child is selected if the parent is.
 */
public class MAlternativeFeatureGroup extends MFeatureGroup {
}
