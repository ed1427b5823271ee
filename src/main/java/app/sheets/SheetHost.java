package app.sheets;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A sheet with a container that rows (contact rows of RowAdder) are appended to.
 */
public abstract class SheetHost extends RelativeLayout {
    public ViewGroup rows;

    public SheetHost(Context context) {
        super(context);
    }
}
