/*
 * RelativeLayout holding a LoopView reference, with both the code constructor and the
 * XML-attribute constructor so it can be created either way.
 */
package app.sheets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.peltatec.btln_framework.views.loopview.LoopView;

public class LoopPickerView extends RelativeLayout {
    public LoopView loopView;

    public LoopPickerView(Context context) {
        super(context);
    }

    public LoopPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
