package de.evdaro.variability.maki.dice.solver.sat.builder;

import de.evdaro.variability.featuremodel.MFeature;
import de.evdaro.variability.featuremodel.MFeatureAttribute;
import de.evdaro.variability.maki.dice.core.BuilderException;
import de.evdaro.variability.maki.dice.core.UnknownStatementException;
import de.evdaro.variability.maki.dice.solver.PlainEFMFeatureModelSolver;
import de.evdaro.variability.maki.dice.solver.builder.PlainEFMAModelBuilder;
import de.evdaro.variability.maki.dice.solver.sat.SATPlainEFMSolver;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.sat4j.core.VecInt;
import org.sat4j.specs.ContradictionException;
import org.sat4j.specs.ISolver;
import org.sat4j.tools.GateTranslator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Convert a {@link MFeatureModel} into a SAT problem.
 */
public class SATPlainEFMModelBuilder extends PlainEFMAModelBuilder {

    private static Logger logger = LoggerFactory.getLogger(SATPlainEFMModelBuilder.class);

    private int varCounter = 0;
    private Map<MFeature, Integer> featureToId = new HashMap<>();
    private Map<Integer, MFeature> idToFeature = new HashMap<>();

    private GateTranslator solver;

    /**
     * Builder for a specific feature model with a given solver
     * 
     * @param solver
     *            sat solver
     */
    public SATPlainEFMModelBuilder(ISolver solver) {
	// Clauses are added through this translator; the exactly and at-least constraints below go
	// through it to the wrapped solver.
	this.solver = new GateTranslator(solver);

    }

    public GateTranslator getModel() {
	return solver;
    }

    /**
     * Add a feature to the mapping.
     * 
     * @param newFeature
     *            new feature of type {@link MFeature}.
     */
    @Override
    public void addMapping(MFeature newFeature) {
	// A feature that is already mapped keeps its first id, and no new id is used up.
	if (featureToId.containsKey(newFeature))
	    return;

	// Ids start at 1 because a literal is a non-zero int whose sign gives its polarity. The
	// counter never goes back, so an id freed by removeMapping is not handed out again.
	do {
	    incrementCounter();
	} while (idToFeature.get(getCounter()) != null);

	logger.debug("set {} <- {}", getCounter(), newFeature.getName());
	featureToId.put(newFeature, getCounter());
	idToFeature.put(getCounter(), newFeature);
    }

    /**
     * Get the mapping id of a given feature
     * 
     * @param feature
     *            analysed feature
     * @return mapping id of given feature
     * @throws UnknownStatementException
     *             Exception thrown if a feature can not be found in the feature model.
     */
    public Integer getMapping(MFeature feature) throws UnknownStatementException {
	// A missing key and a null id are both reported as unknown features.
	if (featureToId.get(feature) == null)
	    throw new UnknownStatementException("Feature " + feature + " can not be found in the feature model");
	return featureToId.get(feature);
    }

    /**
     * Return the feature of the given mapping id
     * 
     * @param id
     *            given mapping id value
     * @return feature with the given mapping id
     */
    public MFeature getMapping(int id) {
	return idToFeature.get(id);
    }

    /**
     * Remove mapping of the given feature
     * 
     * @param feature
     *            removed feature
     * @throws UnknownStatementException
     *             Exception thrown if a feature can not be found in the feature model.
     */
    @Override
    public void removeMapping(MFeature feature) throws UnknownStatementException {
	// getMapping throws before anything is removed, so an unknown feature leaves both maps
	// unchanged.
	idToFeature.remove(getMapping(feature));
	featureToId.remove(feature);
    }

    /**
     * Add some additional constraints if needed (e.g. derived clauses, path conditions,...)
     * 
     * @param pathCondition
     *            Path condition
     * @throws ContradictionException
     *             Exception thrown if the sat clauses yield a contradiction. This means that not all statements can be true at the same time.
     */
    @Override
    public void addAdditionalConstraint(Map<MFeature, Boolean> pathCondition) throws ContradictionException {

	// A null path condition adds no clause at all.
	if (pathCondition == null)
	    return;

	// This builds one clause that negates the whole path condition and forbids that assignment.
	// With A=1 and B=2, {A=true, B=false} gives (-1 ∨ 2), that is ¬(A ∧ ¬B).
	int[] literals = new int[pathCondition.entrySet().size()];
	int i = 0;
	for (Map.Entry<MFeature, Boolean> featureEntry : pathCondition.entrySet()) {

	    try {
		if (featureEntry.getValue() == null) {
		    // continue skips the i++ below, so a null value does not move to the next slot.
		    continue;
		}
		if (featureEntry.getValue()) {
		    // A feature required to be true appears negated in the blocking clause.
		    literals[i] = -getMapping(featureEntry.getKey());
		} else {
		    literals[i] = getMapping(featureEntry.getKey());
		}
	    } catch (UnknownStatementException e) {
		e.printStackTrace();
		// an unmapped feature would leave a zero literal, so no clause is added
		throw new BuilderException(e.getMessage(), e);
	    } catch (Exception ex) {
		logger.error("Error while adding additional constraint.");
		ex.printStackTrace();
	    }
	    i++;
	}
	// the slots of skipped null values are left out
	solver.addClause(new VecInt(Arrays.copyOf(literals, i)));

    }

    /**
     * Build exclude dependencies from an exclude dependency statement. Exclude dependencies can be transformed into the SAT problem using "multiple NAND operators".
     * (NAND(excludeSource,exclude_x)
     * 
     * @param excludeSource
     *            Source feature of the exclude dependency
     * @param excluded
     *            Set of features that excluded by the source feature
     */
    @Override
    public void buildExcludeDependencies(MFeature excludeSource, List<MFeature> excluded) {

	try {
	    for (MFeature exclude : excluded) {

		// (¬source ∨ ¬excluded) is a NAND, adding one binary clause per excluded feature. An empty
		// list adds nothing.
		int[] literals = { -getMapping(excludeSource), -getMapping(exclude) };

		VecInt clause = new VecInt(literals);
		logger.debug("add exclude clause {} <-> {}", Arrays.asList(getMapping(excludeSource), getMapping(exclude), clause));
		solver.addClause(clause);
	    }

	} catch (UnknownStatementException | ContradictionException e) {
	    logger.error("exclude error : {}", e.getMessage());
	    // The method declares no checked exception, so BuilderException is unchecked. Clauses
	    // added earlier in the loop stay in the solver.
	    throw new BuilderException(e.getMessage(), e);
	}

    }

    /**
     * Build a require dependency. Require dependencies can be transformed into the SAT problem as implications. (reqSource -> require_X)
     * 
     * @param reqSource
     *            Source feature of the require dependency
     * @param required
     *            Features required by the source feature
     */
    @Override
    public void buildRequireDependencies(MFeature reqSource, List<MFeature> required) {

	try {

	    for (MFeature require : required) {
		// (¬source ∨ required) is the implication source → required.
		int[] literals = { -getMapping(reqSource), getMapping(require) };
		VecInt clause = new VecInt(literals);
		logger.debug("add require clause {} -> {}", getMapping(reqSource), getMapping(require));
		solver.addClause(clause);
	    }
	} catch (UnknownStatementException | ContradictionException e) {
	    logger.error("require error : {}", e.getMessage());
	    throw new BuilderException(e.getMessage(), e);
	}

    }

    /**
     * Build alternative clauses defined by the SXFM. If there is a parent feature with alternative children, a group of alternative features and its parent is initiated.
     * 
     * @param parent
     *            The alternative group has one parent feature.
     * @param alternativeFeatures
     *            The parent is connected with all alternative features. If the parent is true, then exactly one child is true too.
     * @param rootFeature
     *            To create alternative features it is required to add redundancy: (parent -> or x_in_features), (feature_i_intra -> root_feature)
     * @throws UnknownStatementException
     *             Exception thrown if a feature can not be found in the feature model.
     */
    @Override
    public void buildAlternativeChildren(MFeature parent, List<MFeature> alternativeFeatures, MFeature rootFeature) throws UnknownStatementException {

	try {
	    // This array holds every child id, with ¬parent in the last slot for the exactly-one
	    // constraint.
	    int[] clause = new int[alternativeFeatures.size() + 1];

	    int parentId = getMapping(parent);
	    int rootId = getMapping(rootFeature);

	    for (int i = 0; i < alternativeFeatures.size(); i++) {
		int featureId = getMapping(alternativeFeatures.get(i));

		clause[i] = featureId;

		// child implies parent
		int[] temp = { parentId, -featureId };
		solver.addClause(new VecInt(temp));
		logger.debug("add alternative clause {} <-> {}", parent.getName(), alternativeFeatures.get(i).getName());
		// child_i implies root

		int[] redundantClause = { rootId, -featureId };
		solver.addClause(new VecInt(redundantClause));
		logger.debug("add alternative redundant clause {} <- {}", rootFeature.getName(), alternativeFeatures.get(i).getName());

	    }

	    // ¬parent is added as an extra member. If the parent is true, exactly one child must be
	    // true. If the parent is false, ¬parent is the one true member, so every child is false.
	    // For parent 2 and children 3 and 4, this gives exactly one of {3, 4, -2}.
	    clause[clause.length - 1] = -parentId;
	    logger.debug("add clause exaclty");
	    // With an empty child list, this becomes exactly one of {¬parent} and forces the parent to
	    // false.
	    solver.addExactly(new VecInt(clause), 1);

	} catch (ContradictionException e) {
	    logger.error(e.getMessage());
	    throw new BuilderException(e.getMessage(), e);
	}

    }

    /**
     * Build optional clauses defined by the SXFM Optional features can be realized by adding simple implications. (feature -> parent)
     * 
     * @param parent
     *            The parent has optional children. If the parent is true, optional children can be either false or true.
     * @param optionalFeatures
     *            Optional groups contains optional features.
     * @param rootFeature
     *            To create optional features it is required to add redundancy: (feature -> parent), (optional_feature_intra -> root_feature)
     * @throws UnknownStatementException
     *             Exception thrown if a feature can not be found in the feature model.
     */
    @Override
    public void buildOptionalChildren(MFeature parent, List<MFeature> optionalFeatures, MFeature rootFeature) throws UnknownStatementException {

	try {

	    int parentId = getMapping(parent);
	    int rootId = getMapping(rootFeature);

	    for (int i = 0; i < optionalFeatures.size(); i++) {
		int featureId = getMapping(optionalFeatures.get(i));
		// child implies parent
		int[] temp = { parentId, -featureId };
		// Only child → parent is added, so a true parent leaves each optional child free.
		solver.addClause(new VecInt(temp));
		logger.debug("add optional clause {} <- {}", parent.getName(), optionalFeatures.get(i).getName());
		// child_i implies root
		int[] redundantClause = { rootId, -featureId };
		solver.addClause(new VecInt(redundantClause));

	    }

	} catch (ContradictionException e) {
	    logger.error(e.getMessage());
	    throw new BuilderException(e.getMessage(), e);
	}

    }

    /**
     * Build mandatory clauses defined by the SXFM Mandatory features can be realized in the SAT problem as P <-> C.
     * 
     * @param parent
     *            The parent has mandatory children. If the parent is true, mandatory children are true too.
     * @param mandatoryFeatures
     *            Mandatory groups contains mandatory features.
     * @throws UnknownStatementException
     *             Exception thrown if a feature can not be found in the feature model.
     */
    @Override
    public void buildMandatoryChildren(MFeature parent, List<MFeature> mandatoryFeatures) throws UnknownStatementException {

	try {
	    int parentId = getMapping(parent);

	    for (MFeature feature : mandatoryFeatures) {
		int featureId = getMapping(feature);
		logger.debug("add mandatory clause {} <-> {}", getMapping(parent), getMapping(feature));

		// Together with the next clause, this gives parent ↔ child: a mandatory child is true
		// exactly when its parent is.
		int[] temp1 = { parentId, -featureId };
		solver.addClause(new VecInt(temp1));

		int[] temp2 = { -parentId, featureId };

		solver.addClause(new VecInt(temp2));

	    }

	} catch (ContradictionException e) {
	    logger.error(e.getMessage());
	    throw new BuilderException(e.getMessage(), e);
	}

    }

    /**
     * Build or clauses defined by the SXFM If there is a parent feature with or features, a group of or features and its parent is initiated.
     * 
     * @param parent
     *            The or group has one parent feature.
     * @param orFeatures
     *            The parent is connected with all or features. If the parent is true, then at least one child is true too.
     * @param rootFeature
     *            To create or features it is required to add redundancy: (parent -> or x_in_features), (feature_i_intra -> root_feature)
     * @throws UnknownStatementException
     *             Exception thrown if a feature can not be found in the feature model.
     */
    @Override
    public void buildOrChildren(MFeature parent, List<MFeature> orFeatures, MFeature rootFeature) throws UnknownStatementException {

	try {
	    int[] clause = new int[orFeatures.size() + 1];

	    int parentId = getMapping(parent);
	    int rootId = getMapping(rootFeature);

	    for (int i = 0; i < orFeatures.size(); i++) {
		int featureId = getMapping(orFeatures.get(i));

		clause[i] = featureId;

		// child implies parent
		int[] temp = { parentId, -featureId };
		solver.addClause(new VecInt(temp));
		logger.debug("add or clause {} <- {}", parent.getName(), orFeatures.get(i).getName());
		// child_i implies root

		int[] redundantClause = { rootId, -featureId };
		solver.addClause(new VecInt(redundantClause));
	    }
	    // At least one of {children, ¬parent}: a true parent needs at least one true child, and a
	    // false parent already satisfies it. An empty list forces the parent to false.
	    clause[orFeatures.size()] = -parentId;
	    logger.debug("add clause at least");
	    solver.addAtLeast(new VecInt(clause), 1);

	} catch (ContradictionException e) {
	    logger.error(e.getMessage());
	    throw new BuilderException(e.getMessage(), e);
	}

    }

    /**
     * Set the root feature as true. Each transformation must have a root feature for further features.
     * 
     * @param rootIdentifier
     *            Root feature is of data structure {@link MFeature}.
     */
    @Override
    public void buildRootFeature(MFeature rootIdentifier) {

	try {
	    logger.debug("add root clause {}", rootIdentifier.getName());
	    // This unit clause forces the root feature to be true in every model.
	    solver.addClause(new VecInt(new int[] { getMapping(rootIdentifier) }));
	} catch (UnknownStatementException | ContradictionException e) {
	    logger.error("Root feature can not be found");
	    throw new BuilderException(e.getMessage(), e);
	}

    }

    private int getCounter() {
	return varCounter;
    }

    private int incrementCounter() {
	// Pre-increment, so the first id handed out is 1.
	return ++varCounter;
    }

    /**
     * Return the featureattribute according to a given feature
     * 
     * @param feature
     *            mfeature in which the attribute is searched
     * @param name
     *            name of the featureattribute
     * @return featureattribute according to a given feature
     */
    @Override
    public MFeatureAttribute getAttribute(MFeature feature, String name) {

	// This is a linear scan that returns the first attribute with a matching name, or null if none
	// matches.
	for (Iterator<MFeatureAttribute> iterator = feature.getAttributes().iterator(); iterator.hasNext();) {
	    MFeatureAttribute attribute = iterator.next();
	    if (attribute.getName().equals(name)) {
		return attribute;
	    }
	}

	return null;
    }

    /**
     * Return the solver.
     * 
     * @return Builded model of the feature model.
     */
    @Override
    public PlainEFMFeatureModelSolver getResult() {
	// Each call creates a new solver object over this builder.
	return new SATPlainEFMSolver(this);
    }
}
