package app.ticket.ui;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.peltatec.btln_framework.views.TextView;

import cz.cendis.oneticket.R;

/**
 * Shows a line name and agency. Inflates view_train_line on the first onFinishInflate only.
 */
public final class TrainLineView extends RelativeLayout implements oe.a_2, oe.b_2 {
  public boolean inflated;
  public final ee.g_2 injector;

  public TrainLineView(Context context) {
    super(context);
    this.inflated = false;
    this.injector = new ee.g_2(1);
    ee.g_2 previous = ee.g_2.b;
    // The static ee.g_2.b is restored after ee.g_2.c, so the constructor leaves it unchanged.
    ee.g_2.b = this.injector;
    ee.g_2.c(this);
    ee.g_2.b = previous;
  }

  @Override
  public final void onFinishInflate() {
    if (!this.inflated) {
      this.inflated = true;
      inflate(getContext(), R.layout.view_train_line, this);
      this.injector.b(this);
    }
    super.onFinishInflate();
  }

  @Override
  public final <T extends View> T e(int id) {
    return findViewById(id);
  }

  @Override
  public final void d(oe.a_2 finder) {
    // Both ids must exist in view_train_line, otherwise the fields stay null.
    this.lineNameText = (TextView) finder.e(R.id.view_train_line_name);
    this.lineAgencyText = (TextView) finder.e(R.id.view_train_line_agency);
  }

  public TextView lineNameText;
  public TextView lineAgencyText;
}
