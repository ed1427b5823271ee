package app.screens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.data.AppBus;
import app.data.RetrofitFactory;
import app.network.RequestManagerImpl;
import app.storage.TicketStoreHolder;
import app.tracking.SharedTracking;
import com.peltatec.oneticket.utils.AppNavigator;
import com.peltatec.oneticket.utils.Navigator;
import cz.cendis.oneticket.R;

import java.util.HashMap;

/**
 * Tutorial page. A tap on the root opens TutorialFragment3, and the overlay is the placeholder
 * sized by position events.
 */
public final class TutorialFragment2 extends PlaceholderFragment implements oe.a_2, oe.b_2 {
    public final ee.g_2 stateHolder = new ee.g_2(1);
    public View view;

    @Override
    public final void F(Bundle bundle) {
        // view-change callbacks go to this fragment's notifier while it is being created
        ee.g_2 previousNotifier = ee.g_2.b;
        ee.g_2.b = this.stateHolder;
        ee.g_2.c(this);
        // Dependencies are assigned before super.F runs, so they are already set during it.
        super.sessionManager = RetrofitFactory.getInstance(o());
        super.dialogHelper = new RequestManagerImpl(o(), this);
        super.dataStore = TicketStoreHolder.getInstance(o());
        super.eventBus = AppBus.getInstance(o());
        super.utils = AppNavigator.getNavigator(o());
        super.purchaseManager = SharedTracking.getInstance(o());
        super.utils = AppNavigator.getNavigator(o());
        super.F(bundle);
        // The notifier saved at entry is put back so later fragments do not report to this one.
        ee.g_2.b = previousNotifier;
    }

    @Override
    public final View G(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.view = null;
        // The inflated view is not attached to the container here (attachToRoot is false), so the
        // caller adds it.
        this.view = layoutInflater.inflate(R.layout.frg_tutorial1, viewGroup, false);
        return this.view;
    }

    @Override
    public final void I() {
        // Clears every view reference bound in d, and e then returns null.
        super.P = true;
        this.view = null;
        super.backButton = null;
        super.placeholder = null;
    }

    @Override
    public final void S(View view, Bundle bundle) {
        super.S(view, bundle);
        this.stateHolder.b(this);
    }

    @Override
    public final <T extends View> T e(int i) {
        // Before the view exists, or after it is released, lookups return null instead of
        // throwing.
        if (this.view == null) {
            return null;
        }
        return (T) this.view.findViewById(i);
    }

    @Override
    public final void performBackToTop() {
        // the base implementation runs after a short delay
        me.b_2.a(new Runnable() {
            @Override
            public final void run() {
                TutorialFragment2.super.performBackToTop();
            }
        }, 200L);
    }

    @Override
    public final void d(oe.a_2 views) {
        // Lookups return null for missing ids. The placeholder is dereferenced by the position
        // handler, so it must be found.
        super.backButton = views.e(R.id.back_btn);
        super.placeholder = views.e(R.id.frg_tutorial1_overlay);
        View findViewById = views.e(R.id.frg_tutorial1_root);
        if (super.backButton != null) {
            super.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    TutorialFragment2.this.goBack();
                }
            });
        }
        // Without a root view, no click handler is set and this page cannot advance.
        if (findViewById != null) {
            findViewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Navigator navigator = TutorialFragment2.this.utils;
                    // The next page always receives an empty arguments bundle.
                    Bundle arguments = new Bundle();
                    TutorialFragment3 tutorialFragment3 = new TutorialFragment3();
                    tutorialFragment3.a0(arguments);
                    Navigator.Options options = new Navigator.Options();
                    // This transition is made without a back stack entry and without animation.
                    options.addToBackStack = false;
                    options.animate = false;
                    navigator.navigate(tutorialFragment3, options);
                }
            });
        }
        // Runs after placeholder is bound, because it registers for position events that resize
        // that view.
        initApiService();
    }

    public TutorialFragment2() {
        new HashMap();
    }
}
