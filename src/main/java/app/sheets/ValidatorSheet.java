package app.sheets;

import android.content.Context;
import android.view.View;

import cz.cendis.oneticket.R;

import ee.g_2;
import oe.a_2;
import oe.b_2;

/**
 * Validator sheet. It builds its content from R.layout.sheet_validator on the first
 * onFinishInflate.
 */
public final class ValidatorSheet extends ValidatorMessagesView implements a_2, b_2 {
    public boolean onFinishInflateCalled = false;
    public final g_2 buttonKnife = new g_2(1);

    public ValidatorSheet(Context context) {
        super(context);
        // g_2.b points at this instance's buttonKnife only for the g_2.c(this) call, then goes
        // back to its previous value.
        g_2 previousKnife = g_2.b;
        g_2.b = this.buttonKnife;
        g_2.c(this);
        g_2.b = previousKnife;
    }

    @Override
    public final void d(a_2 finder) {
        this.itemContainer = finder.e(R.id.sheet_validator_msgs); // validator layout - list

        View close = finder.e(R.id.sheet_validator_close); // validator layout - close button
        // The close button may be missing. If listener is still null when it is clicked, the click
        // throws.
        if (close != null) close.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ValidatorSheet.this.listener.onClose();
            }
        });
    }

    @Override
    public final <T extends View> T e(int id) {
        return findViewById(id);
    }

    @Override
    public final void onFinishInflate() {
        // Inflating into this appends children, so the flag keeps a repeated call from adding a
        // second copy of the layout.
        if (!this.onFinishInflateCalled) {
            this.onFinishInflateCalled = true;
            inflate(getContext(), R.layout.sheet_validator, this);
            this.buttonKnife.b(this);
        }
        super.onFinishInflate();
    }
}
