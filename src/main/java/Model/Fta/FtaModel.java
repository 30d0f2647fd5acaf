/*
 * A mutable container. Its list getters return the stored lists themselves, so callers fill
 * InActions and OutActions by adding to the returned list, because neither has a setter.
 */
package Model.Fta;

import Model.Shared.Action;

import java.util.ArrayList;
import java.util.List;

/**
 * Feature timed automata model: its systems, all features and all in and out actions. The lists
 * start empty, as the converter adds to them.
 */
public class FtaModel
{
    private String Name;

    /**
     * Grows only through addFta_system; no setter replaces it.
     */
    private List<FtaSystem> Fta_systems = new ArrayList<FtaSystem>();

    private List<FtaFeature> AllFeatures = new ArrayList<FtaFeature>();

    private List<Action> InActions = new ArrayList<Action>();

    private List<Action> OutActions = new ArrayList<Action>();

    public String getName()
    {
        return Name;
    }

    public void setName(String name)
    {
        Name = name;
    }

    public List<FtaSystem> getFta_systems()
    {
        return Fta_systems;
    }

    public void addFta_system(FtaSystem fta_system)
    {
        Fta_systems.add(fta_system);
    }

    public List<FtaFeature> getAllFeatures()
    {
        return AllFeatures;
    }

    /**
     * Replaces the list, so later addFeature calls append to the new one; passing null makes
     * addFeature throw NullPointerException.
     */
    public void setAllFeatures(List<FtaFeature> allFeatures)
    {
        AllFeatures = allFeatures;
    }

    public void addFeature(FtaFeature feature)
    {
        AllFeatures.add(feature);
    }

    public List<Action> getInActions()
    {
        return InActions;
    }

    public List<Action> getOutActions()
    {
        return OutActions;
    }
}
