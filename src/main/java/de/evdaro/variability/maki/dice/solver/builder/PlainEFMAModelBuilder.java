package de.evdaro.variability.maki.dice.solver.builder;

import de.evdaro.variability.featuremodel.MAlternativeFeatureGroup;
import de.evdaro.variability.featuremodel.MFeature;
import de.evdaro.variability.featuremodel.MFeatureAttribute;
import de.evdaro.variability.featuremodel.MFeatureGroup;
import de.evdaro.variability.featuremodel.MFeatureModel;
import de.evdaro.variability.featuremodel.MOrFeatureGroup;
import de.evdaro.variability.maki.dice.core.UnknownStatementException;
import de.evdaro.variability.maki.dice.solver.PlainEFMFeatureModelSolver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.sat4j.specs.ContradictionException;

/**
 * Builds a solver problem from a {@link MFeatureModel}: {@link #build(MFeatureModel)} walks the
 * tree and calls the build methods that a concrete builder implements.
 */
public abstract class PlainEFMAModelBuilder {

    /** Name of the attribute that marks a mandatory child of an and-group. */
    public static final String MANDATORY = "mandatory";
    /** Name of the attribute that marks an abstract feature. */
    public static final String ABSTRACT = "abstract";

    public abstract void addMapping(MFeature newFeature);

    public abstract void removeMapping(MFeature feature) throws UnknownStatementException;

    public abstract void addAdditionalConstraint(Map<MFeature, Boolean> pathCondition) throws ContradictionException;

    public abstract void buildExcludeDependencies(MFeature excludeSource, List<MFeature> excluded);

    public abstract void buildRequireDependencies(MFeature reqSource, List<MFeature> required);

    public abstract void buildAlternativeChildren(MFeature parent, List<MFeature> alternativeFeatures, MFeature rootFeature) throws UnknownStatementException;

    public abstract void buildOptionalChildren(MFeature parent, List<MFeature> optionalFeatures, MFeature rootFeature) throws UnknownStatementException;

    public abstract void buildMandatoryChildren(MFeature parent, List<MFeature> mandatoryFeatures) throws UnknownStatementException;

    public abstract void buildOrChildren(MFeature parent, List<MFeature> orFeatures, MFeature rootFeature) throws UnknownStatementException;

    public abstract void buildRootFeature(MFeature rootIdentifier);

    public abstract MFeatureAttribute getAttribute(MFeature feature, String name);

    public abstract PlainEFMFeatureModelSolver getResult();

    /**
     * Maps every feature, selects the root and adds the groups of every feature. Cross-tree
     * constraints are not part of the tree and are added by the caller.
     */
    public void build(MFeatureModel fm) throws UnknownStatementException {
	for (MFeature feature : fm.getFeatures())
	    addMapping(feature);
	MFeature root = fm.getRoot();
	buildRootFeature(root);
	for (MFeature feature : fm.getFeatures()) {
	    for (MFeatureGroup group : feature.getFeatureGroups()) {
		if (group instanceof MAlternativeFeatureGroup) {
		    buildAlternativeChildren(feature, group.getFeatures(), root);
		} else if (group instanceof MOrFeatureGroup) {
		    buildOrChildren(feature, group.getFeatures(), root);
		} else {
		    List<MFeature> mandatory = new ArrayList<>();
		    List<MFeature> optional = new ArrayList<>();
		    for (MFeature child : group.getFeatures())
			(getAttribute(child, MANDATORY) != null ? mandatory : optional).add(child);
		    buildMandatoryChildren(feature, mandatory);
		    buildOptionalChildren(feature, optional, root);
		}
	    }
	}
    }
}
