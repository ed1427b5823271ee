// Stand-in for Play services' Task listener (play-services-tasks is not on the build's class path).
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
