/*
 * Base view listing validation messages: setMessages stores the close listener and the rules, then
 * rebuilds the container with one warning-icon row for each distinct message.
 */
package app.sheets;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.peltatec.btln_framework.views.TextView;

import app.ui.ViewValidator;
import util.DimensionUtils;
import cz.cendis.oneticket.R;

import java.util.HashSet;
import java.util.List;

public class ValidatorMessagesView extends RelativeLayout {
    public ViewGroup itemContainer;
    public OnCloseListener listener;
    public List<ViewValidator.ValidationRule<?>> items;

    public ValidatorMessagesView(Context context) {
        super(context);
    }

    /**
     * itemContainer must already be bound; an empty list just leaves the container cleared.
     */
    public final void setMessages(List items, OnCloseListener onClose) {
        this.listener = onClose;
        // The listener is replaced on every call, so the close button reports to the latest
        // caller.
        this.items = items;

        this.itemContainer.removeAllViews();

        // Paddings are converted from dp to pixels once, before the loop.
        int padding = DimensionUtils.dpToPx(getContext(), 6);
        int iconPadding = DimensionUtils.dpToPx(getContext(), 15);

        // identical messages are shown only once
        HashSet<String> done = new HashSet<>();
        for (ViewValidator.ValidationRule<?> item : (List<ViewValidator.ValidationRule<?>>) items) {
            String message = item.getMessage(getContext());
            // Example: rules with messages A, B, A produce two rows, A then B, in first-seen
            // order.
            if (!done.contains(message)){
                done.add(message);

                TextView textView = new TextView(getContext());
                textView.setText(message);
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_24_warning_small_red, 0, 0, 0);
                textView.setTextStyle(R.style.btln_ts_Footnote);
                textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                textView.setPadding(0, padding, 0, padding);
                textView.setCompoundDrawablePadding(iconPadding);
                textView.setIncludeFontPadding(false);
                this.itemContainer.addView(textView);
            }
        }

    }

    /**
     * Called when the sheet's close button is tapped.
     */
    public interface OnCloseListener {
        void onClose();
    }
}
