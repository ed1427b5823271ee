/*
 * Horizontal segmented selector with a sliding indicator. setup builds one equally weighted label
 * per entry of values, picks the initial index by matching selection against items, and wires taps
 * and horizontal flings to select. select moves the indicator through animateIndicator, which also
 * swaps the bold style and accessibility state between the old and new labels. It then records the
 * new index and reports the item at that index to the listener. The animating flag is cleared when
 * the animation ends, and until then select ignores further calls.
 */
package app.ticket.ui;

import androidx.core.view.ViewCompat;
import app.ui.SelectionAccessibilityDelegate;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.peltatec.btln_framework.views.TextView;

import app.row.StationClickListener;
import app.tasks.DeferredAction;
import app.ui.StringUtils;
import app.ui.XPositionAnimator;
import cz.cendis.oneticket.R;

public class SegmentedControl<T> extends RelativeLayout {
	public int[] values;
	public int lastIndex = 0;
	public boolean animating = false;
	public int selectedIndex;
	public T[] items;
	/** Read where the control is first used (its value is not used). */
	public static final int DEFAULT_SIZE = 0;
	public View indicator;
	public View track;
	public ViewGroup segmentContainer;
	public OnSelectionListener<T> selectionListener;
	public GestureDetector gestureDetector;

	public SegmentedControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void setup(final int[] values, final int[] descriptions, T[] items, T selection, OnSelectionListener<T> selectionListener) {
		setClipChildren(false);
		setClipToPadding(false);
		selectedIndex = 0;
		this.values = values;
		this.selectionListener = selectionListener;
		this.items = items;

		// If nothing in items equals selection, the first segment stays selected. items needs an
		// entry for every index of values.
		for (int i = 0; i < items.length; i++)
			if (items[i].equals(selection)) {
				selectedIndex = i;
				break;
			}
		
		GestureDetector.SimpleOnGestureListener listener = new GestureDetector.SimpleOnGestureListener(){
			@Override
			public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
				if (!animating) {
					// A fling with positive horizontal velocity (toward the right) selects the
					// next segment, and a negative one selects the previous segment; flings at
					// either end are ignored.
					if (velocityX > 0 && selectedIndex < values.length - 1)
						select(selectedIndex + 1);
					else if (velocityX < 0 && selectedIndex > 0)
						select(selectedIndex - 1);
				}
				return super.onFling(event1, event2, velocityX, velocityY);
			}
		};

		// The detector is created before the labels, whose touch listeners forward every event to
		// it.
		gestureDetector = new GestureDetector(getContext(), listener);

		setFocusable(true);

		// The action is posted, so it runs on the UI thread only after setup has returned.
		post(new DeferredAction(2, this, values));
		segmentContainer.removeAllViews();
		for (int i = 0, value; i < values.length; i++) {
			value = values[i];
			TextView label = new TextView(getContext());
			label.setTextStyle(R.style.btln_ts_Footnote);
			label.setGravity(Gravity.CENTER);
			label.setIncludeFontPadding(false);
			label.setText(value);
			label.setClickable(true);
			label.setOnTouchListener(new TouchForwardListener(this));
			if (descriptions != null)
				label.setContentDescription(StringUtils.getFormattedString(getContext(), descriptions[i]));

			label.setOnClickListener(new StationClickListener(this, i, 1));

			// -1 is MATCH_PARENT; with weight 1, every label gets an equal share of the
			// container's width.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
			layoutParams.weight = 1;
			segmentContainer.addView(label, layoutParams);
			// Only the initially selected label gets SelectionAccessibilityDelegate(true).
			ViewCompat.setAccessibilityDelegate(label, new SelectionAccessibilityDelegate(i == selectedIndex));
		}
	}

	public final void animateIndicator(int newIndex) {
		animating = true;
		View indicator = this.indicator;
		float moveFrom = indicator.getX();
		// This uses integer division. A 301-pixel track with 3 segments gives 100 pixels per
		// segment, so index 2 lands at x=200.
		float moveTo  = track.getMeasuredWidth() / values.length * newIndex;
		ValueAnimator animator = ValueAnimator.ofFloat(moveFrom, moveTo);
		animator.addUpdateListener(new XPositionAnimator(indicator));
		animator.setDuration(300L);
		animator.setInterpolator(new OvershootInterpolator(1.0F));
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				animating = false;
			}
		});
		animator.start();

		// selectedIndex still holds the old index here, because select updates it only after this
		// call returns.
		TextView old = (TextView) segmentContainer.getChildAt(selectedIndex);
		ViewCompat.setAccessibilityDelegate(old, new SelectionAccessibilityDelegate(false));
		old.setTextStyle(R.style.btln_ts_Footnote);
		TextView newTv = (TextView) segmentContainer.getChildAt(newIndex);
		newTv.setTextStyle(R.style.btln_ts_FootnoteBold);
		ViewCompat.setAccessibilityDelegate(newTv, new SelectionAccessibilityDelegate(true));
	}

	public final void select(int clickedIndex) {
		// Selections during an animation are dropped, which keeps selectedIndex and the styled
		// label matching the indicator's target.
		if (animating)
			return;
		animateIndicator(clickedIndex);
		selectedIndex = clickedIndex;
		if (selectionListener != null)
			selectionListener.onItemSelected(items[clickedIndex]);
	}

	public interface OnSelectionListener<T> {
		void onItemSelected(T clazz);
	}
}
