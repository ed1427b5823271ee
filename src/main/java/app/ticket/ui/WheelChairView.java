/*
 * Wheelchair assistance row bound with the AndroidAnnotations view pattern. After onFinishInflate
 * inflates the layout and notifies, onViewChanged looks up the guide label and the description
 * input. It makes the guide label toggle the travel-with-guide flag and show a matching checkbox
 * icon. It also fills the type selector with both wheelchair buttons, starting on the electric
 * type.
 */
package app.ticket.ui;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;

import com.peltatec.btln_framework.views.EditText;
import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.models.Asistence;

import app.main.CallbackAdapter;
import cz.cendis.oneticket.R;

import java.util.Arrays;
import java.util.List;

public final class WheelChairView extends WheelChairRowBase implements HasViews, OnViewChangedListener{

	public boolean inflated = false;
	public final OnViewChangedNotifier binder = new OnViewChangedNotifier();
	public WheelChairView(Context context) {
		super(context);
		mainInjectVariable();
	}
    // Registers this view with its own injector while that injector is the current one.
    private void mainInjectVariable() {
        OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(binder);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previous);
    }
	@Override
	public final void onViewChanged(HasViews finder) {
		guideLabel = (TextView) finder.internalFindViewById(R.id.view_asistence_wheelchair_guide);
		descInput = (EditText) finder.internalFindViewById(R.id.view_asistence_wheelchair_desc);
		if (guideLabel != null) {
			guideLabel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// asistence must be set before the label is tapped. The icon is chosen from
					// the flag as read back after the toggle.
					asistence.setTravelWithGuide(!asistence.isTravelWithGuide());
					guideLabel.setCompoundDrawablesWithIntrinsicBounds(asistence.isTravelWithGuide() ? R.drawable.ico_24_checkbox_on
							: R.drawable.ico_24_checkbox_off, 0, 0, 0);
				}
			});
		}
		final Asistence.WHEEL_CHAIR_TYPE DEFAULT_TYPE = Asistence.WHEEL_CHAIR_TYPE.ELECTRIC;
		final int BUTTONS[] = { R.id.view_asistence_wheelchair_electric,
				R.id.view_asistence_wheelchair_mechanical };
		final TextView[] labels = new TextView[BUTTONS.length];
		List<Asistence.WHEEL_CHAIR_TYPE> types = Arrays.asList(Asistence.WHEEL_CHAIR_TYPE.values());
		typeSelector.values = types;
		for (int btn = 0; btn < labels.length; btn++)
			labels[btn] = (TextView) findViewById(BUTTONS[btn]);
		// The starting index is the position of ELECTRIC within values, which follow the enum's
		// declared order.
		typeSelector.selectedIndex = types.indexOf(DEFAULT_TYPE);
		// Clearing first means a repeated binding does not add the labels twice. The views end up
		// in button order: electric, then mechanical.
		typeSelector.views.clear();
		for (TextView label : labels) {
			typeSelector.views.add(label);
			label.setClickable(true);
			label.setOnClickListener(typeSelector);
		}
		// Icons are refreshed only once both the views and the starting index are in place.
		typeSelector.refreshIcons();
		typeSelector.listener = new CallbackAdapter(this, 11);
	}

	@Override
	public final <T extends View> T internalFindViewById(int id) {
		return (T) findViewById(id);
	}
	@Override
	public final void onFinishInflate() {
		if (!inflated) {
			inflated = true;
			inflate(getContext(), R.layout.view_asistence_wheelchair, this);
			binder.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}
}
