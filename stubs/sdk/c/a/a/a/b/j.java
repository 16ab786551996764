// Stand-in for the in-app billing library: called when an inventory query has finished.
package c.a.a.a.b;

public interface j {

	void a (k result, l inventory);
}
