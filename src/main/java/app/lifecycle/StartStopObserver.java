/*
 * Lifecycle observer that acts only on ON_START and ON_STOP, dereferencing the held host on each,
 * so a null host throws NullPointerException there. Every other event passes without effect.
 */
package app.lifecycle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class StartStopObserver implements LifecycleEventObserver {

    public final LifecycleHost host;

    public StartStopObserver(LifecycleHost host) {
        this.host = host;
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
        LifecycleHost host = this.host;
        // On start and stop the host is only checked for null.
        if (event == Lifecycle.Event.ON_START) {
            host.getClass();
        } else if (event == Lifecycle.Event.ON_STOP) {
            host.getClass();
        }
    }
}
