// Stand-in for the in-app billing library: called when a consume has finished.
package c.a.a.a.b;

public interface f {

	void a (m purchase, k result);
}
