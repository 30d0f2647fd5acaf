/*
 * Builds one UPPAAL network (UpModel) from an FtaModel, with one template per FtaSystem. Global
 * declarations list one channel for each distinct output action. When features are enabled, they
 * also list one boolean per feature, set from featureConfiguration. Each template gets clock
 * declarations, locations with invariant labels and edges built by
 * getTransitionsFromFtaTransitions. The system string instantiates and lists one process per
 * template in the same order. The FtaModel's shared in- and out-action lists decide which edges
 * carry synchronisation labels, so they must be complete before conversion.
 */
package Core.ModelConverter;

import Helper.Constants;
import Helper.DuplicateChecker;
import Helper.Logger;

import Model.Fta.FtaLocation;
import Model.Fta.FtaModel;
import Model.Fta.FtaSystem;
import Model.Fta.FtaTransition;
import Model.Shared.Action;
import Model.Uppaal.UpInit;
import Model.Uppaal.UpLabel;
import Model.Uppaal.UpLocation;
import Model.Uppaal.UpModel;
import Model.Uppaal.UpSource;
import Model.Uppaal.UpTarget;
import Model.Uppaal.UpTemplate;
import Model.Uppaal.UpTransition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ModelConvFtaTa {

    DuplicateChecker duplicateChecker = new DuplicateChecker();
    Logger logger = Logger.getInstance();

    /**
     * withFeatures may be null, which counts as false everywhere below. When it is true,
     * featureConfiguration must be non-null, because it is looked up for every feature name.
     */
    public UpModel createSingleUpModelFromFta(FtaModel fta_model, Boolean withFeatures, Map<String, Boolean> featureConfiguration){
        logger.writeOutput(Logger.DEBUG,"ModelConvFtaTa -> createSingleUpModelFromFta");

        UpModel up_model = new UpModel();

        up_model.setName(fta_model.getName());

        // add global channels
        List<String> globalDeclarations = new ArrayList<>();

        //remove duplicates from action
        List<Action> channels = new ArrayList<Action>();
        channels.addAll(fta_model.getOutActions());
        // Channels are declared only from out actions, so every receiving edge later checks its
        // action against this same list before it uses a channel name.
        channels = DuplicateChecker.removeDuplicatesAction(channels);

        for (int n = 0; n < channels.size(); n++){
            if(channels.get(n) != null){
                globalDeclarations.add("chan " + Constants.UPPAALCHANNELPREFIX + channels.get(n).getName() + "; \n");
            }
        }

        if(withFeatures != null && withFeatures){
            //add features as booleans
            for(int i = 0; i < fta_model.getAllFeatures().size(); i++){
                String name = fta_model.getAllFeatures().get(i).getName();
                // Each feature becomes a boolean initialised from the configuration map. For
                // example, feature a mapped to true gives "bool " + prefix + "a = true;\n".
                globalDeclarations.add("bool "+ Constants.UPPAALFEATUREREFIX + name + " = "+ featureConfiguration.get(name)+";\n");
            }
        }

        // A feature listed twice yields the identical declaration string, so removing duplicate
        // strings here leaves one declaration per feature.
        globalDeclarations = DuplicateChecker.removeDuplicateStrings(globalDeclarations);

        String globalDecl = "";
        for(int i = 0; i< globalDeclarations.size(); i++){
            globalDecl = globalDecl + globalDeclarations.get(i);
        }

        up_model.setDeclaration(globalDecl);

        String systemString = "";

        // iterate over FTA list of each project, for all so far imported models
        for(int i = 0; i < fta_model.getFta_systems().size(); i++){
            String declarations = "";
            FtaSystem fta_system = fta_model.getFta_systems().get(i);
            UpTemplate uptemplate = new UpTemplate();

            // create declarations, strings with a semicolon at the end
            // add clocks
            for(int j = 0; j < fta_system.getClocks().size(); j++){
                // Each clock name becomes its own "clock x ; " line, local to the template, so two
                // systems may reuse the same clock name.
                declarations = declarations + "clock " + fta_system.getClocks().get(j) + " ; \n";
            }
            uptemplate.setDeclaration(declarations);

            if (fta_system.getName() != null){
                uptemplate.setName(fta_system.getName());
            }
            else{
                // A system without a name gets the template prefix plus its list index; for
                // example, the third unnamed system gets prefix + "2".
                uptemplate.setName(Constants.UPPAALTEMPLATEPREFIX + i);
            }

            List<UpLocation> locations = new ArrayList<>();

            // create locations
            for (int n = 0; n < fta_system.getFtaLocations().size(); n++){
                FtaLocation fta_location = fta_system.getFtaLocations().get(n);
                UpLocation uplocation = new UpLocation();
                // The UpLocation keeps the FtaLocation id, because edge sources and targets below
                // are set from the same FTA ids.
                uplocation.setId(fta_location.getID());

                // If several locations are marked initial, each one overwrites the init reference,
                // so the last one in list order becomes the initial location.
                if(fta_location.isInitial()){
                    UpInit init = new UpInit();
                    init.setRef(fta_location.getID());
                    uptemplate.setInit(init);
                }

                uplocation.setName(fta_location.getName());

                //add clock constraints as invariant

                if(fta_location.getFta_invariant() != null && fta_location.getFta_invariant().getFta_fcc() != null && fta_location.getFta_invariant().getFta_fcc().getClockConstraints() != null){
                    UpLabel label = new UpLabel();
                    label.setKind("invariant");
                    // Clock constraints are joined with "&&" in list order, as in the guards.
                    String content = "";
                    for (int m = 0; m < fta_location.getFta_invariant().getFta_fcc().getClockConstraints().size(); m++){
                        content = content + fta_location.getFta_invariant().getFta_fcc().getClockConstraints().get(m).getClockConstraintString();
                        if (m < fta_location.getFta_invariant().getFta_fcc().getClockConstraints().size()-1){
                            content = content + "&&";
                        }
                    }

                    // Features are appended only when withFeatures is true, as in the guards. For
                    // example, constraint "x<=5" with feature a (true) and b (false) gives
                    // "x<=5 && " + prefix + "a&&!" + prefix + "b".
                    if(withFeatures != null && withFeatures && fta_location.getFta_invariant().getFta_fcc().getFeaturestring() != null){
                        if (!content.isEmpty())
                            content = content + " && ";
                        for(int l = 0; l < fta_location.getFta_invariant().getFta_fcc().getFeatures().size(); l++){
                            if (!fta_location.getFta_invariant().getFta_fcc().getFeatures().get(l).getStatus())
                                content = content + "!";
                            content = content + Constants.UPPAALFEATUREREFIX;
                            content = content + fta_location.getFta_invariant().getFta_fcc().getFeatures().get(l).getFta_feature().getName();
                            if(l < fta_location.getFta_invariant().getFta_fcc().getFeatures().size()-1){
                                content = content + "&&";
                            }
                        }
                    }
                    label.setContent(content);
                    List<UpLabel> labels = new ArrayList<>();
                    labels.add(label);
                    // The location's label list is replaced by a single invariant label.
                    uplocation.setLabel(labels);
                }
                locations.add(uplocation);
            }
            uptemplate.setLocations(locations);

            // create transition with guards, clock resets and actions
            List<UpTransition> transitions = getTransitionsFromFtaTransitions(fta_model,fta_system, withFeatures);

            uptemplate.setTransitions(transitions);
            uptemplate.setDeclaration(declarations);

            // The template list is created lazily on the first system, so it stays null when the
            // model has no systems.
            if (up_model.getTemplates() == null){
                List <UpTemplate> templates = new ArrayList<>();
                up_model.setTemplates(templates);
            }

            up_model.getTemplates().add(uptemplate);

            // Each template is instantiated as a process; for example, template Door adds prefix +
            // "Door = Door();\n ".
            systemString = systemString + Constants.UPPAALPROCESSPREFIX + uptemplate.getName() + " = " + uptemplate.getName() + "()" + ";\n " ;

        }

        systemString = systemString+ "system ";
        // Processes are listed comma-separated in template order, and a semicolon ends the last
        // one; for example, "system " + prefix + "Door," + prefix + "Lamp;".
        for(int i = 0; i < up_model.getTemplates().size(); i++){
            systemString = systemString + Constants.UPPAALPROCESSPREFIX + up_model.getTemplates().get(i).getName();
            if(i < up_model.getTemplates().size()-1){
                systemString = systemString + ",";
            }
            else
                systemString = systemString + ";";
        }

        up_model.setSystem(systemString);
        return up_model;
    }

    // returns one UpTransition for each FtaTransition of the system
    private List<UpTransition> getTransitionsFromFtaTransitions(FtaModel ftaModel, FtaSystem fta_system, Boolean withFeatures){
        logger.writeOutput(Logger.DEBUG,"ModelConvFtaTa -> getTransitionsFromFtaTransitions");
        List<UpTransition> transitions = new ArrayList<>();
        for (int n = 0; n < fta_system.getFtaTransitions().size(); n++){

            List<UpLabel> labels = new ArrayList<>();
            FtaTransition fta_transition = fta_system.getFtaTransitions().get(n);
            UpTransition transition = new UpTransition();

            // comment label with the transition id; it is not added to the labels
            if (fta_transition.getID() != 0){
                UpLabel label = new UpLabel();
                label.setKind("comments");
                label.setContent(String.valueOf(fta_transition.getID()));
            }

            //add guards
            String content = "";
            UpLabel guardLabel = new UpLabel();
            guardLabel.setKind("guard");

            // Clock constraints are joined with "&&". The " && " separator to the features is
            // added only when both sides are non-empty. For example, constraints x<5 and y>2 with
            // feature a true give "x<5&&y>2 && " + prefix + "a".
            if (fta_transition.getFta_fcc() != null && fta_transition.getFta_fcc().getClockConstraints() != null){
                for (int m = 0; m < fta_transition.getFta_fcc().getClockConstraints().size(); m++){
                    content = content + fta_transition.getFta_fcc().getClockConstraints().get(m).getClockConstraintString();
                    if (m < fta_transition.getFta_fcc().getClockConstraints().size()-1){
                        content = content + "&&";
                    }
                }
                if (withFeatures != null && withFeatures && fta_transition.getFta_fcc().getFeatures() != null && fta_transition.getFta_fcc().getFeatures().size() > 0 && !content.isEmpty())
                    content = content + " && ";
            }
            // A feature whose status is false is negated with "!", so the guard requires that
            // configuration boolean to be false.
            if(withFeatures != null && withFeatures && fta_transition.getFta_fcc() != null && fta_transition.getFta_fcc().getFeatures() != null){
                for(int l = 0; l < fta_transition.getFta_fcc().getFeatures().size(); l++){
                    if (!fta_transition.getFta_fcc().getFeatures().get(l).getStatus())
                        content = content + "!";
                    content = content  + Constants.UPPAALFEATUREREFIX + fta_transition.getFta_fcc().getFeatures().get(l).getFta_feature().getName();
                    if(l < fta_transition.getFta_fcc().getFeatures().size()-1){
                        content = content + "&&";
                    }
                }
            }


            guardLabel.setContent(content);
            // The guard label is added even when its content is empty.
            labels.add(guardLabel);

            // add assignment (with clock reset)
            if (fta_transition.getClockResets() != null){
                // Each reset clock gets its own assignment label; for example, resets x and y give
                // "x:=0" and "y:=0".
                for (int m = 0; m < fta_transition.getClockResets().size(); m++){
                    UpLabel label = new UpLabel();
                    label.setKind("assignment");
                    label.setContent(fta_transition.getClockResets().get(m) + ":=0");
                    labels.add(label);
                }
            }

            //add feature selection
            if (fta_transition.getFta_fcc() != null && fta_transition.getFta_fcc().getFeaturestring() != null){
                UpLabel label = new UpLabel();
                label.setKind("comments");
                label.setContent(fta_transition.getFta_fcc().getFeaturestring());
                labels.add(label);
            }

            // add source node
            // add target node
            UpSource upSource = new UpSource();
            upSource.setID(fta_transition.getStartLocationId());

            UpTarget upTarget = new UpTarget();
            upTarget.setID(fta_transition.getTargetLocationId());

            transition.setSource(upSource);
            transition.setTarget(upTarget);

            transition.setSourceName(fta_transition.getSourceName());
            transition.setTargetName(fta_transition.getTargetName());

            // add actions as synchronisation, which must exists on both FTAs

            if(fta_transition.getInAction() != null && DuplicateChecker.actionExists(ftaModel.getOutActions(), fta_transition.getInAction())){
                UpLabel label = new UpLabel();
                label.setKind("synchronisation");
                label.setContent(Constants.UPPAALCHANNELPREFIX + fta_transition.getInAction().getName() + "?");
                labels.add(label);
            }

            // A sending edge ("!") is emitted only if some system receives the action. Otherwise
            // the send is dropped from the edge, even though its channel is still declared.
            if(fta_transition.getOutAction() != null && DuplicateChecker.actionExists(ftaModel.getInActions(), fta_transition.getOutAction())){
                UpLabel label = new UpLabel();
                label.setKind("synchronisation");
                label.setContent(Constants.UPPAALCHANNELPREFIX + fta_transition.getOutAction().getName() + "!");
                labels.add(label);
            }

            transition.setLabels(labels);

            transitions.add(transition);
        }

        return transitions;
    }
}
