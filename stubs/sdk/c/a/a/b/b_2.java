// Stand-in for the in-app billing library: switches its log on and off.
package c.a.a.b;

public class b_2 {

	public static boolean loggable;

	public static void a (boolean loggable) {
		b_2.loggable = loggable;
	}
}
