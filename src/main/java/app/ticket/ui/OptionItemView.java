/*
 * Concrete option row that inflates R.layout.view_option into itself and then fills the inherited
 * optionRoot, nameView and supplementView fields through the AndroidAnnotations
 * OnViewChangedNotifier mechanism. The constructor registers the view as a listener on its own
 * notifier. onFinishInflate inflates the layout once and fires that notifier, which calls back
 * into onViewChanged to look up the three children. Views built in code should come from create,
 * which runs onFinishInflate before the view is returned.
 */
package app.ticket.ui;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import cz.cendis.oneticket.R;

@SuppressWarnings("ALL")
public final class OptionItemView extends CheckableOptionView implements HasViews, OnViewChangedListener {

    public boolean inflated = false;
    @NonNull
    public final OnViewChangedNotifier bindingSet;

    public OptionItemView(Context context) {
        super(context);
        bindingSet = new OnViewChangedNotifier();
        // The active OnViewChangedNotifier is swapped in only for register and then restored, so
        // registration goes to this view's bindingSet without losing any enclosing one.
        OnViewChangedNotifier previousBindingSet = OnViewChangedNotifier.replaceNotifier(bindingSet);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousBindingSet);
    }

    public static OptionItemView create(Context context) {
        OptionItemView instance = new OptionItemView(context);
        // Without this call the inherited view fields stay null, and setName or setSelected would
        // throw NullPointerException.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag makes inflation happen only once, even when onFinishInflate runs both from
        // create and from the framework.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.view_option, this);
            // Notifying only after inflate matters, because before it the child ids cannot be
            // found and onViewChanged would store nulls.
            bindingSet.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public final <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public final void onViewChanged(HasViews finder) {
        // A child id missing from the layout leaves the matching field null.
        this.optionRoot = finder.internalFindViewById(R.id.view_option_root);
        this.nameView = finder.internalFindViewById(R.id.view_option_name);
        this.supplementView = finder.internalFindViewById(R.id.view_option_supplement);
    }

}
