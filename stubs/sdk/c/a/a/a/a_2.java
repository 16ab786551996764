// Stand-in for the in-app billing library: the Amazon store.
package c.a.a.a;

import android.content.Context;

public class a_2 extends c.a.a.a_2 {

	public a_2 (Context context) {
		super("com.amazon.apps");
	}
}
