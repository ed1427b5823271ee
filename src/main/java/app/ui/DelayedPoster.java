/*
 * Holds what is needed to post a UI invalidate event later: a Timer, a Handler bound to the
 * constructing thread's looper, and the PostRunnable that PostTimerTask posts through it.
 */
package app.ui;

import android.os.Handler;

import java.util.Timer;

import widgets.ButtonClickAction;

public class DelayedPoster
{
    public int delayMs = 2000;
    public Timer timer = new Timer();
    public final Handler handler = new Handler();

    public interface Callback
    {

    }

    public final PostRunnable task;

    public boolean running = false;

    public DelayedPoster(ButtonClickAction callback)
    {
        task = new PostRunnable(callback);
        delayMs = 1000;
    }
}
