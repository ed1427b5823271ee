/*
 * Sums RecyclerView scroll deltas into running totals and passes the vertical total to
 * onTotalDyChanged on every scroll. The base onTotalDyChanged throws, so subclasses override it.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;

public class TotalScrollListener extends RecyclerView.OnScrollListener {

    public int totalDy;

    public int totalDx;

    public void onTotalDyChanged(int totalDy) {

        throw null;

    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        totalDx = totalDx + dx;

        this.totalDy = this.totalDy + dy;

        this.onTotalDyChanged(this.totalDy);

    }


}
