package app.sheets;

import org.androidannotations.api.UiThreadExecutor;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.peltatec.btln_framework.views.TextView;

import widgets.WidgetUpdater;

/**
 * Information sheet that can be shown to the user with a title and a message
 * along with possible optional buttons.
 */
public class InfoSheetView extends SheetHost {

    /**
     * onDone is final and empty, so subclasses only supply onCancel.
     */
    public static abstract class InfoSheetCallbackAdapter implements InfoSheetCallback {

        /**
         * Does nothing.
         */
        @Override
        public final void onDone() { }

    }

    /** Callback interface for the sheet's events */
    public interface InfoSheetCallback {

        /** Handle on done event. */
        void onDone();

        /** Handle on cancel event. */
        void onCancel();

    }

    public ViewGroup buttonSection;
    public TextView cancelButton;
    public TextView doneButton;
    public TextView messageView;
    public TextView titleView;
    public ProgressBar progressBar;
    public InfoSheetCallback callback;
    public Object tag;

    public InfoSheetView(Context context) {
        super(context);
    }

    /**
     * Spinner with a centered message and no button section. The done button stays hidden, as
     * configure left it.
     */
    public final void showProgress(int title, int icon, int message, int cancel, Integer tag, InfoSheetCallback callback) {
        configure(title, icon, message, cancel, tag, callback);
        progressBar.setVisibility(View.VISIBLE);
        messageView.setGravity(Gravity.CENTER);
        buttonSection.setVisibility(View.GONE);
    }

    /**
     * Hides every optional part first, so each show method starts from the same state.
     */
    public final void configure(int title, int icon, int message, int cancel, Object tag, InfoSheetCallback callback) {
        this.callback = callback;
        this.tag = tag;
        progressBar.setVisibility(View.GONE);
        buttonSection.setVisibility(View.GONE);

        titleView.setText(title);
        // Icon at the title's start; 0 draws none.
        titleView.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
        // A cancel text of 0 means no cancel button.
        if (cancel != 0) {
            cancelButton.setText(cancel);
            cancelButton.setVisibility(View.VISIBLE);
        } else {
            cancelButton.setVisibility(View.GONE);
        }
        doneButton.setVisibility(View.GONE);
        messageView.setText(message);
        messageView.setGravity(Gravity.START);
    }

    public final void showWithDoneButton(int title, int icon, int message, int cancel, int done, String tag, InfoSheetCallback callback) {
        configure(title, icon, message, cancel, tag, callback);

        doneButton.setText(done);
        doneButton.setVisibility(View.VISIBLE);

        // The done button is shown on its own, outside the button section, which stays hidden.
        buttonSection.setVisibility(View.GONE);
    }

    /** Posts showing the sheet with the given title and message. */
    public final void showDelayed(int title, int message, final InfoSheetCallbackAdapter callback) {
        this.callback = callback;
        UiThreadExecutor.runTask("", new DeferredRunnable((InfoSheet) this, new WidgetUpdater(this, title, message, 1)), 0L);
    }

    /** Turns the sheet into an error notice with this message and one OK button (ActionRunnable kind 1). */
    public final void setMessage(String message) {
        new app.screens.ActionRunnable(1, this, message).run();
    }

}
