// Stand-in for the in-app billing library: a billing call that failed, with its result.
package c.a.a.a.b;

public class c_2 extends Exception {

	public c_2 (k result) {
		super(result.toString());
	}
}
