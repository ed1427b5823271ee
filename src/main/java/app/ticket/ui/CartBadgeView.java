/*
 * Shows the number of valid tickets as a badge, hidden at zero and capped at "9+". While attached,
 * the view is subscribed to the event bus; it recounts on attach and on every
 * DiscountRemovedEvent. dataRepo, eventBus and countText must be set before the view is attached.
 */
package app.ticket.ui;

import org.greenrobot.eventbus.Subscribe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import app.data.AppBus;
import app.events.DiscountRemovedEvent;
import app.storage.TicketStoreHolder;
import com.peltatec.btln_framework.views.TextView;

public class CartBadgeView extends RelativeLayout {

  public TextView countText;
  public TicketStoreHolder dataRepo;
  public AppBus eventBus;

  public CartBadgeView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Example: 12 valid tickets give "9+", 3 give "3", and 0 hides the text.
   */
  private void updateCount() {
    int numTickets = dataRepo.getValidTickets().size();
    if (numTickets <= 0) {
      countText.setVisibility(View.GONE);
    } else {
      countText.setVisibility(View.VISIBLE);
      if (numTickets > 9) {
        countText.setText("9+");
      } else {
        countText.setText("" + numTickets);
      }
    }
  }

  @Override public final void onAttachedToWindow() {
    super.onAttachedToWindow();
    eventBus.register(this);
    updateCount();
  }

  @Override public final void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    eventBus.unregister(this);
  }

  @Subscribe
  public void onTicketChange(DiscountRemovedEvent event) {
    updateCount();
  }
}
