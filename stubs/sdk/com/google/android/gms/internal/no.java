// Stand-in for the games services SDK: writes hl$b to a parcel (version, status, entry count).
package com.google.android.gms.internal;

import android.os.Parcel;

public class no {

	static void a (hl$b result, Parcel parcel, int flags) {
		parcel.writeInt(result.c);
		parcel.writeInt(result.a == null ? -1 : result.a.getStatusCode());
		parcel.writeString(result.a == null ? null : result.a.getStatusMessage());
		parcel.writeInt(result.b == null ? 0 : result.b.size());
	}
}
