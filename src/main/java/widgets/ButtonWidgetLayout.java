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
 * Concrete button widget. It inflates btln_widget_button into itself and binds buttonView through
 * ViewInjector.
 */
public final class ButtonWidgetLayout
        extends ButtonWidgetView implements ViewFinder, ViewLifecycle {

    public boolean _isInflated = false;

    public final ViewInjector _inflationHelper = new ViewInjector(1);


    public ButtonWidgetLayout(Context context) {
        super(context);

        // hook into this object's inflation process
        ViewInjector previous = ViewInjector.current;
        // ViewInjector.current points at this view's helper only for the inject call and is then
        // restored for any outer injection.
        ViewInjector.current = _inflationHelper;
        ViewInjector.inject(this);
        ViewInjector.current = previous;
    }


    @Override
    public final void bindViews(@NonNull ViewFinder view) {
        buttonView = (TextView) view.findView(R.id.btln_widget_button_button);
        // buttonView now exists, so rebinding applies the widget data and labelText.
        updateSeparator();
    }

    @Override
    public final <T extends View> T findView(@IdRes int id) {
        return findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        // The flag stops the layout from being inflated and injected twice if onFinishInflate runs
        // again.
        if (!_isInflated) {
            _isInflated = true;

            // inflate our layout
            inflate(getContext(), R.layout.btln_widget_button, this);

            // run inflation stuff
            _inflationHelper.injectInto(this);
        }

        super.onFinishInflate();
    }
}
