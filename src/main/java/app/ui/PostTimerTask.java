/*
 * Timer task that hands its owner's PostRunnable to the owner's Handler, moving the work from the
 * Timer thread onto the handler's looper thread.
 */
package app.ui;

import java.util.TimerTask;

public final class PostTimerTask extends TimerTask {
        public final DelayedPoster owner;

        public PostTimerTask(DelayedPoster owner) {
            this.owner = owner;
        }

        public void run() {
            owner.handler.post(owner.task);
        }
    }
