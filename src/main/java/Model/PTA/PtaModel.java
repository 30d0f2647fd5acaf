/*
 * Holds a whole parametric timed automata model: name, description, clocks, parameters, feature
 * parameters, variables, constants, component automata, initial values, property specifications
 * and input and output actions. copy produces a new model mixing three depths: automata are
 * deep-copied through PtaSystem.copy, several lists get a new container holding the same elements,
 * and the rest are shared by reference with the original. toString prints only the fields that are
 * non-null.
 */
package Model.Pta;

import Model.Shared.Action;

import java.util.ArrayList;
import java.util.List;

public class PtaModel {

    private String Name;

    private String Description;

    private List<String> Clocks;

    private List<PtaParameter> Parameter;

    private List<PtaParameter> FeatureParameter;

    private List<String> DiscreteVariables;

    private List<String> Constants;

    private List<PtaSystem> Automata;

    private List<PtaLocation> Initiallocations;

    private List<String> InitialClocks;

    private List<String> InitialDiscretes;

    private List<String> InitialParameter;

    private List<String> PropertieSpecifications;

    private List<Action> InActions;

    private List<Action> OutActions;

    public String getName() {
	return Name;
    }

    public void setName(String name) {
	Name = name;
    }

    public String getDescription() {
	return Description;
    }

    public void setDescription(String description) {
	Description = description;
    }

    public List<String> getClocks() {
	return Clocks;
    }

    public void setClocks(List<String> clocks) {
	Clocks = clocks;
    }

    public List<PtaParameter> getParameter() {
	return Parameter;
    }

    public void setParameter(List<PtaParameter> parameter) {
	Parameter = parameter;
    }

    public List<String> getDiscreteVariables() {
	return DiscreteVariables;
    }

    public void setDiscreteVariables(List<String> discreteVariables) {
	DiscreteVariables = discreteVariables;
    }

    public List<String> getConstants() {
	return Constants;
    }

    public void setConstants(List<String> constants) {
	Constants = constants;
    }

    public List<PtaSystem> getAutomata() {
	return Automata;
    }

    public void setAutomata(List<PtaSystem> automata) {
	Automata = automata;
    }

    public List<PtaLocation> getInitiallocations() {
	return Initiallocations;
    }

    public void setInitiallocations(List<PtaLocation> initiallocations) {
	Initiallocations = initiallocations;
    }

    public List<String> getInitialClocks() {
	return InitialClocks;
    }

    public void setInitialClocks(List<String> initialClocks) {
	InitialClocks = initialClocks;
    }

    public List<String> getInitialDiscretes() {
	return InitialDiscretes;
    }

    public void setInitialDiscretes(List<String> initialDiscretes) {
	InitialDiscretes = initialDiscretes;
    }

    public List<String> getInitialParameter() {
	return InitialParameter;
    }

    public void setInitialParameter(List<String> initialParameter) {
	InitialParameter = initialParameter;
    }

    public List<String> getPropertieSpecifications() {
	return PropertieSpecifications;
    }

    public void setPropertieSpecifications(List<String> propertieSpecifications) {
	PropertieSpecifications = propertieSpecifications;
    }

    public List<PtaParameter> getFeatureParameter() {
	return FeatureParameter;
    }

    public void setFeatureParameter(List<PtaParameter> featureParameter) {
	FeatureParameter = featureParameter;
    }

    public List<Action> getInActions() {
	return InActions;
    }

    public void setInActions(List<Action> inActions) {
	InActions = inActions;
    }

    public List<Action> getOutActions() {
	return OutActions;
    }

    public void setOutActions(List<Action> outActions) {
	OutActions = outActions;
    }

    /**
     * Automata, Clocks, FeatureParameter, InActions, Initiallocations and Parameter must be
     * non-null, because they are iterated or passed to addAll; the other fields may be null and
     * are simply passed on.
     */
    public PtaModel copy() {
	PtaModel temp = new PtaModel();

	List<PtaSystem> systems = new ArrayList<PtaSystem>();

	// Each automaton is copied through PtaSystem.copy, which also copies its locations and
	// transitions, so editing the copy's automata leaves the original's untouched.
	for (PtaSystem ptaSystem : getAutomata()) {
	    systems.add(ptaSystem.copy());
	}
	temp.setAutomata(systems);

	// New list over the same clock strings: adding or removing clocks on the copy does not change
	// the original's list.
	List<String> clocks = new ArrayList<String>();
	clocks.addAll(getClocks());
	temp.setClocks(clocks);

	// Constants, Description and DiscreteVariables are assigned by reference, so the two models
	// share these list objects and a change through either model shows in both.
	temp.setConstants(getConstants());
	temp.setDescription(getDescription());
	temp.setDiscreteVariables(getDiscreteVariables());
	// FeatureParameter and InActions get new lists holding the same PtaParameter and Action
	// objects; only the containers are independent.
	List<PtaParameter> fps = new ArrayList<PtaParameter>();
	fps.addAll(getFeatureParameter());
	temp.setFeatureParameter(fps);
	List<Action> ia = new ArrayList<Action>();
	ia.addAll(getInActions());
	temp.setInActions(ia);
	// The copy starts with an empty InitialClocks list; the original's entries are not carried
	// over.
	List<String> iclocks = new ArrayList<String>();
	temp.setInitialClocks(iclocks);

	// InitialDiscretes is shared by reference with the original, as is InitialParameter below.
	temp.setInitialDiscretes(getInitialDiscretes());
	// New list but the same PtaLocation objects as the original, not the location copies made
	// inside the automata above, so an initial location here is a different object from its
	// counterpart in the copied automata.
	List<PtaLocation> ilocs = new ArrayList<PtaLocation>();
	ilocs.addAll(getInitiallocations());
	temp.setInitiallocations(ilocs);
	temp.setInitialParameter(getInitialParameter());

	temp.setName(getName());
	// OutActions and PropertieSpecifications are shared by reference, unlike InActions, which got
	// its own list above.
	temp.setOutActions(getOutActions());
	List<PtaParameter> parameters = new ArrayList<PtaParameter>();
	parameters.addAll(getParameter());
	temp.setParameter(parameters);
	temp.setPropertieSpecifications(getPropertieSpecifications());
	return temp;
    }

    @Override
    public String toString() {
	// Each field is printed as "Field=value, " only when non-null; OutActions, the last, has no
	// trailing separator, so when it is null the text ends with ", ]". For example, a model with
	// only Name "m" set prints "PtaModel [Name=m, ]".
	return new StringBuilder().append("PtaModel [")
		.append(Name != null ? new StringBuilder().append("Name=").append(Name).append(", ").toString() : "")
		.append(Description != null
			? new StringBuilder().append("Description=").append(Description).append(", ").toString()
			: "")
		.append(Clocks != null ? new StringBuilder().append("Clocks=").append(Clocks).append(", ").toString()
			: "")
		.append(Parameter != null
			? new StringBuilder().append("Parameter=").append(Parameter).append(", ").toString()
			: "")
		.append(FeatureParameter != null
			? new StringBuilder().append("FeatureParameter=").append(FeatureParameter).append(", ")
				.toString()
			: "")
		.append(DiscreteVariables != null
			? new StringBuilder().append("DiscreteVariables=").append(DiscreteVariables).append(", ")
				.toString()
			: "")
		.append(Constants != null
			? new StringBuilder().append("Constants=").append(Constants).append(", ").toString()
			: "")
		.append(Automata != null
			? new StringBuilder().append("Automata=").append(Automata).append(", ").toString()
			: "")
		.append(Initiallocations != null
			? new StringBuilder().append("Initiallocations=").append(Initiallocations).append(", ")
				.toString()
			: "")
		.append(InitialClocks != null
			? new StringBuilder().append("InitialClocks=").append(InitialClocks).append(", ").toString()
			: "")
		.append(InitialDiscretes != null
			? new StringBuilder().append("InitialDiscretes=").append(InitialDiscretes).append(", ")
				.toString()
			: "")
		.append(InitialParameter != null
			? new StringBuilder().append("InitialParameter=").append(InitialParameter).append(", ")
				.toString()
			: "")
		.append(PropertieSpecifications != null
			? new StringBuilder().append("PropertieSpecifications=").append(PropertieSpecifications)
				.append(", ").toString()
			: "")
		.append(InActions != null
			? new StringBuilder().append("InActions=").append(InActions).append(", ").toString()
			: "")
		.append(OutActions != null
			? new StringBuilder().append("OutActions=").append(OutActions).toString()
			: "")
		.append("]").toString();
    }

}
