package Model.Pta;

import Model.Fta.FtaFeatureMapping;

import java.util.List;

/**
 * One value of a parameter, with the features under which it holds.
 */
public class PtaValue {

	private String Value;

	private List<FtaFeatureMapping> Features;

	public String getValue() {
		return Value;
	}

	public void setValue(String value) {
		Value = value;
	}

	public List<FtaFeatureMapping> getFeatures() {
		return Features;
	}

	public void setFeatures(List<FtaFeatureMapping> features) {
		Features = features;
	}

}
