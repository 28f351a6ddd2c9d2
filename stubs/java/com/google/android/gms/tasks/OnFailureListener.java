// Stand-in for Google Play services' Tasks API (play-services-tasks; the stand-in SDKs answer with it).
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

public interface OnFailureListener {
    void onFailure(@NonNull Exception e);
}
