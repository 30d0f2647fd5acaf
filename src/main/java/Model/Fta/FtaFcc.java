package Model.Fta;

import Model.Shared.ClockConstraint;

import java.util.ArrayList;
import java.util.List;

/**
 * Feature clock constraint: the features (with status) and clock constraints of a guard or
 * invariant, the feature part as text and the clocks used.
 */
public class FtaFcc
{
    private List<FtaFeatureMapping> Features = new ArrayList<>();

    private String Featurestring;

    private List<ClockConstraint> ClockConstraints;

    private List<String> Clocks;

    public List<FtaFeatureMapping> getFeatures()
    {
        return Features;
    }

    public void setFeatures(List<FtaFeatureMapping> features)
    {
        Features = features;
    }

    public String getFeaturestring()
    {
        return Featurestring;
    }

    public void setFeaturestring(String featurestring)
    {
        Featurestring = featurestring;
    }

    public List<ClockConstraint> getClockConstraints()
    {
        return ClockConstraints;
    }

    public void setClockConstraints(List<ClockConstraint> clockConstraints)
    {
        ClockConstraints = clockConstraints;
    }

    public List<String> getClocks()
    {
        return Clocks;
    }

    public void setClocks(List<String> clocks)
    {
        Clocks = clocks;
    }
}
