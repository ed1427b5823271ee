/*
 * A SpannableString over the given text with nothing added, so spans can be set on it through the
 * inherited methods.
 */
package app.ui;

import android.text.SpannableString;

public final class SpannableText extends SpannableString {

    public static final int DEFAULT_FLAGS = 0;

    public static final int DEFAULT_VALUE = 0;

    public SpannableText(String scheduleText) {

        super(scheduleText);

    }

}
