/*
 * Wires the help detail screen onto HelpDetailFragment. onCreate copies the title, content strings
 * and licence flag from the arguments and assigns the shared services. onCreateView inflates
 * frg_help_detail, and onViewCreated fires the notifier, so onViewChanged binds the inherited
 * views and calls initApiService. Lookups go only through the inflated root and return null before
 * inflation and after onDestroyView, which clears the root and every bound field.
 */
package app.screens;

import org.androidannotations.api.UiThreadExecutor;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import app.data.AppBus;
import app.data.RetrofitFactory;
import app.network.RequestManagerImpl;
import app.storage.TicketStoreHolder;
import app.tracking.SharedTracking;
import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.utils.AppNavigator;
import cz.cendis.oneticket.R;

import java.util.HashMap;

public final class HelpDetailFragment2 extends HelpDetailFragment implements HasViews, OnViewChangedListener {
    public static final int defaultFlag;
    /**
     * onCreate makes this the current notifier while the fragment registers, and onViewCreated
     * fires it with this fragment as the source of views.
     */
    public final OnViewChangedNotifier stateHolder = new OnViewChangedNotifier();
    /**
     * Root from onCreateView; it is null outside the inflate to onDestroyView span, and lookups
     * then return null.
     */
    public View view;

    static {
        defaultFlag = 0;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // view-change callbacks go to this fragment's notifier while it is being created
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.stateHolder);
        // The listener attaches to the notifier made current just above, and the previous notifier
        // comes back after super.onCreate.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // With no arguments, or a missing key, the inherited field keeps its value; isLicence is
        // read as a boolean.
        if (getArguments() != null) {
            if (getArguments().containsKey("title")) {
                super.title = getArguments().getString("title");
            }
            if (getArguments().containsKey("content")) {
                super.url = getArguments().getString("content");
            }
            if (getArguments().containsKey("contentUrl")) {
                super.html = getArguments().getString("contentUrl");
            }
            if (getArguments().containsKey("isLicence")) {
                super.isLicence = getArguments().getBoolean("isLicence");
            }
        }
        // Every service comes from the host activity. They are set before super.onCreate, so the
        // base class sees them during its own onCreate.
        super.sessionManager = RetrofitFactory.getInstance(getActivity());
        super.dialogHelper = new RequestManagerImpl(getActivity(), this);
        super.dataStore = TicketStoreHolder.getInstance(getActivity());
        super.eventBus = AppBus.getInstance(getActivity());
        super.settings = AppNavigator.getNavigator(getActivity());
        super.purchaseManager = SharedTracking.getInstance(getActivity());
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.view = null;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        this.view = layoutInflater.inflate(R.layout.frg_help_detail, viewGroup, false);
        return this.view;
    }

    @Override
    public final void onDestroyView() {
        // The base runs first, then every view bound in onViewChanged is dropped until the next
        // onCreateView.
        super.onDestroyView();
        this.view = null;
        super.rootView = null;
        super.msgView = null;
        super.titleView = null;
        super.webView = null;
        super.progressBar = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // onViewChanged fires only after the base onViewCreated has finished.
        this.stateHolder.notifyViewChanged(this);
    }

    @Override
    public final <T extends View> T internalFindViewById(int i) {
        // Null with no inflated root, so onViewChanged then binds nulls and skips the back
        // listener.
        if (this.view == null) {
            return null;
        }
        return (T) this.view.findViewById(i);
    }

    @Override
    public final void performBackToTop() {
        // the base implementation runs after a short delay
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public final void run() {
                HelpDetailFragment2.super.performBackToTop();
            }
        }, 200L);
    }

    @Override
    public final void onViewChanged(HasViews views) {
        // back_btn is bound into rootView, and its click listener below calls goBack.
        super.rootView = views.internalFindViewById(R.id.back_btn);
        super.msgView = (TextView) views.internalFindViewById(R.id.frg_help_detail_content);
        super.titleView = (TextView) views.internalFindViewById(R.id.frg_help_detail_title);
        super.webView = (WebView) views.internalFindViewById(R.id.frg_help_detail_web_view);
        super.progressBar = (ProgressBar) views.internalFindViewById(R.id.frg_help_detail_progress_bar);
        // The listener is set only when back_btn exists in the layout.
        if (super.rootView != null) {
            super.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    HelpDetailFragment2.this.goBack();
                }
            });
        }
        // Runs last, after the views are bound, so the base setup can use them.
        initApiService();
    }

    public HelpDetailFragment2() {
        new HashMap();
    }
}
