// Stand-in for the in-app billing library: the Fortumo store.
package c.a.a.a;

import android.content.Context;

public class h extends c.a.a.a_2 {

	public h (Context context) {
		super("com.fortumo.billing");
	}
}
