package Model.Shared;

/**
 * Location of an automaton: id, name and whether it is the initial one.
 */
public class Location {

	private int ID;

	private String Name;

	private boolean Initial;

	public int getID() {
		return ID;
	}

	public void setID(int iD) {
		ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public boolean isInitial() {
		return Initial;
	}

	public void setInitial(boolean initial) {
		Initial = initial;
	}

}
