/*
 * Turns text views into checkboxes by setting the initial icon and the Boolean tag that
 * CheckboxClickListener flips, and puts a warning icon on a text view's right side.
 */
package app.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.peltatec.btln_framework.views.TextView;

import cz.cendis.oneticket.R;

public class CheckboxUtils
{
    public static void setupCheckbox(int checkedIcon, int rightDrawable, TextView tv, boolean value, CheckListener callback) {
        int uncheckedIcon = R.drawable.ico_24_checkbox_off;
        tv.setCompoundDrawablesWithIntrinsicBounds(value ? checkedIcon : uncheckedIcon
    , 0, rightDrawable, 0);

        tv.setClickable(true);

        // The tag must match the icon shown, because the click listener finds the next state by
        // negating it.
        tv.setTag(value);
        tv.setOnClickListener(new CheckboxClickListener(checkedIcon, rightDrawable, callback));
    }

    public static void setWarningIcon(TextView v) {

        Drawable[] c = v.getCompoundDrawables();

        Context context = v.getContext();
        Drawable warnWifi = context.getResources().getDrawable(R.drawable.ico_24_warning_small_red, null);
        // Keeps the left drawable, puts the warning icon on the right and clears top and bottom.
        v.setCompoundDrawablesWithIntrinsicBounds(c[0], null, warnWifi, null);
    }

    public interface CheckListener
    {
        void onCheckedChanged(boolean value);
    }
}
