/*
 * Each touch on a segment label is fed to the owning control's gesture detector. The method then
 * returns false, so the label still handles the touch and its click.
 */
package app.ticket.ui;

import android.view.MotionEvent;
import android.view.View;

public final class TouchForwardListener implements View.OnTouchListener {
	public final SegmentedControl owner;
	public TouchForwardListener(SegmentedControl owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		owner.gestureDetector.onTouchEvent(event);
		return false;
	}
}
