package app.sheets;

import android.content.Context;
import android.view.View;

import com.peltatec.btln_framework.views.loopview.LoopView;

import cz.cendis.oneticket.R;

import java.util.ArrayList;
import java.util.Locale;

import injection.ViewInjector;
import viewbinding.ViewFinder;
import viewbinding.ViewLifecycle;
import utils.DimensionUtils;

public final class LanguageSelectorSheet extends LanguageSelector implements ViewFinder, ViewLifecycle {

    public boolean inflated = false;
    public final ViewInjector binder = new ViewInjector(1);

    public LanguageSelectorSheet(Context context) {
        super(context);
        // ViewInjector.current is switched to this sheet's binder only for the registration and
        // then restored to its previous value.
        ViewInjector j = ViewInjector.current;
        ViewInjector.current = binder;
        ViewInjector.registerListener(this);
        ViewInjector.current = j;
    }

    @Override
    public void onFinishInflate() {
        // The inflated flag makes sure the layout is inflated into this view at most once, even if
        // onFinishInflate runs again.
        if (!inflated) {
            inflated = true;
            View.inflate(getContext(), R.layout.sheet_language_selector, this);
            binder.notifyViewsChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void bindViews(ViewFinder finder) {
        loopView = (LoopView) finder.findView(R.id.sheet_language_selector_loop_view);
        View cancelBtn = finder.findView(R.id.sheet_language_selector_cancel_btn);
        View doneBtn = finder.findView(R.id.sheet_language_selector_done_btn);

        if (cancelBtn != null) {
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        }

        if (doneBtn != null) {
            doneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // The wheel items are built from countries in the same order, so the
                        // selected wheel index is also the index into countries.
                        listener.onLocaleSelected(countries.get(loopView.getSelectedItem()));
                    }
                }
            });
        }

        // Unlike the buttons, loopView is not null-checked, so the layout must contain it.
        ArrayList<String> items = new ArrayList<>();
        for (Locale locale : countries) {
            items.add(locale.getDisplayCountry());
        }
        loopView.setItems(items);
        loopView.setOnItemScrollListener(new DimensionUtils());
    }

    @Override
    public <T extends View> T findView(int id) {
        return findViewById(id);
    }
}
