/*
 * Passenger sheet that binds its container and buttons through the shared notifier pattern. The
 * constructor registers the sheet and fetches the code-list cache; onFinishInflate inflates the
 * layout once and fires the notifier, which calls onViewChanged. Done submits the current counts,
 * while cancel only closes the sheet through the booking callback's fragment and submits nothing.
 */
package app.sheets;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;

import cz.cendis.oneticket.R;

import app.data.AppCodeListCache;
import app.screens.PathDetailFragment.BookingCallback;

public final class PassengersSheet extends PassengerSelectionView implements HasViews, OnViewChangedListener {
    public boolean onFinishInflateCalled = false;
    public final OnViewChangedNotifier buttonKnife = new OnViewChangedNotifier();

    public PassengersSheet(Context context) {
        super(context);
        // g_2.b is swapped only around OnViewChangedNotifier.registerOnViewChangedListener(this) and then restored. presenter is assigned before
        // the restore.
        OnViewChangedNotifier previousKnife = OnViewChangedNotifier.replaceNotifier(this.buttonKnife);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Assigned in the constructor, so it is available before onFinishInflate runs binding.
        this.presenter = AppCodeListCache.getInstance(this.getContext());
        OnViewChangedNotifier.replaceNotifier(previousKnife);
    }

    @Override
    public final void onViewChanged(HasViews finder) {
        this.container = finder.internalFindViewById(R.id.sheet_passangers_container);
        this.doneButton = finder.internalFindViewById(R.id.sheet_passangers_done_btn);
        View cancelButton = finder.internalFindViewById(R.id.sheet_passangers_cancel_btn);

        // doneButton is kept as a field because updateState enables it only while the total is
        // above zero.
        if (this.doneButton != null) this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PassengersSheet.this.submit();
            }
        });

        if (cancelButton != null) cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Without a listener the tap does nothing; the listener must be a BookingCallback
                // for the cast to succeed.
                if (PassengersSheet.this.listener != null)
                    ((BookingCallback) PassengersSheet.this.listener).fragment.dismissBottomSheet();
            }
        });
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        // Only the first call inflates and binds, so the container is not filled twice.
        if (!this.onFinishInflateCalled) {
            this.onFinishInflateCalled = true;
            inflate(getContext(), R.layout.sheet_passangers, this);
            this.buttonKnife.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
