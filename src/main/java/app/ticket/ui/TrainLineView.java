/*
 * Small view that inflates a train line layout into itself and binds its two text fields, the line
 * name and the agency. The constructor registers the view with its own OnViewChangedNotifier and
 * restores the previous notifier afterwards. onFinishInflate inflates once and notifies, which
 * runs onViewChanged. Both text fields stay null until onFinishInflate has run.
 */
package app.ticket.ui;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.peltatec.btln_framework.views.TextView;

import cz.cendis.oneticket.R;

public final class TrainLineView extends RelativeLayout implements HasViews, OnViewChangedListener {
  public boolean inflated;
  public final OnViewChangedNotifier injector;

  public TrainLineView(Context context) {
    super(context);
    this.inflated = false;
    this.injector = new OnViewChangedNotifier();
    OnViewChangedNotifier previous = OnViewChangedNotifier.replaceNotifier(this.injector);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previous);
  }

  @Override
  public final void onFinishInflate() {
    // Guarded so that repeated calls never inflate the layout twice.
    if (!this.inflated) {
      this.inflated = true;
      inflate(getContext(), R.layout.view_train_line, this);
      this.injector.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  @Override
  public final <T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  @Override
  public final void onViewChanged(HasViews finder) {
    this.lineNameText = (TextView) finder.internalFindViewById(R.id.view_train_line_name);
    this.lineAgencyText = (TextView) finder.internalFindViewById(R.id.view_train_line_agency);
  }

  public TextView lineNameText;
  public TextView lineAgencyText;
}
