/*
 * A View that can be inflated from layout XML and behaves as a plain View, adding no drawing,
 * measuring or touch handling of its own.
 */
package com.peltatec.btln_framework.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;

public class BottomSheetModalBarrier extends View {


    public BottomSheetModalBarrier(Context context, AttributeSet attrs) {
        super(context, attrs);
        new HashSet<>();
    }

    public void setCancelOnClickOutside(boolean enabled) {

    }

}
