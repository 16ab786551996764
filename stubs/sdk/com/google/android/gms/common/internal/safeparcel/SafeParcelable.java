// Stand-in for the games services SDK: the parcelable type of its result objects.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcelable;

public interface SafeParcelable extends Parcelable {
}
