/*
 * Header whose scrollListener, once added to a RecyclerView, moves the header by changing its top
 * margin. Near the top of the list, while the total scroll stays under 2 * offset plus the header
 * height, onTotalDyChanged shifts the margin up one pixel for each pixel scrolled past offset.
 * Past that zone, onScrolled animates the margin to 0 on an upward scroll and to minus the header
 * height otherwise. It does so once per change of direction, which is kept in scrollDirection.
 */
package com.peltatec.btln_framework.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.ListHeaderAnimator;
import app.ui.TotalScrollListener;

public class ListFastHeader extends RelativeLayout {

    public ListFastHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static final int ZERO = 0x00;

    public int offset = ZERO;
    public Integer scrollOrigin = null;
    public int scrollDirection = ZERO;

    public final TotalScrollListener scrollListener = new TotalScrollListener() {
        @Override
        public final void onScrolled(RecyclerView rv, int dx, int dy) {
            super.onScrolled(rv, dx, dy);
            int direction = ZERO;

            if (dy < 0) direction = -1;
            else if (dy > 0) direction = 1;


            int totalDy = this.totalDy;


            // Comparing against the last direction starts one animation per change. A dy of 0
            // gives direction 0, which also counts as a change and takes the hide branch.
            if (totalDy > 2 * offset + getMeasuredHeight() && scrollDirection != direction) {
                scrollDirection = direction;

                // Measured again with the parent's exact width and an unspecified height, to get
                // the full height even while the header is pulled partly out of view.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(((View) ListFastHeader.this.getParent()).getWidth(), View.MeasureSpec.EXACTLY);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(ZERO, View.MeasureSpec.UNSPECIFIED);
                ListFastHeader.this.measure(widthSpec, heightSpec);
                int height = ListFastHeader.this.getMeasuredHeight();

                ViewGroup.LayoutParams layoutParams = ListFastHeader.this.getLayoutParams();
                int topMargin;
                if (layoutParams instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) layoutParams;
                    topMargin = p.topMargin;
                } else if (layoutParams instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) layoutParams;
                    topMargin = p.topMargin;
                } else if (layoutParams instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) layoutParams;
                    topMargin = p.topMargin;
                } else {
                    throw new IllegalArgumentException("Unsupported layout class");
                }

                ValueAnimator anim;
                if (direction == -1) {
                    anim = ValueAnimator.ofInt(topMargin, ZERO);
                } else {
                    anim = ValueAnimator.ofInt(topMargin, -height);
                }

                anim.addUpdateListener(new ListHeaderAnimator(ListFastHeader.this));
                anim.setDuration(300).start();
            }
        }

        @Override
        public final void onTotalDyChanged(int totalDy) {
            if (scrollOrigin == null) scrollOrigin = this.totalDy;
            // This cast needs RelativeLayout params, so inside the zone the header must sit in a
            // RelativeLayout, even though onScrolled also accepts LinearLayout and FrameLayout
            // params.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ListFastHeader.this.getLayoutParams();


            // Skipped once an upward scroll has fully revealed the header, so it stays shown.
            // Example with offset 50 and height 100: the zone ends at 200, totalDy 120 gives
            // topMargin -70 and totalDy 30 gives 0.
            if (totalDy < 2 * offset + getMeasuredHeight() && (scrollDirection != -1 || params.topMargin != 0)) {
                if (totalDy > offset) {
                    params.topMargin = offset - totalDy;

                } else {
                    params.topMargin = 0;
                }
                // Changing the params object alone does not lay the view out again.
                requestLayout();
            }

        }
    };


}
