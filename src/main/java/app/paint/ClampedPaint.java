/*
 * Paint whose alpha setter clamps its argument to 0–255 and whose text-locale setter does nothing;
 * the extra constructors attach a Porter-Duff transfer mode.
 */
package app.paint;

import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.LocaleList;

public final class ClampedPaint extends Paint {

    public ClampedPaint() {
    }

    public ClampedPaint(int flags) {
        super(flags);
    }

    public ClampedPaint(PorterDuff.Mode mode) {
        super();
        setXfermode(new PorterDuffXfermode(mode));
    }

    public ClampedPaint(PorterDuff.Mode mode, int flags) {
        super(flags);
        setXfermode(new PorterDuffXfermode(mode));
    }

    @Override
    public void setTextLocales(LocaleList locales) {
    }

    @Override
    public void setAlpha(int a) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            int color = getColor();
            // Writes the clamped alpha into the top byte of the color and keeps the RGB bits: a =
            // 300 with color 0x80123456 gives 0xFF123456.
            setColor(Math.max(0, Math.min(255, a)) << 24 | (color & 0x00ffffff));
        }
        else {
            super.setAlpha(Math.max(0, Math.min(255, a)));
        }
    }

}
