/*
 * Promo sheet asking whether to take the one-day ticket, bound through the same notifier pattern
 * as the other sheets. onFinishInflate inflates the layout once and fires the notifier, which runs
 * onViewChanged to bind the checkbox, the ticket row and two buttons. The OK button reports TRUE
 * and the cancel button reports FALSE to the confirmation callback, which must be set before
 * either is tapped. The checkbox is wired through CheckboxUtils and gets an accessibility delegate
 * whose checked state comes from a stored preference.
 */
package app.sheets;

import androidx.core.view.ViewCompat;
import app.ui.CheckedAccessibilityDelegate;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;

import com.peltatec.btln_framework.views.TextView;

import app.callbacks.RefreshCallback;
import app.storage.AppPreferences;
import app.ui.CheckboxUtils;
import cz.cendis.oneticket.R;


@SuppressWarnings("ConstantConditions")
public final class OneDayTicketPromoSheet extends OneDayTicketPromoBase implements HasViews, OnViewChangedListener {
    public boolean onFinishInflateCalled = false;
    public final OnViewChangedNotifier buttonKnife = new OnViewChangedNotifier();

    public OneDayTicketPromoSheet(Context context) {
        super(context);

        // Unlike the other sheets, preferences is created before OnViewChangedNotifier.registerOnViewChangedListener(this). d() reads it when
        // building the checkbox state.
        OnViewChangedNotifier previousKnife = OnViewChangedNotifier.replaceNotifier(this.buttonKnife);

        this.preferences = new AppPreferences(this.getContext());
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        OnViewChangedNotifier.replaceNotifier(previousKnife);
    }

    @Override
    public final void onViewChanged(HasViews finder) {
        checkBox = finder.internalFindViewById(R.id.sheet_on_day_ticket_promo_checkbox);
        ticketView = finder.internalFindViewById(R.id.sheet_on_day_ticket_promo_ticket);
        View okButton = finder.internalFindViewById(R.id.sheet_on_day_ticket_promo_ok);
        View cancelButton = finder.internalFindViewById(R.id.sheet_on_day_ticket_promo_cancel);

        if (okButton != null) okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                OneDayTicketPromoSheet.this.confirmation.onResult(Boolean.TRUE);
            }
        });

        if (cancelButton != null) cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                OneDayTicketPromoSheet.this.confirmation.onResult(Boolean.FALSE);
            }
        });

        // The checkbox switches between the on icon and an empty icon and is first drawn
        // unchecked; its changes go to a RefreshCallback on this sheet.
        CheckboxUtils.setupCheckbox(
                R.drawable.ico_24_checkbox_on,
                R.drawable.ico_24_empty,
                this.checkBox,
                false,
                new RefreshCallback(this, 5)
        );
        TextView textView = checkBox;
        // The accessibility checked state comes from the enableOneDayNetworkTicketBanner
        // preference, and is true when that key has never been written.
        boolean booleanValue = preferences.getSharedPreferences().getBoolean("enableOneDayNetworkTicketBanner", true);
        ViewCompat.setAccessibilityDelegate(textView, new CheckedAccessibilityDelegate(booleanValue));
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        // Guard keeps inflation and binding to the first call only.
        if (!this.onFinishInflateCalled) {
            this.onFinishInflateCalled = true;
            inflate(getContext(), R.layout.sheet_on_day_ticket_promo, this);
            this.buttonKnife.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
