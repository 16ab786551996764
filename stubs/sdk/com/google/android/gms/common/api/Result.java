// Stand-in for the games services SDK: a call result that carries a Status.
package com.google.android.gms.common.api;

public interface Result {

	Status getStatus ();
}
