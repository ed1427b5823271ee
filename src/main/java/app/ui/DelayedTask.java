/*
 * Debounces work: each post stores the value and restarts the delay, so execute runs once, with
 * the latest value, after posts stop.
 */
package app.ui;

import android.os.Handler;

public abstract class DelayedTask<T> implements Runnable {

    public T value;

    public abstract void execute(T value);

    public long delayMillis = 700L;

    public final Handler handler;

    public DelayedTask(long delayMillis) {

        this.delayMillis = delayMillis;

        handler = new Handler();

    }

    public final void post(T value) {

        this.value = value;

        // Cancels any pending run, so only the newest post fires.
        handler.removeCallbacks(this);

        handler.postDelayed(this, delayMillis);

    }

    @Override
    public final void run() {

        execute(value);

    }
}
