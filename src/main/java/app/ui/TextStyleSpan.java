/*
 * Styles spanned text from a TextStyle: the size type is resolved once at construction for the
 * current font scale, and the same size, typeface and color are applied for both measuring and
 * drawing, so layout matches what is drawn.
 */
package app.ui;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import com.peltatec.btln_framework.models.Color;
import com.peltatec.btln_framework.models.SizeType;
import com.peltatec.btln_framework.models.StyleSheet;
import com.peltatec.btln_framework.models.TextStyle;

public final class TextStyleSpan extends MetricAffectingSpan {
    public final Context context;
    public final SizeType sizeType;
    public final String colorKey;

    public TextStyleSpan(Context c, TextStyle style, String colorKey) {
        this.context = c;
        this.colorKey = colorKey;
        this.sizeType = style.get(c, ThemeUtils.getFontScale(c));
    }

    @Override
    public void updateMeasureState(TextPaint p) {
        applyCustom(p);
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        applyCustom(tp);
    }

    public void applyCustom(TextPaint tp) {

        tp.setTextSize(sizeType.getPxSize(context));
        tp.setTypeface(StyleSheet.getFont(sizeType.getFamily(), (int) sizeType.getWeight()));


        String color = colorKey;
        // Without an explicit color key, the size type's own color is used.
        if (color == null)
            color = sizeType.getColor();

        Color color1 = StyleSheet.getColor(color);
        // An unknown color leaves the paint's color unchanged; size and typeface are already set.
        if (color1 == null)
            return;

        if (ThemeUtils.getNightMode(context) == 1)
            tp.setColor(color1.getColorDark());
        else
            tp.setColor(color1.getColor());
    }
}
