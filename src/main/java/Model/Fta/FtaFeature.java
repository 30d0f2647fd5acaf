package Model.Fta;

/**
 * Feature of a feature timed automaton; toString is its name.
 */
public class FtaFeature
{
    private String Name;

    public String getName()
    {
        return Name;
    }

    public void setName(String name)
    {
        Name = name;
    }

    @Override
    public String toString()
    {
        return Name;
    }
}
