/*
 * Displays an integer amount between a decrease button and an increase button. setAmount stores
 * the value and calls updateState, which recomputes both button tints and the label from amount,
 * minAmount and maxAmount. The two buttons and the label must therefore be assigned before either
 * method is called.
 */
package app.ticket.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.peltatec.btln_framework.views.TextView;

import java.util.Locale;

public class AmountStepper extends RelativeLayout {
	public ImageButton decreaseButton;
	public ImageButton increaseButton;
	public TextView amountLabel;
	public AmountStepper.OnAmountChangeListener listener;
	public int amount = 0, minAmount = 0, maxAmount = 99, activeColor;

	public AmountStepper(Context context) {
		super(context);
	}

	public AmountStepper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setAmount(Integer value) {
		// A null value is stored as 0.
		amount = value != null ? value : 0;
		updateState();
	}

	// Update the state according to the current value.
	public final void updateState() {
		// A button is tinted with activeColor once amount reaches its limit. With the default
		// range 0 to 99, amount 0 tints only the decrease button and 99 tints only the increase
		// button.
		decreaseButton.setColorFilter(amount <= minAmount ? activeColor : 0);
		increaseButton.setColorFilter(amount >= maxAmount ? activeColor : 0);
		amountLabel.setText(String.format(Locale.US, "%d", amount));
	}

	public interface OnAmountChangeListener {
		void onAmountChanged(int amount);
	}

	public int getAmount() {
		return amount;
	}
}
