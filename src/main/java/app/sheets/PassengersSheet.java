package app.sheets;

import android.content.Context;
import android.view.View;

import cz.cendis.oneticket.R;

import app.data.AppCodeListCache;
import app.screens.PathDetailFragment.BookingCallback;

import ee.g_2;
import oe.a_2;
import oe.b_2;

/**
 * Passenger picker sheet built from R.layout.sheet_passangers.
 */
public final class PassengersSheet extends PassengerSelectionView implements a_2, b_2 {
    public boolean onFinishInflateCalled = false;
    public final g_2 buttonKnife = new g_2(1);

    public PassengersSheet(Context context) {
        super(context);
        // g_2.b is swapped only around g_2.c(this) and then restored. presenter is assigned before
        // the restore.
        g_2 previousKnife = g_2.b;
        g_2.b = this.buttonKnife;
        g_2.c(this);
        this.presenter = AppCodeListCache.getInstance(this.getContext());
        g_2.b = previousKnife;
    }

    @Override
    public final void d(a_2 finder) {
        this.container = finder.e(R.id.sheet_passangers_container);
        this.doneButton = finder.e(R.id.sheet_passangers_done_btn);
        View cancelButton = finder.e(R.id.sheet_passangers_cancel_btn);

        if (this.doneButton != null) this.doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                PassengersSheet.this.submit();
            }
        });

        // Cancel only dismisses the sheet and submits nothing. Without a listener it does nothing.
        if (cancelButton != null) cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (PassengersSheet.this.listener != null)
                    ((BookingCallback) PassengersSheet.this.listener).fragment.dismissBottomSheet();
            }
        });
    }

    @Override
    public final <T extends View> T e(int id) {
        return findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        // Inflating into this appends children, so the layout is added and bound only on the first
        // call.
        if (!this.onFinishInflateCalled) {
            this.onFinishInflateCalled = true;
            inflate(getContext(), R.layout.sheet_passangers, this);
            this.buttonKnife.b(this);
        }
        super.onFinishInflate();
    }
}
