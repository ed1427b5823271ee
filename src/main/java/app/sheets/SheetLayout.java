/*
 * Base layout for sheets, holding an optional listener and an email text view for subclasses to
 * bind; SheetListener declares no methods.
 */
package app.sheets;

import android.content.Context;
import android.widget.RelativeLayout;

import com.peltatec.btln_framework.views.TextView;

public class SheetLayout extends RelativeLayout {

    public SheetListener listener;
    public TextView emailView;

    public SheetLayout(final Context context) {
        super(context);
    }

    public interface SheetListener {
    }
}
