/*
 * Holds one automaton's parts. Locations, transitions and out actions are set as whole lists,
 * clocks are added one at a time, and in actions are added through the live list the getter
 * returns. The getters return the stored lists themselves, so changes made through them show in
 * the system.
 */
package Model.Fta;

import Model.Shared.Action;

import java.util.ArrayList;
import java.util.List;

/**
 * One feature timed automaton: locations, transitions, clocks and actions. Clocks and in actions
 * start as empty lists, as callers add to them.
 */
public class FtaSystem
{
    private String Name;

    /**
     * Written by setInitialLocationID, but it has no getter here; locations also carry their own
     * initial flag.
     */
    private int InitialLocationID;

    /**
     * Null until setFtaLocations is called, unlike Clocks and InActions, so callers must set it
     * before reading it.
     */
    private List<FtaLocation> FtaLocations;

    private List<FtaTransition> FtaTransitions;

    private List<String> Clocks = new ArrayList<String>();

    private List<Action> InActions = new ArrayList<Action>();

    /**
     * Also null until setOutActions is called, so getOutActions may return null.
     */
    private List<Action> OutActions;

    public String getName()
    {
        return Name;
    }

    public void setName(String name)
    {
        Name = name;
    }

    public void setInitialLocationID(int initialLocationID)
    {
        InitialLocationID = initialLocationID;
    }

    public List<FtaLocation> getFtaLocations()
    {
        return FtaLocations;
    }

    public void setFtaLocations(List<FtaLocation> ftaLocations)
    {
        FtaLocations = ftaLocations;
    }

    public List<FtaTransition> getFtaTransitions()
    {
        return FtaTransitions;
    }

    public void setFtaTransitions(List<FtaTransition> ftaTransitions)
    {
        FtaTransitions = ftaTransitions;
    }

    public List<String> getClocks()
    {
        return Clocks;
    }

    public void addClock(String clock)
    {
        Clocks.add(clock);
    }

    public List<Action> getInActions()
    {
        return InActions;
    }

    public List<Action> getOutActions()
    {
        return OutActions;
    }

    public void setOutActions(List<Action> outActions)
    {
        OutActions = outActions;
    }
}
