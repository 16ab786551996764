/*
 * Holds a Status and a list of hr values as a parcelable Result, tagged with a version code.
 */
package com.google.android.gms.internal;

import android.os.Parcel;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelable;

import java.util.List;

public class hl$b implements com.google.android.gms.common.api.Result, SafeParcelable {
    public static final no CREATOR = new no();
    final int c;
    public Status a;
    public List<hr> b;

    public hl$b() {
        // The public constructor fixes the version at 1, while the package-private one keeps
        // whatever version it is given.
        this.c = 1;
    }

    hl$b(int versionCode, Status status, List<hr> list) {
        this.c = versionCode;
        this.a = status;
        this.b = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        no.a(this, parcel, flags);
    }

    @Override
    public Status getStatus() {
        // Returns null if a was never assigned after the no-argument constructor.
        return this.a;
    }
}
