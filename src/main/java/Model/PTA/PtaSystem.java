/*
 * Describes one automaton of a PTA model: its name, synchronization labels, locations and initial
 * location. copy is package-private and is reached through PtaModel.copy, which copies every
 * automaton of a model.
 */
package Model.Pta;

import java.util.ArrayList;
import java.util.List;

public class PtaSystem {

    private String Name;

    private List<String> Synclabs;

    private List<PtaLocation> Locations;

    private PtaLocation InitalLocation;

    public String getName() {
	return Name;
    }

    public void setName(String name) {
	Name = name;
    }

    public List<String> getSynclabs() {
	return Synclabs;
    }

    public void setSynclabs(List<String> synclabs) {
	Synclabs = synclabs;
    }

    public List<PtaLocation> getLocations() {
	return Locations;
    }

    public void setLocations(List<PtaLocation> locations) {
	Locations = locations;
    }

    public PtaLocation getInitalLocation() {
	return InitalLocation;
    }

    public void setInitalLocation(PtaLocation initalLocation) {
	InitalLocation = initalLocation;
    }

    PtaSystem copy() {
	var temp = new PtaSystem();
	// InitalLocation, Locations and Synclabs must all be non-null. The initial location is copied
	// separately from the location list, so in the result InitalLocation is a distinct object from
	// the matching entry in Locations.
	temp.setInitalLocation(getInitalLocation().copy());
	List<PtaLocation> locs = new ArrayList<PtaLocation>();
	for (PtaLocation ptaLocation : getLocations()) {
	    locs.add(ptaLocation.copy());
	}
	temp.setLocations(locs);
	temp.setName(getName());
	List<String> synclabs = new ArrayList<>();
	synclabs.addAll(getSynclabs());
	temp.setSynclabs(synclabs);
	return temp;
    }
}
