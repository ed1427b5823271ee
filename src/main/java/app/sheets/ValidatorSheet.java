/*
 * Validation message sheet that binds its list container and close button through the notifier
 * pattern. onFinishInflate inflates the layout once and fires this instance's notifier, which
 * calls onViewChanged to find the views by id.
 */
package app.sheets;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;

import cz.cendis.oneticket.R;

public final class ValidatorSheet extends ValidatorMessagesView implements HasViews, OnViewChangedListener {
    public boolean onFinishInflateCalled = false;
    public final OnViewChangedNotifier buttonKnife = new OnViewChangedNotifier();

    public ValidatorSheet(Context context) {
        super(context);
        // g_2.b points at this instance's buttonKnife only for the OnViewChangedNotifier.registerOnViewChangedListener(this) call, then goes
        // back to its previous value.
        OnViewChangedNotifier previousKnife = OnViewChangedNotifier.replaceNotifier(this.buttonKnife);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousKnife);
    }

    @Override
    public final void onViewChanged(HasViews finder) {
        // setMessages writes into this container, so it must run after binding.
        this.itemContainer = finder.internalFindViewById(R.id.sheet_validator_msgs); // validator layout - list

        View close = finder.internalFindViewById(R.id.sheet_validator_close); // validator layout - close button
        if (close != null) close.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The listener comes from setMessages, so setMessages must be called before the
                // close button is tapped.
                ValidatorSheet.this.listener.onClose();
            }
        });
    }

    @Override
    public final <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        // The flag limits inflation and binding to the first call, while the superclass
        // onFinishInflate still runs on every call.
        if (!this.onFinishInflateCalled) {
            this.onFinishInflateCalled = true;
            inflate(getContext(), R.layout.sheet_validator, this);
            this.buttonKnife.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }
}
