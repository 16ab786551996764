// Stand-in for the in-app billing library: an app store, known by its name.
package c.a.a;

public class a_2 {

	private final String name;

	public a_2 (String name) {
		this.name = name;
	}

	@Override
	public String toString () {
		return name;
	}
}
