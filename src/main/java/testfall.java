/*
 * Builds a small parametric timed automaton by hand and runs sampling-based test generation on it,
 * with fixed settings and a feature model read from tgc_simple_fm.xml. The automaton has one
 * clock, clock_x, and two locations, l0 (initial) and l1. Two transitions, on1 and on2, lead from
 * l0 to l1, each with a guard over clock_x, para_a and the feature parameters. para_a gets three
 * candidate values, each tied to feature mappings over slow, medium and fast. Several lists
 * (parameters, transitions) are passed to setters before they are filled, so moving those lines is
 * only harmless while the setters keep the list they were given.
 */
import Controller.InputController;

import Helper.Logger;

import Model.Fta.FtaFeature;
import Model.Fta.FtaFeatureMapping;
import Model.Pta.PtaLocation;
import Model.Pta.PtaModel;
import Model.Pta.PtaPCC;
import Model.Pta.PtaParameter;
import Model.Pta.PtaSystem;
import Model.Pta.PtaTransition;
import Model.Pta.PtaTransitionGuard;
import Model.Pta.PtaValue;
import Model.Shared.ClockConstraint;

import de.evdaro.variability.featuremodel.MFeatureModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class testfall {
    /**
     * args is never read; every option comes from the fixed locals below.
     */
    public static void main(String[] args) throws IOException {

        //init config parameters;
        Boolean reuse = true;
        Boolean logToFile = false;
        Boolean keepTraces = false;
        Boolean onlyParameter = false;
        Boolean combineTransitions = false;
        Boolean tabView = true;
        // Passed as the level string to initiateLogging; logToFile is false, so no log file is
        // requested.
        String logLevel = "verbose";
        // An empty target directory is passed on; the check below does not stop the run.
        String targetDir = "";
        Boolean ptamin = true;
        Boolean ptamax = false;
        int maxExecutionTime = 180;

        InputController inputController = new InputController();

        inputController.checkIfTargetDirectionIsSet(targetDir);

        inputController.initiateLogging(logLevel, logToFile);



        PtaModel pta_model = new PtaModel();
        // l0 is the start location. It is listed both as the model's initial location and as the
        // automaton's initial location further down.
        PtaLocation l0 = new PtaLocation();
        l0.setID(0);
        l0.setInitial(true);
        l0.setName("l0");
        List<PtaTransition> transitions = new ArrayList<PtaTransition>();
        PtaTransition on1 = new PtaTransition();
        on1.setID(10);
        on1.setName("on1");

        // parameters holds the model parameter para_a. f_parameters holds one feature parameter
        // each for slow, medium and fast, the f_para_* names that appear inside the guard strings.
        List<PtaParameter> parameters = new ArrayList<PtaParameter>();
        List<PtaParameter> f_parameters = new ArrayList<PtaParameter>();
        PtaParameter a = new PtaParameter();
        a.setName("para_a");
        PtaParameter fp_slow = new PtaParameter();
        fp_slow.setName("f_para_slow");
        PtaParameter fp_medium = new PtaParameter();
        fp_medium.setName("f_para_medium");
        PtaParameter fp_fast = new PtaParameter();
        fp_fast.setName("f_para_fast");
        f_parameters.add(fp_slow);
        f_parameters.add(fp_medium);
        f_parameters.add(fp_fast);

        List<FtaFeatureMapping> features = new ArrayList<FtaFeatureMapping>();
        FtaFeature slow = new FtaFeature();
        slow.setName("slow");
        FtaFeature fast = new FtaFeature();
        fast.setName("fast");
        FtaFeature medium = new FtaFeature();
        medium.setName("medium");
        // Six mappings, one per feature per status. The suffix t or f matches the status passed to
        // setStatus.
        FtaFeatureMapping slow_mappingt = new FtaFeatureMapping();
        slow_mappingt.setFta_feature(slow);
        slow_mappingt.setStatus(true);
        FtaFeatureMapping medium_mappingf = new FtaFeatureMapping();
        medium_mappingf.setFta_feature(medium);
        medium_mappingf.setStatus(false);
        FtaFeatureMapping fast_mappingf = new FtaFeatureMapping();
        fast_mappingf.setFta_feature(fast);
        fast_mappingf.setStatus(false);
        FtaFeatureMapping slow_mappingf = new FtaFeatureMapping();
        slow_mappingf.setFta_feature(slow);
        slow_mappingf.setStatus(false);
        FtaFeatureMapping medium_mappingt = new FtaFeatureMapping();
        medium_mappingt.setFta_feature(medium);
        medium_mappingt.setStatus(true);
        FtaFeatureMapping fast_mappingt = new FtaFeatureMapping();
        fast_mappingt.setFta_feature(fast);
        fast_mappingt.setStatus(true);
        // features ends up with just slow=true, and it becomes the feature list of the value 5.
        features.add(slow_mappingt);

        List<PtaValue> values = new ArrayList<PtaValue>();
        PtaValue val_slow = new PtaValue();
        // para_a can take three values: 5 is tied to slow=true, 9 to medium=true and fast=false,
        // 15 to fast=true.
        val_slow.setValue("5");
        val_slow.setFeatures(features);

        PtaValue val_medium = new PtaValue();
        val_medium.setValue("9");
        List<FtaFeatureMapping> features2 = new ArrayList<FtaFeatureMapping>();
        features2.add(medium_mappingt);
        features2.add(fast_mappingf);
        val_medium.setFeatures(features2);

        PtaValue val_fast = new PtaValue();
        val_fast.setValue("15");
        List<FtaFeatureMapping> features3 = new ArrayList<FtaFeatureMapping>();
        features3.add(fast_mappingt);
        val_fast.setFeatures(features3);

        // Values are added in the order 9, 5, 15, not sorted by number.
        values.add(val_medium);
        values.add(val_slow);
        values.add(val_fast);
        a.setValues(values);
        PtaLocation l1 = new PtaLocation();
        l1.setID(1);
        l1.setInitial(false);
        l1.setName("l1");
        a.setValues(values);
        // on1 receives the list before para_a is added, so it sees para_a only through the same
        // shared list.
        on1.setParameters(parameters);
        parameters.add(a);
        on1.setSourceName("l0");
        on1.setStartLocationId(0);
        on1.setTargetLocationId(1);
        on1.setTargetName("l1");
        PtaTransitionGuard transitionGuard = new PtaTransitionGuard();
        on1.setTransitionGuard(transitionGuard);
        transitionGuard.setAllParameter(parameters);
        PtaPCC parametricClockConstraints = new PtaPCC();
        transitionGuard.setParametricClockConstraints(parametricClockConstraints);
        parametricClockConstraints.setAllParameter(parameters);
        List<ClockConstraint> clockConstraints = new ArrayList<ClockConstraint>();
        ClockConstraint guard1 = new ClockConstraint();
        // Enabled while clock_x is above para_a and at most 10, with f_para_fast equal to 0. With
        // para_a = 5 that is the range (5, 10]; with para_a = 9 it is (9, 10]; with para_a = 15 no
        // clock value satisfies both bounds.
        guard1.setClockConstraintString("clock_x>para_a&clock_x<=10&f_para_fast=0");
        guard1.setClockname("clock_x");
        clockConstraints.add(guard1);
        parametricClockConstraints.setClockConstraints(clockConstraints);




        // on2 uses the same parameters list as on1, so both transitions share para_a and its
        // values.
        PtaTransition on2 = new PtaTransition();
        on2.setID(11);

        on2.setName("on2");

        on2.setParameters(parameters);
        on2.setSourceName("l0");
        on2.setStartLocationId(0);
        on2.setTargetLocationId(1);
        on2.setTargetName("l1");
        PtaTransitionGuard transitionGuard2 = new PtaTransitionGuard();
        on2.setTransitionGuard(transitionGuard2);
        transitionGuard2.setAllParameter(parameters);
        PtaPCC parametricClockConstraints2 = new PtaPCC();
        transitionGuard2.setParametricClockConstraints(parametricClockConstraints2);
        parametricClockConstraints2.setAllParameter(parameters);
        List<ClockConstraint> clockConstraints2 = new ArrayList<ClockConstraint>();
        ClockConstraint guard2= new ClockConstraint();
        // No upper bound on clock_x, with both f_para_slow and f_para_medium required to be 0.
        // With para_a = 15 it is enabled for clock_x above 17; with para_a = 5, above 7.
        guard2.setClockConstraintString("clock_x>para_a+2&f_para_slow=0&f_para_medium=0");
        guard2.setClockname("clock_x");
        clockConstraints2.add(guard2);
        parametricClockConstraints2.setClockConstraints(clockConstraints2);
        // Each transition's guard string is its single clock constraint's string, since each guard
        // holds exactly one constraint.
        parametricClockConstraints2.setTransitionGuardString(guard2.getClockConstraintString());
        parametricClockConstraints.setTransitionGuardString(guard1.getClockConstraintString());
        // The list is attached to l0 first and only then gets on1 and on2.
        l0.setTransitions(transitions);
        transitions.add(on1);
        transitions.add(on2);
        // l1 gets an empty list rather than none, so it has no outgoing transitions.
        l1.setTransitions(new ArrayList<PtaTransition>());
        List<String> clocks = new ArrayList<String>();
        clocks.add("clock_x");
        pta_model.setClocks(clocks);
        // Only the feature parameters go here; para_a is set separately through setParameter
        // below.
        pta_model.setFeatureParameter(f_parameters);
        List<PtaLocation> initiallocations = new ArrayList<PtaLocation>();
        initiallocations.add(l0);
        pta_model.setInitiallocations(initiallocations);
        // The model has one automaton, which holds both locations and has no sync labels.
        List<PtaSystem> automata = new ArrayList<PtaSystem>();
        PtaSystem automaton = new PtaSystem();
       automaton.setInitalLocation(l0);
        List<PtaLocation> locations = new ArrayList<PtaLocation>();
        locations.add(l0);
        locations.add(l1);
        automaton.setLocations(locations);

        automata.add(automaton);
        pta_model.setAutomata(automata);
        pta_model.setParameter(parameters);
        automaton.setSynclabs(new ArrayList<String>());
        // Input and output action lists are set to empty lists rather than left unset.
        pta_model.setInActions(new ArrayList<>());
        pta_model.setOutActions(new ArrayList<>());
        // A relative path, resolved against the working directory when the program starts.
        MFeatureModel fm = inputController.getFeatureModelFromXml("tgc_simple_fm.xml");
        Logger logger = Logger.getInstance();

        // Runs with the minimum option on and the maximum off, a 180 second limit and "test" as
        // the target file name.
        inputController.startTcgWithParametricConstraintsforSampling2(pta_model,"test",targetDir,
                fm, reuse, keepTraces, onlyParameter, combineTransitions, tabView , ptamin, ptamax, maxExecutionTime);

        logger.writeOutput(Logger.RESULT, "Good bye.");
    }
}
