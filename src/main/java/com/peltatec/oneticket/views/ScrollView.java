/*
 * A ScrollView subclass whose touch handling is the platform's own, passed straight through.
 */
package com.peltatec.oneticket.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ScrollView extends android.widget.ScrollView {
    public ScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Being final, this method stops subclasses from changing touch handling.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }
}
