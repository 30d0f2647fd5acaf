package Model.Fta;

import Model.Shared.Transition;

/**
 * Transition of a feature timed automaton; its guard is a feature clock constraint.
 */
public class FtaTransition extends Transition
{
    private FtaFcc Fta_fcc;

    public FtaFcc getFta_fcc()
    {
        return Fta_fcc;
    }

    public void setFta_fcc(FtaFcc fta_fcc)
    {
        Fta_fcc = fta_fcc;
    }
}
