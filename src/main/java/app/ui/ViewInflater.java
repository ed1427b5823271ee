package app.ui;

import android.content.Context;
import android.view.View;

/**
 * Builds a view from a factory and hands it to a callback, for content that is made in code.
 */
public final class ViewInflater {

    /** Makes the view; views made in code call onFinishInflate themselves. */
    public interface ViewFactory {
        View createView(Context context);
    }

    /** Receives the view once it is made. */
    public interface ViewReadyCallback {
        void onViewReady(View view);
    }

    private ViewInflater() {
    }

    public static void inflate(Context context, ViewFactory factory, ViewReadyCallback callback) {
        callback.onViewReady(factory.createView(context));
    }
}
