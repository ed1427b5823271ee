/*
 * Binds SimpleTextWidget to its layout. The constructor registers this view with a private
 * notifier, onFinishInflate inflates the layout once and fires that notifier, and onViewChanged
 * finds the title and hint views and calls updateSeparator to rebind the model.
 */
package widgets;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;

import cz.cendis.oneticket.R;

public final class SimpleTextWidgetView extends SimpleTextWidget implements HasViews, OnViewChangedListener {

    public final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    public boolean inflated = false;

    public SimpleTextWidgetView(Context context) {
        super(context);
        // The notifier is swapped in only for the registration, then the previous one is restored
        // so other views keep theirs.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public final void onViewChanged(HasViews finder) {
        this.titleView = finder.internalFindViewById(R.id.btln_widget_simple_text_title_label);
        this.hintView = finder.internalFindViewById(R.id.btln_widget_simple_text_hint_label);
        updateSeparator();
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        // The flag stops a second inflation if onFinishInflate runs again.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.btln_widget_simple_text, this);
            injector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
