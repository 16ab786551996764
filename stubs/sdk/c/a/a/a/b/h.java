// Stand-in for the in-app billing library: called when a purchase flow has finished.
package c.a.a.a.b;

public interface h {

	void a (k result, m purchase);
}
