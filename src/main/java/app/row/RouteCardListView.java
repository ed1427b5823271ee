/*
 * Builds a horizontally scrolling row of route cards from a group of paths. bind gives every card
 * one width taken from the screen width. It measures how tall each path line wraps in the footnote
 * bold style and keeps the tallest, so all cards in a row share one label height. Each card is
 * then created in code, inflated, bound to a RouteCardItem with its path, the width, the shared
 * height and a 1-based number, and added to the container.
 */
package app.row;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import com.peltatec.btln_framework.models.SizeType;
import com.peltatec.btln_framework.models.StyleSheet;
import com.peltatec.oneticket.adapters.views.OpenTicketCardRowView_;
import com.peltatec.oneticket.models.Path;

import items.PathGroupItem;
import app.listing.items.RouteCardItem;
import app.ui.ThemeUtils;

import util.DimensionUtils;
import ui.adapter.Row;

import cz.cendis.oneticket.R;

import java.util.List;

public class RouteCardListView extends BaseEventView {
    public HorizontalScrollView scrollView;
    public ViewGroup rowContainer;

    public RouteCardListView(Context context) {
        super(context);
    }

    @Override
    public final void bind(Row row) {
        int singlePath;
        PathGroupItem pathGroupItem = (PathGroupItem) row;
        item = pathGroupItem;
        // A group with zero or one path counts as single: overscroll is turned off and the card is
        // narrowed by only 20 dp of the screen width instead of 30 dp.
        if (pathGroupItem.paths.size() <= 1) {
            singlePath = 1;
        } else {
            singlePath = 0;
        }
        if (singlePath != 0) {
            scrollView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        } else {
            scrollView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        }
        // Rows are rebound, so old cards must be removed or cards from an earlier group would stay
        // in the row.
        rowContainer.removeAllViews();
        // Example: on a 1080 px screen where 30 dp is 90 px, each card of a multi-path group is
        // 990 px wide.
        int cardWidth = ThemeUtils.getScreenSize(getContext()).x - DimensionUtils.dpToPx(getContext(), singlePath != 0 ? 20.0f : 30.0f);
        int padding = DimensionUtils.dpToPx(getContext(), 40.0f);
        int maxHeight = 0;
        List<Path> list = pathGroupItem.paths;
        // Measure the tallest path line so that all cards get the same height
        for (Path path : list) {
            // The text gets the card width less 40 dp, the room the line has inside the card.
            int textWidth = cardWidth - padding;
            SizeType sizeType = StyleSheet.getTextStyle(getContext(), R.style.btln_ts_FootnoteBold).get(getContext(), ThemeUtils.getFontScale(getContext()));
            Typeface font = StyleSheet.getFont(sizeType.getFamily(), Math.round(sizeType.getWeight()));
            TextPaint textPaint = new TextPaint();
            textPaint.setAntiAlias(true);
            textPaint.setTypeface(font);
            textPaint.setTextSize(sizeType.getPxSize(getContext()));
            textPaint.setColor(-16777216);
            Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
            String pathLine = path.getPathLine();
            float height;
            // From API 23 the builder measures without extra font padding; older versions use the
            // constructor with spacing multiplier 1, no added spacing and no padding.
            if (Build.VERSION.SDK_INT >= 23) {
                StaticLayout.Builder builder = StaticLayout.Builder.obtain(pathLine, 0, pathLine.length(), textPaint, textWidth);
                builder.setIncludePad(false);
                height = (float) builder.build().getHeight();
            } else {
                height = (float) new StaticLayout(path.getPathLine(), textPaint, textWidth, alignment, 1.0f, 0.0f, false).getHeight();
            }
            // For an empty list maxHeight stays 0; otherwise the rounded height of the tallest
            // line is kept.
            if (height > ((float) maxHeight)) {
                maxHeight = Math.round(height);
            }
        }
        int number = 1;
        for (Path path2 : list) {
            Context context = getContext();
            OpenTicketCardRowView_ openTicketCardRowView_ = new OpenTicketCardRowView_(context);
            // The card is created in code rather than from XML, so inflation is triggered by hand
            // to create its child views before bind.
            openTicketCardRowView_.onFinishInflate();
            openTicketCardRowView_.bind(new RouteCardItem(path2, cardWidth, maxHeight, number));
            rowContainer.addView(openTicketCardRowView_);
            number++;
        }
    }
}
