/*
 * Pairs one FtaFeature with a Boolean status; both start null until their setters run, and
 * toString prints the pair as "[feature=status]", so unset fields show as "null".
 */
package Model.Fta;

public class FtaFeatureMapping
{
    private FtaFeature fta_feature;
    
    private Boolean status; 

    public FtaFeature getFta_feature()
    {
        return fta_feature;
    }

    public void setFta_feature(FtaFeature fta_feature)
    {
        this.fta_feature = fta_feature;
    }

    public Boolean getStatus()
    {
        return status;
    }

    public void setStatus(Boolean status)
    {
        this.status = status;
    }

  

    @Override
    public String toString()
    {
        return new StringBuilder().append("[").append(fta_feature).append("=").append(status).append("]").toString();
    }
}
