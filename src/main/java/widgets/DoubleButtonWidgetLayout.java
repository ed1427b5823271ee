package widgets;

import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.peltatec.btln_framework.views.TextView;

import binding.ViewFinder;
import binding.ViewLifecycle;
import cz.cendis.oneticket.R;
import injection.ViewInjector;

/**
 * Concrete double-button widget. It inflates btln_widget_double_button into itself and binds both
 * buttons and the spacer through ViewInjector.
 */
public final class DoubleButtonWidgetLayout
        extends DoubleButtonWidgetView implements ViewFinder, ViewLifecycle {

    public boolean _isInflated = false;

    public final ViewInjector _inflationHelper = new ViewInjector(1);

    public DoubleButtonWidgetLayout(Context context) {
        super(context);

        // hook into this object's inflation process
        ViewInjector previous = ViewInjector.current;
        // ViewInjector.current is switched to this view's helper for the inject call only, then
        // restored for any outer injection.
        ViewInjector.current = _inflationHelper;
        ViewInjector.inject(this);
        ViewInjector.current = previous;
    }

    @Override
    public final void bindViews(@NonNull ViewFinder view) {
        leftButtonView = (TextView) view.findView(R.id.btln_widget_double_button_left);
        rightButtonView = (TextView) view.findView(R.id.btln_widget_double_button_right);
        spaceView = view.findView(R.id.btln_widget_double_button_space);

        // All three views exist now, so rebinding applies the widget data and the attribute
        // overrides.
        updateSeparator();
    }

    @Override
    public final <T extends View> T findView(@IdRes int id) {
        return findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        // The flag stops a second inflation and injection if onFinishInflate is called again.
        if (!_isInflated) {
            _isInflated = true;

            // inflate our layout
            inflate(getContext(), R.layout.btln_widget_double_button, this);

            // run inflation stuff
            _inflationHelper.injectInto(this);
        }

        super.onFinishInflate();
    }
}
