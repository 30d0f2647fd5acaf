package Model.Shared;

/**
 * Action (event or output) of a transition; actions are matched by name.
 */
public class Action {

	private String Name;

	private int ID;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setID(int iD) {
		ID = iD;
	}

}
