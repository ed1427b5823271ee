/*
 * Plain RelativeLayout with only the XML-attribute constructor, so it is created by layout
 * inflation rather than from a Context alone.
 */
package app.sheets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AttributedLayout extends RelativeLayout {
    public AttributedLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
