package Model.Fta;

/**
 * Invariant of an FTA location, given as a feature clock constraint.
 */
public class FtaInvariant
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
