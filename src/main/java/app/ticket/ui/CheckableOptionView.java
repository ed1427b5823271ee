/*
 * Row view for a selectable option. The constructor leaves optionRoot, nameView and supplementView
 * null, so a subclass must assign them before setName, setSelected or applyCheckboxStyle run. Each
 * state change decodes a bitmap resource and sets it as the left compound drawable of nameView,
 * wrapped in CenteredBitmapDrawable so that it is shifted vertically when drawn.
 */
package app.ticket.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.peltatec.btln_framework.views.TextView;

import util.DimensionUtils;

import cz.cendis.oneticket.R;

/**
 * A checkable option.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class CheckableOptionView extends RelativeLayout {

    public View optionRoot;

    public TextView nameView;

    public TextView supplementView;

    public CheckableOptionView(Context context) {
        super(context);
    }

    // Decodes the resource again on every call and replaces nameView's left drawable; the top,
    // right and bottom drawables are cleared to null.
    private void setLeftTopDrawable(@DrawableRes int drawable) {
        Bitmap bmp = BitmapFactory.decodeResource(getResources(), drawable);
        CenteredBitmapDrawable centeredDrawable = new CenteredBitmapDrawable(getResources(), bmp);

        nameView.setCompoundDrawablesWithIntrinsicBounds(centeredDrawable, null, null, null);
    }

    public static final class CenteredBitmapDrawable extends BitmapDrawable {
        public CenteredBitmapDrawable(Resources res, Bitmap bitmap) {
            super(res, bitmap);
        }

        @Override
        public final void draw(@NonNull Canvas canvas) {
            // translateY is imageCenter minus canvasCenter: a canvas 48 px high with a 24 px image
            // gives 12 - 24 = -12, so the bitmap is drawn 12 px higher. save and restore keep the
            // shift from reaching later drawing on the same canvas.
            int bitmapCenter = canvas.getHeight() / 2;
            int imageCenter = getIntrinsicHeight() / 2;
            int translateY = -bitmapCenter + imageCenter;
            canvas.save();
            canvas.translate(0, translateY);
            super.draw(canvas);
            canvas.restore();
        }
    }

    public final void setName(String name) {
        nameView.setText(name);
        // Setting a new name always blanks the supplement text.
        supplementView.setText("");
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // A selected option shows the radio-on icon and a deselected one the checkbox-off icon, so
        // calling this after applyCheckboxStyle replaces the hollow checkbox icon.
        setLeftTopDrawable(selected ? R.drawable.ico_24_radio_on : R.drawable.ico_24_checkbox_off);
    }

    public final void applyCheckboxStyle() {
        // Sets a 30 dp minimum height and 4.5 dp top and bottom padding, converted to pixels, and
        // keeps the existing left and right padding.
        optionRoot.setMinimumHeight(DimensionUtils.dpToPx(getContext(), 30f));
        optionRoot.setPadding(optionRoot.getPaddingLeft(), DimensionUtils.dpToPx(getContext(), 4.5f), optionRoot.getPaddingRight(), DimensionUtils.dpToPx(getContext(), 4.5f));
        setLeftTopDrawable(R.drawable.ico_24_checkbox_hollow);
    }
}
