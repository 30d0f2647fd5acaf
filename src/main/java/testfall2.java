/*
 * Builds by hand a single parametric timed automaton with locations l0 and l1 and two transitions
 * between them, attaches a parameter whose value depends on which of three features is active,
 * loads a feature model from XML, and runs sampling-based test-case generation on the result.
 * Control runs straight through main: configuration flags, logging setup, model assembly, then one
 * call into the input controller. Many objects are handed the same list instances, such as
 * parameters and transitions, and some of those lists are filled only after they are set.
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

public class testfall2 {
    public static void main(String[] args) throws IOException {
        //Configs
        Boolean reuse = true;
        Boolean logToFile = false;
        Boolean keepTraces = false;
        Boolean onlyParameter = false;
        Boolean combineTransitions = false;
        Boolean tabView = true;
        String logLevel = "verbose";
        String targetDir = "";
        Boolean ptamin = false;
        // ptamax is always the opposite of ptamin, so with ptamin false the generation call
        // receives ptamin=false and ptamax=true.
        Boolean ptamax = !ptamin;
        int maxExecutionTime = 180;

        //Check if targetDirection is set
        InputController inputController = new InputController();
        // The target directory check runs before logging is initiated, using the same targetDir
        // that is later passed to generation.
        inputController.checkIfTargetDirectionIsSet(targetDir);

        //Initiate logging
        inputController.initiateLogging(logLevel, logToFile);

        //PTA
        PtaModel pta_model = new PtaModel();
        //Location l0
        PtaLocation l0 = new PtaLocation();
        l0.setID(0);
        l0.setInitial(true);
        l0.setName("l0");
        List<PtaTransition> transitions = new ArrayList<>();

        PtaTransition on1 = new PtaTransition();
        on1.setID(10);
        on1.setName("on1");

        // parameters will hold the ordinary parameter para_a (added below); f_parameters holds one
        // parameter per feature and becomes the model's feature parameter list.
        List<PtaParameter> parameters = new ArrayList<>();
        List<PtaParameter> f_parameters = new ArrayList<>();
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

        //Create Features Mapping

        List<FtaFeatureMapping> features = new ArrayList<>();
        FtaFeature slow = new FtaFeature();
        slow.setName("slow");
        FtaFeature fast = new FtaFeature();
        fast.setName("fast");
        FtaFeature medium = new FtaFeature();
        medium.setName("medium");

        // There are six mappings, one true and one false for each feature. Each value below gets a
        // list containing exactly one true mapping, and the false mapping objects are shared
        // between those lists, for example slow_mappingf appears in both features2 and features3.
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

        features.add(slow_mappingt);
        features.add(medium_mappingf);
        features.add(fast_mappingf);



        // para_a takes the value 5 when only slow is true, 9 when only medium is true, and 15 when
        // only fast is true. The values are added to the list in the order medium, slow, fast.
        List<PtaValue> values = new ArrayList<>();
        PtaValue val_slow = new PtaValue();
        val_slow.setValue("5");
        val_slow.setFeatures(features);
        PtaValue val_medium = new PtaValue();
        val_medium.setValue("9");
        List<FtaFeatureMapping> features2 = new ArrayList<>();
        features2.add(slow_mappingf);
        features2.add(medium_mappingt);
        features2.add(fast_mappingf);
        val_medium.setFeatures(features2);
        PtaValue val_fast = new PtaValue();
        val_fast.setValue("15");
        List<FtaFeatureMapping> features3 = new ArrayList<>();
        features3.add(slow_mappingf);
        features3.add(medium_mappingf);
        features3.add(fast_mappingt);
        val_fast.setFeatures(features3);
        values.add(val_medium);
        values.add(val_slow);
        values.add(val_fast);
        a.setValues(values);
        //Location l1
        PtaLocation l1 = new PtaLocation();
        l1.setID(1);
        l1.setInitial(false);
        l1.setName("l1");

        a.setValues(values);
        on1.setParameters(parameters);
        // This one parameters list instance is also passed to on2, both guards, both PCCs and the
        // model, so all of them refer to the same list that holds para_a.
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

        List<ClockConstraint> clockConstraints = new ArrayList<>();
        ClockConstraint guard1 = new ClockConstraint();
        // The guard for on1 combines a clock bound, clock_x below 20, with the condition that the
        // fast feature parameter equals 0.
        guard1.setClockConstraintString("clock_x<20&f_para_fast=0");
        guard1.setClockname("clock_x");
        clockConstraints.add(guard1);
        parametricClockConstraints.setClockConstraints(clockConstraints);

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

        List<ClockConstraint> clockConstraints2 = new ArrayList<>();
        ClockConstraint guard2 = new ClockConstraint();
        // The guard for on2 has no clock term and tests only the slow and medium feature
        // parameters, but it is still tied to clock_x.
        guard2.setClockConstraintString("f_para_slow=0&f_para_medium=0");
        guard2.setClockname("clock_x");
        clockConstraints2.add(guard2);
        parametricClockConstraints2.setClockConstraints(clockConstraints2);
        // Each PCC's transition guard string is copied from its own clock constraint string, so
        // the two texts stay identical for both transitions.
        parametricClockConstraints2.setTransitionGuardString(guard2.getClockConstraintString());
        parametricClockConstraints.setTransitionGuardString(guard1.getClockConstraintString());


        // Both on1 and on2 leave l0 (id 0) and enter l1 (id 1). They are added to the list after
        // it has been given to l0.
        l0.setTransitions(transitions);

        transitions.add(on1);
        transitions.add(on2);
        // l1 gets an empty list, so it has no outgoing transitions.
        l1.setTransitions(new ArrayList<>());

        List<String> clocks = new ArrayList<>();
        clocks.add("clock_x");
        pta_model.setClocks(clocks);
        pta_model.setFeatureParameter(f_parameters);
        List<PtaLocation> initiallocations = new ArrayList<>();
        initiallocations.add(l0);
        // l0 is the only initial location, which matches setInitial(true) on l0 and
        // setInitial(false) on l1.
        pta_model.setInitiallocations(initiallocations);


        //Automata
        List<PtaSystem> automata = new ArrayList<>();
        PtaSystem automaton = new PtaSystem();
        automaton.setInitalLocation(l0);

        List<PtaLocation> locations = new ArrayList<>();
        locations.add(l0);
        locations.add(l1);
        automaton.setLocations(locations);
        automata.add(automaton);
        pta_model.setAutomata(automata);
        pta_model.setParameter(parameters);


        // There are no sync labels and no in or out actions, so this single automaton does not
        // synchronise with anything.
        automaton.setSynclabs(new ArrayList<>());


        pta_model.setInActions(new ArrayList<>());
        pta_model.setOutActions(new ArrayList<>());




        //FeatureModel:
        MFeatureModel fm = inputController.getFeatureModelFromXml("tgc_simple_fm.xml");

        Logger logger = Logger.getInstance();
        // The hand-built model, the loaded feature model and every configuration flag declared
        // above go into this one call, under the name "test".
        inputController.startTcgWithParametricConstraintsforSampling2(pta_model, "test", targetDir, fm, reuse, keepTraces,
                onlyParameter, combineTransitions,tabView, ptamin, ptamax,maxExecutionTime);
        // The closing message is written at RESULT level only after generation returns.
        logger.writeOutput(Logger.RESULT, "Good bye.");
    }
}
