// Stand-in for the in-app billing library: called when the setup has finished.
package c.a.a.a.b;

public interface i {

	void a (k result);
}
