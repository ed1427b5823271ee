/*
 * Welcome card that inflates its layout once, sizes its label view from the screen width and marks
 * that label as an accessibility heading. The constructor fetches the bus and the rate cache.
 * Inflation fires the view notifier, and onViewChanged then does the sizing and accessibility
 * setup.
 */
package app.row;

import androidx.core.view.ViewCompat;
import app.ui.LabelAccessibilityDelegate;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.View;

import app.data.AppBus;
import app.data.RateCache;
import app.ui.ThemeUtils;
import util.DimensionUtils;
import cz.cendis.oneticket.R;

public final class WelcomeWidgetRow extends ContentCard implements HasViews, OnViewChangedListener {
    public boolean initialized = false;
    public final OnViewChangedNotifier viewInjector = new OnViewChangedNotifier();

    public WelcomeWidgetRow(Context context) {
        super(context);
        // Use this view's own notifier while registering, then restore the previous one
        OnViewChangedNotifier previousInjector = OnViewChangedNotifier.replaceNotifier(viewInjector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);

        eventBus = AppBus.getInstance(getContext());
        // The rate cache instance is obtained but not kept in a field.
        RateCache.getInstance(getContext());

        OnViewChangedNotifier.replaceNotifier(previousInjector);
    }

    @Override
    public final void onFinishInflate() {
        // The flag keeps the layout from being inflated, and the label from being resized twice,
        // if onFinishInflate runs again.
        if (!initialized) {
            initialized = true;
            inflate(getContext(), R.layout.row_welcome_widget, this);
            viewInjector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onViewChanged(HasViews finder) {
        contentView = finder.internalFindViewById(R.id.row_welcome_widget_label);

        Point outHeightWidth = ThemeUtils.getScreenSize(getContext());
        int screenWidth = (int) (outHeightWidth.x * 0.8);

        // Height is 80% of the screen width minus 47 dp. On a 1080 px wide screen where 47 dp
        // converts to 141 px, that is 864 − 141 = 723 px.
        int height = screenWidth - DimensionUtils.dpToPx(getContext(), 47.0F);
        contentView.getLayoutParams().height = height;
        contentView.requestLayout();
        // The label text is used only by the delegate on versions before API 28.
        String label = getFormattedString(R.string.accessibility_label);
        // From API 28, the platform heading flag is set directly on the label view.
        if (Build.VERSION.SDK_INT >= 28) {
            ViewCompat.setAccessibilityHeading(contentView, true);
        } else {
            // Older versions get the label through an accessibility delegate
            ViewCompat.setAccessibilityDelegate(contentView, new LabelAccessibilityDelegate(label, true));
        }
    }

    @Override
    public final <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }
}
