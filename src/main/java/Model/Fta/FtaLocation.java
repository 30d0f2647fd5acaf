package Model.Fta;

import Model.Shared.Location;

/**
 * Location of a feature timed automaton with its invariant.
 */
public class FtaLocation extends Location
{
    private FtaInvariant Fta_invariant;

    public FtaInvariant getFta_invariant()
    {
        return Fta_invariant;
    }

    public void setFta_invariant(FtaInvariant fta_invariant)
    {
        Fta_invariant = fta_invariant;
    }
}
