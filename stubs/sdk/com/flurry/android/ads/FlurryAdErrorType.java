// Stand-in for the Flurry ads SDK: the step of an ad that failed.
package com.flurry.android.ads;

public enum FlurryAdErrorType {
	FETCH, RENDER, CLICK
}
