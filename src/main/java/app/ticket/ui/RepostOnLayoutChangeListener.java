package app.ticket.ui;

import android.view.View;

/**
 * On every layout change, posts work to the target's message queue instead of running it during
 * layout.
 */
public final class RepostOnLayoutChangeListener implements View.OnLayoutChangeListener {
	public final SegmentedControl target;
	public RepostOnLayoutChangeListener(SegmentedControl target) {
		this.target = target;
	}

	@Override
	public final void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
		// After layout the indicator is moved to the selected segment, whose width is now known.
		target.post(() -> {
			if (target.values != null)
				target.indicator.setX(target.track.getMeasuredWidth() / target.values.length * target.selectedIndex);
		});
	}
}
