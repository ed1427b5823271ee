/*
 * Concrete two-button widget that inflates its layout and wires up its child views. The
 * constructor registers this object with a private OnViewChangedNotifier. onFinishInflate inflates
 * the layout into this view once and then notifies, which runs onViewChanged.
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

public final class DoubleButtonWidgetLayout
        extends DoubleButtonWidgetView implements HasViews, OnViewChangedListener {

    public boolean _isInflated = false;

    public final OnViewChangedNotifier _inflationHelper = new OnViewChangedNotifier();

    public DoubleButtonWidgetLayout(Context context) {
        super(context);

        // hook into this object's inflation process
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(_inflationHelper);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Puts the previous notifier back, so only this widget's listener is attached to its own
        // helper.
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public final void onViewChanged(@NonNull HasViews view) {
        leftButtonView = (TextView) view.internalFindViewById(R.id.btln_widget_double_button_left);
        rightButtonView = (TextView) view.internalFindViewById(R.id.btln_widget_double_button_right);
        spaceView = view.internalFindViewById(R.id.btln_widget_double_button_space);

        // All three views are assigned before rebinding, because bindWidget checks only
        // leftButtonView before it uses the right button and the spacer.
        updateSeparator();
    }

    @Override
    public final <T extends View> T internalFindViewById(@IdRes int id) {
        return findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        // _isInflated stops a repeated onFinishInflate from inflating a second copy of the layout.
        if (!_isInflated) {
            _isInflated = true;

            // inflate our layout
            inflate(getContext(), R.layout.btln_widget_double_button, this);

            // run inflation stuff
            _inflationHelper.notifyViewChanged(this);
        }

        super.onFinishInflate();
    }
}
