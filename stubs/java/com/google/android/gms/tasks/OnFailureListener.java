// Stand-in for Google Play services tasks (com.google.android.gms:play-services-tasks): called members only.
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

public interface OnFailureListener {
    void onFailure(@NonNull Exception e);
}
