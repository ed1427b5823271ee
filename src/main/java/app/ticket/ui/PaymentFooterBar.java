/*
 * Drives the payment footer: the price, the pay and Google Pay buttons, an "unavailable" text and
 * a hint line. A small state field keeps an account-verification hint in place across cart
 * updates. Callers push a cart through setCart, updateCart or setTotalPrice, and updateCart
 * redraws the buttons. When the stored user is not authorized, it switches to the first or second
 * verification hint. The Google Pay readiness result arrives through onReadyToPayComplete, which
 * records it and redraws with the current cart. Detaching cancels the request manager's calls and
 * the verification timer.
 */
package app.ticket.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.tasks.Task;

import app.data.RateCache;
import app.data.RetrofitFactory;
import app.network.RequestManagerImpl;
import app.storage.TicketStoreHolder;
import app.ui.StringUtils;
import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.ApiService;
import com.peltatec.oneticket.models.Cart;
import com.peltatec.oneticket.models.User;

import cz.cendis.oneticket.R;

import java.util.Timer;

public class PaymentFooterBar extends RelativeLayout {

  public Cart cart;

  public View.OnClickListener payClickListener;
  public View.OnClickListener googlePayClickListener;
  public View.OnClickListener repeatClickListener;

  public RetrofitFactory paymentClient;
  public TicketStoreHolder userManager;
  public ApiService apiService;
  public RequestManagerImpl apiCaller;
  public RateCache googlePayConfig;

  public boolean googlePayAvailable = false;
  /**
   * A java.util.Timer cannot be scheduled again once cancelled. After onDetachedFromWindow or a
   * successful authorization check, this instance accepts no more tasks.
   */
  public final Timer verificationTimer = new Timer();

  private static final int STATE_READY = 1;
  private static final int STATE_ERROR = 2;
  private static final int STATE_VER1 = 3;
  private static final int STATE_VER2 = 4;

  /**
   * Holds one of the STATE_ constants. VER1 and VER2 are sticky: showPriceError and the reset in
   * updateCart leave them untouched.
   */
  public int state = STATE_READY;
  public TextView payButton;
  public View googlePayButton;
  public TextView unavailableText;
  public TextView totalPriceText;
  public TextView hintText;
  public TextView processingText;

  public PaymentFooterBar(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  // Handles the result of the Google Pay readiness check
  public static void onReadyToPayComplete(PaymentFooterBar bar, Task<Boolean> task) {
    // A failed check counts as unavailable, but unlike success it neither redraws nor updates
    // googlePayConfig.
    if (task.isSuccessful()) {
      bar.setGooglePayAvailable(task.getResult());
    } else {
      bar.googlePayAvailable = false;
      Log.w("isReadyToPay failed", task.getException());
    }
  }

  @Override
  public final void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    apiCaller.cancelAll();
    verificationTimer.cancel();
  }

  private void setGooglePayAvailable(boolean available) {
    googlePayAvailable = available;
    googlePayConfig.readyToPay = available;
    Log.d("PaymentFooterBar", "isGooglePlayAvailable " + available);
    // Redraws with the current cart, always passing isOffer as false, so a priced cart gets an
    // enabled pay button.
    setCart(cart);
  }

  public final void showVerificationHint1() {
    hintText.setVisibility(View.VISIBLE);
    hintText.setText(R.string.travel_path_detail_button_verification_hint1);
    // The resend link (bound as processingText) shows until it is tapped.
    processingText.setVisibility(View.VISIBLE);
    payButton.setVisibility(View.GONE);
    googlePayButton.setVisibility(View.GONE);
    unavailableText.setVisibility(View.GONE);
    state = STATE_VER1;
  }

  public final void showVerificationHint2() {
    hintText.setVisibility(View.VISIBLE);
    hintText.setText(R.string.travel_path_detail_button_verification_hint2);
    processingText.setVisibility(View.GONE);
    payButton.setVisibility(View.GONE);
    googlePayButton.setVisibility(View.GONE);
    unavailableText.setVisibility(View.GONE);
    state = STATE_VER2;
  }

  public final void showPriceError() {
    if (!(state == STATE_VER1 || state == STATE_VER2)) {
      hintText.setVisibility(View.VISIBLE);
      hintText.setText(R.string.error_price);
      state = STATE_ERROR;
    }
  }


  public final void updateCart(Cart cart, boolean isOffer) {
    this.cart = cart;
    // A missing cart or missing tickets total counts as no price. The pay button is then disabled
    // and hidden, while the Google Pay button stays visible but disabled when available.
    if (cart == null || cart.getTicketsTotalPrice() == null) {
      totalPriceText.setText("");

      payButton.setEnabled(false);
      payButton.setTextColorRes(R.color.btln_otTextLight);
      payButton.setVisibility(GONE);

      googlePayButton.setEnabled(false);
      googlePayButton.setVisibility(googlePayAvailable ? VISIBLE : GONE);

      unavailableText.setVisibility(View.VISIBLE);
    } else {
      totalPriceText.setText(StringUtils.formatWithUnit(getResources().getString(R.string.currency_czk), cart.getOverAllTotalPrice()));

      payButton.setEnabled(!isOffer);
      payButton.setTextColorRes(R.color.btln_otGreenBackText);
      payButton.setVisibility(VISIBLE);

      googlePayButton.setEnabled(true);
      googlePayButton.setVisibility(googlePayAvailable ? VISIBLE : GONE);
      unavailableText.setVisibility(View.GONE);
    }

    // reset state
    if (!(state == STATE_VER1 || state == STATE_VER2)) {
      state = STATE_READY;
      hintText.setVisibility(View.GONE);
    }

    // show verification hint if the user is not authorized
    User user = userManager.getUser();
    if (user != null && !user.isAuthorized()) {
      // An unauthorized user stays on hint 2 once reached. Any other state, including READY just
      // set above, goes to hint 1.
      if (state == STATE_VER2) {
        showVerificationHint2();
      } else {
        showVerificationHint1();
      }
    }
  }

  public void setCart(Cart cart) {
    updateCart(cart, false);
  }

  public void setTotalPrice(Float price) {
    // Wraps a bare price in a new Cart so the normal updateCart path decides visibility; a null
    // price takes the no-price branch.
    Cart cart = new Cart();
    cart.setTicketsTotalPrice(price);
    setCart(cart);
  }
}
