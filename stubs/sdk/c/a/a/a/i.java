// Stand-in for the in-app billing library: the Google Play store. Its public key is for checking
// purchase signatures; the stand-in store makes no signed purchases and keeps no key.
package c.a.a.a;

import android.content.Context;

public class i extends c.a.a.a_2 {

	public i (Context context, String publicKey) {
		super("com.google.play");
	}
}
