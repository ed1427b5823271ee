/*
 * Binds the rating screen's views and services for BaseRatingFragment using the AndroidAnnotations
 * view-binding pattern. onCreate makes this fragment's notifier the current one, registers itself
 * and fills the service fields before calling super.onCreate. onCreateView inflates the layout,
 * and onViewCreated fires the notifier, which calls onViewChanged to look up the back button, the
 * three rating icons and the status label, attach click handlers and start the API service.
 * internalFindViewById searches only inside the inflated view, and onDestroyView clears every
 * bound reference. performBackToTop delays the base back-to-top behaviour by 200 ms on the UI
 * thread.
 */
package app.screens;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.utils.AppNavigator;

import cz.cendis.oneticket.R;

import java.util.HashMap;

import org.androidannotations.api.view.OnViewChangedNotifier;
import app.data.RetrofitFactory;
import app.data.AppBus;
import app.network.RequestManagerImpl;
import org.androidannotations.api.UiThreadExecutor;
import app.storage.TicketStoreHolder;
import app.tracking.SharedTracking;

public final class RatingFragment2 extends BaseRatingFragment implements HasViews, OnViewChangedListener {
    public View contentView;
    /**
     * Holds the listener registered in onCreate; onViewChanged is reached only through this
     * notifier's notifyViewChanged call in onViewCreated.
     */
    public final OnViewChangedNotifier clock = new OnViewChangedNotifier();

    public RatingFragment2() {
        new HashMap<>();
    }

    /**
     * Static bridge so the anonymous Runnable in performBackToTop can reach the base
     * implementation through superPerformBackToTop.
     */
    public static void callSuperBackToTop(RatingFragment2 ratingFragment2) {
        ratingFragment2.superPerformBackToTop();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // The previously active notifier is saved here and restored at the end, so the
        // registration below goes into this fragment's own notifier and no other.
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.clock);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The service fields are assigned before super.onCreate is called, so they are already set
        // when the base onCreate runs.
        dataManager = RetrofitFactory.getInstance(getActivity());
        FragmentActivity activity = getActivity();
        requestManager = new RequestManagerImpl(activity, this);
        ticketStore = TicketStoreHolder.getInstance(getActivity());
        eventCenter = AppBus.getInstance(getActivity());
        loadingController = AppNavigator.getNavigator(getActivity());
        tracker = SharedTracking.getInstance(getActivity());
        super.onCreate(bundle);
        OnViewChangedNotifier.replaceNotifier(previous);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.contentView = null;
        this.contentView = layoutInflater.inflate(R.layout.frg_rating, viewGroup, false);
        return this.contentView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing the references after super.onDestroyView makes internalFindViewById return null
        // and keeps no views alive while the fragment exists without a view.
        this.contentView = null;
        this.backButton = null;
        this.evilIcon = null;
        this.indiffIcon = null;
        this.happyIcon = null;
        this.ratingLabel = null;
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Runs after the base onViewCreated, and triggers onViewChanged with this fragment acting
        // as the view finder.
        this.clock.notifyViewChanged(this);
    }

    @Override
    public final void performBackToTop() {
        // The base back-to-top runs on the UI thread after a 200 ms delay; the empty string is the
        // task id passed to the executor.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public final void run() {
                RatingFragment2.callSuperBackToTop(RatingFragment2.this);
            }
        }, 200L);
    }

    @Override
    public final void onViewChanged(HasViews viewFinder) {
        // Any lookup returns null when contentView is null or the layout lacks the id, which is
        // why each view is null-checked before a listener is attached.
        this.backButton = viewFinder.internalFindViewById(R.id.back_btn);
        this.evilIcon = (ImageView) viewFinder.internalFindViewById(R.id.frg_rating_0_btn);
        this.indiffIcon = (ImageView) viewFinder.internalFindViewById(R.id.frg_rating_1_btn);
        this.happyIcon = (ImageView) viewFinder.internalFindViewById(R.id.frg_rating_2_btn);
        this.ratingLabel = (TextView) viewFinder.internalFindViewById(R.id.frg_rating_status);
        View view = this.backButton;
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    RatingFragment2.this.goBack();
                }
            });
        }
        // Ratings are passed as 0 for the evil icon, 1 for the indifferent icon and 2 for the
        // happy icon.
        View imageView = this.evilIcon;
        if (imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    RatingFragment2.this.onRatingSelected(0);
                }
            });
        }
        View imageView2 = this.indiffIcon;
        if (imageView2 != null) {
            imageView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    RatingFragment2.this.onRatingSelected(1);
                }
            });
        }
        View imageView3 = this.happyIcon;
        if (imageView3 != null) {
            imageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    RatingFragment2.this.onRatingSelected(2);
                }
            });
        }
        // Called last, once all view fields have been assigned and their listeners attached.
        initApiService();
    }

    @Override
    public final <T extends View> T internalFindViewById(int i2) {
        // Returns null before onCreateView and after onDestroyView, when contentView is null.
        View contentView = this.contentView;
        return contentView == null ? null : contentView.findViewById(i2);
    }

    private void superPerformBackToTop() {
        super.performBackToTop();
    }
}
