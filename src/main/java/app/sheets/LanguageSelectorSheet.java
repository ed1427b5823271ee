/*
 * Binds the language selector layout. Once inflated, it finds the loop view and the cancel and
 * done buttons, fills the loop view with country display names, and forwards button presses to the
 * listener. Done reports the locale at the loop view's selected position. That position lines up
 * with countries because the labels are added in the same order. Presses do nothing while no
 * listener is set.
 */
package app.sheets;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;

import com.peltatec.btln_framework.views.loopview.LoopView;

import cz.cendis.oneticket.R;

import java.util.ArrayList;
import java.util.Locale;


public final class LanguageSelectorSheet extends LanguageSelector implements HasViews, OnViewChangedListener {

    public boolean inflated = false;
    public final OnViewChangedNotifier binder = new OnViewChangedNotifier();

    public LanguageSelectorSheet(Context context) {
        super(context);
        // With binder current, the registration below attaches this listener to binder. The
        // previous notifier is then restored.
        OnViewChangedNotifier j = OnViewChangedNotifier.replaceNotifier(binder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(j);
    }

    @Override
    public void onFinishInflate() {
        // Inflates only the first time. notifyViewChanged then runs onViewChanged with this view
        // as the finder.
        if (!inflated) {
            inflated = true;
            View.inflate(getContext(), R.layout.sheet_language_selector, this);
            binder.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        loopView = (LoopView) finder.internalFindViewById(R.id.sheet_language_selector_loop_view);
        View cancelBtn = finder.internalFindViewById(R.id.sheet_language_selector_cancel_btn);
        View doneBtn = finder.internalFindViewById(R.id.sheet_language_selector_done_btn);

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
                        listener.onLocaleSelected(countries.get(loopView.getSelectedItem()));
                    }
                }
            });
        }

        // Index i of items holds the display country of countries.get(i). The selected item index
        // can therefore be used directly on countries.
        ArrayList<String> items = new ArrayList<>();
        for (Locale locale : countries) {
            items.add(locale.getDisplayCountry());
        }
        loopView.setItems(items);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }
}
