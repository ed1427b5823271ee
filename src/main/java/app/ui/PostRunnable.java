/*
 * Posts a UIInvalidateEvent on the main activity's event bus when run, using the activity held by
 * the wrapped ButtonClickAction.
 */
package app.ui;

import app.main.MainActivity;
import app.events.UIInvalidateEvent;
import widgets.ButtonClickAction;

public final class PostRunnable implements Runnable {
        public final DelayedPoster.Callback callback;

        public PostRunnable(ButtonClickAction callback) {
            this.callback = callback;
        }

        /**
         * The field is typed as the empty Callback interface, so it is cast back to reach the
         * activity.
         */
        public void run() {
            ((MainActivity) ((ButtonClickAction) callback).activity).eventBus.post(new UIInvalidateEvent());
        }
    }
