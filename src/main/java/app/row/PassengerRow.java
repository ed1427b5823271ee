/*
 * Binds a FareItem to a passenger fare row. bindData first picks default title and hint resources
 * by fare type. It then passes those texts with the type to the translation loader and the
 * code-list cache, whose results become the final title, hint and icon. Last, it sets quantity and
 * price and chooses between the info area and the edit button. The view fields and both helpers
 * are public and are assigned from outside before bindData runs; setEnabled keeps the flag that
 * click routing reads.
 */
package app.row;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.ApiService;

import cz.cendis.oneticket.R;
import app.data.AppCodeListCache;
import app.data.AppTranslationLoader;
import items.FareItem;

public class PassengerRow extends BaseEventView<FareItem>
{
	public TextView title;

	public TextView hint;

	public TextView price;

	public TextView quantity;

	public ImageView icon;

	public ImageView editButton;

	public View infoContainer;

	public AppCodeListCache fareIcons;

	public AppTranslationLoader fareTypes;

	public OnClickListener clickListener;

	public OnClickListener editClickListener;

	public boolean enabled = true;

	public PassengerRow(Context context)
	{
		super(context);
	}

	@Override
	public final void bindData(FareItem row)
	{
		this.row = row;
		// A fare type with no case here, such as 11 or anything above 12, keeps whatever text the
		// title and hint views already hold, and that text goes on to the lookups below.
		switch (row.type)
		{
			case 1:
				title.setText(R.string.fares_1_title);
				// longHint chooses the long variant of each type's hint.
				hint.setText(row.longHint ? R.string.fares_1_hint_long : R.string.fares_1_hint);
				break;
			case 2:
				title.setText(R.string.fares_2_title);
				hint.setText(row.longHint ? R.string.fares_2_hint_long : R.string.fares_2_hint);
				break;
			case 3:
				title.setText(R.string.fares_3_title);
				hint.setText(row.longHint ? R.string.fares_3_hint_long : R.string.fares_3_hint);
				break;
			case 4:
				title.setText(R.string.fares_4_title);
				hint.setText(row.longHint ? R.string.fares_4_hint_long : R.string.fares_4_hint);
				break;
			case 5:
				title.setText(R.string.fares_5_title);
				hint.setText(row.longHint ? R.string.fares_5_hint_long : R.string.fares_5_hint);
				break;
			case 6:
				title.setText(R.string.fares_6_title);
				hint.setText(row.longHint ? R.string.fares_6_hint_long : R.string.fares_6_hint);
				break;
			case 7:
				title.setText(R.string.fares_7_title);
				hint.setText(row.longHint ? R.string.fares_7_hint_long : R.string.fares_7_hint);
				break;
			case 8:
				title.setText(R.string.fares_8_title);
				hint.setText(row.longHint ? R.string.fares_8_hint_long : R.string.fares_8_hint);
				break;
			case 9:
				title.setText(R.string.fares_9_title);
				hint.setText(row.longHint ? R.string.fares_9_hint_long : R.string.fares_9_hint);
				break;
			case 10:
				title.setText(R.string.fares_10_title);
				hint.setText(row.longHint ? R.string.fares_10_hint_long : R.string.fares_10_hint);
				break;
			case 12:
				title.setText(R.string.fares_12_title);
				hint.setText(row.longHint ? R.string.fares_12_hint_long : R.string.fares_12_hint);
				break;
		}

		//fill from types
		icon.setImageResource(fareIcons.get(ApiService.FareType.class).getIcon(row.type));
		// The text set from resources above is handed to the loader together with the fare type,
		// and the loader's result becomes the final title.
		title.setText(fareTypes.localizedName(ApiService.FareType.class, row.type, title.getText().toString()));
		// The hint goes through translate with an "info-" prefix and the same type id, again
		// handing over the text chosen in the switch.
		hint.setText(fareTypes.translate("info-", ApiService.FareType.class, row.type, hint.getText().toString()));

		// A locked row with a quantity shows a hollow checkbox in place of the fare-type icon set
		// above.
		if (row.locked && row.quantity > 0)
			icon.setImageResource(R.drawable.ico_24_checkbox_hollow);

		setQuantity(row.quantity);
		price.setText(row.priceText);

		// Editable rows hide the info container, and the edit button shows only when the row is
		// editable and not locked, so an editable locked row shows neither.
		infoContainer.setVisibility(row.editable ? GONE : VISIBLE);
		editButton.setVisibility(row.editable && !row.locked ? VISIBLE : GONE);
	}

	@SuppressLint("SetTextI18n")
	public final void setQuantity(int quantity)
	{
		// Appends a multiplication sign, so 3 shows as "3×"; a count of zero or less hides the
		// view, though the text is still set.
		this.quantity.setText(String.valueOf(quantity) + '\u00D7');
		this.quantity.setVisibility(quantity > 0 ? VISIBLE : GONE);
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;

		// Disabled rows are drawn at half opacity; super is not called, so the View's own enabled
		// state stays unchanged and the row still gets taps, which the subclass routes to
		// editClickListener.
		setAlpha(enabled ? 1 : 0.5F);
	}
}
