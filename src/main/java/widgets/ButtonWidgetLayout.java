/*
 * Concrete single-button widget that inflates its layout and wires up its child view. The
 * constructor registers this object with its own OnViewChangedNotifier. onFinishInflate inflates
 * the button layout into this view and then notifies, which runs onViewChanged to find the button
 * and rebind through updateSeparator.
 */
package widgets;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.peltatec.btln_framework.views.TextView;

import cz.cendis.oneticket.R;

public final class ButtonWidgetLayout
        extends ButtonWidgetView implements HasViews, OnViewChangedListener {

    public boolean _isInflated = false;

    public final OnViewChangedNotifier _inflationHelper = new OnViewChangedNotifier();


    public ButtonWidgetLayout(Context context) {
        super(context);

        // hook into this object's inflation process
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(_inflationHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Puts the previous global notifier back, so views built afterwards do not register with
        // this widget's helper.
        OnViewChangedNotifier.replaceNotifier(previous);
    }


    @Override
    public final void onViewChanged(@NonNull HasViews view) {
        buttonView = (TextView) view.internalFindViewById(R.id.btln_widget_button_button);
        updateSeparator();
    }

    @Override
    public final <T extends View> T internalFindViewById(@IdRes int id) {
        return findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        // Keeps the layout from being inflated twice if onFinishInflate runs again.
        if (!_isInflated) {
            _isInflated = true;

            // inflate our layout
            inflate(getContext(), R.layout.btln_widget_button, this);

            // run inflation stuff
            _inflationHelper.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }
}
