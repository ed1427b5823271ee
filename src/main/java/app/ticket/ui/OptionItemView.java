package app.ticket.ui;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import app.inject.ViewInjector;
import app.view.ViewFinder;
import app.view.ViewLifecycle;

import cz.cendis.oneticket.R;

@SuppressWarnings("ALL")
public final class OptionItemView extends CheckableOptionView implements ViewFinder, ViewLifecycle {

    public boolean inflated = false;
    @NonNull
    public final ViewInjector bindingSet;

    public OptionItemView(Context context) {
        super(context);
        bindingSet = new ViewInjector(1);
        // The active ViewInjector is swapped in only for register and then restored, so
        // registration goes to this view's bindingSet without losing any enclosing one.
        ViewInjector previousBindingSet = ViewInjector.active;
        ViewInjector.active = bindingSet;
        ViewInjector.register(this);
        ViewInjector.active = previousBindingSet;
    }

    public static OptionItemView create(Context context) {
        OptionItemView instance = new OptionItemView(context);
        // Built in code rather than from XML, so onFinishInflate is called by hand to inflate the
        // layout and bind the views.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The inflated flag keeps a second onFinishInflate call from inflating the layout again.
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.view_option, this);
            bindingSet.notifyViewsChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    @SuppressWarnings({"unchecked"})
    public final <T extends View> T findView(int id) {
        // The cast is unchecked, so a wrong T only fails as ClassCastException at the caller.
        return (T) findViewById(id);
    }

    @Override
    public final void bindViews(ViewFinder finder) {
        this.optionRoot = finder.findView(R.id.view_option_root);
        this.nameView = finder.findView(R.id.view_option_name);
        this.supplementView = finder.findView(R.id.view_option_supplement);
    }

}
