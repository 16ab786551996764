// Stand-in for the games services SDK: an entry of the list in hl$b.
package com.google.android.gms.internal;

public class hr {
}
