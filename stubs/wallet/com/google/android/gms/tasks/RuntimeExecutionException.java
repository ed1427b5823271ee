// Stand-in for Play services' Task failure wrapper (play-services-tasks is not on the build's class path).
package com.google.android.gms.tasks;

public class RuntimeExecutionException extends RuntimeException {
    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}
