package Model.Shared;

/**
 * Invariant of a location, known by id and name.
 */
public class Invariant {

	private int Id;

	private String Name;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

}
