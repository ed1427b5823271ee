/*
 * Handles the authorization check for a PaymentFooterBar's user. An authorized response is saved
 * to the stored user inside a transaction. It also stops the bar's requests and verification timer
 * and switches the bar to its ready layout. An unauthorized response, errors and failures leave
 * the bar unchanged.
 */
package app.ticket.ui;

import logging.ErrorLogger;
import app.network.RequestManager;
import com.peltatec.oneticket.models.User;

public final class UserAuthCallback implements RequestManager.ResponseListener {
  public final PaymentFooterBar paymentBar;

  public UserAuthCallback(PaymentFooterBar paymentBar) {
    this.paymentBar = paymentBar;
  }

  @Override
  public final void onSuccess(int i, Object obj) {
    User user = (User) obj;
    ErrorLogger.log(3, "PaymentFooterBar", "check user data " + user);
    if (user.isAuthorized()) {
      PaymentFooterBar paymentFooterBar = this.paymentBar;
      User user2 = paymentFooterBar.userManager.getUser();
      paymentFooterBar.userManager.beginTransaction();
      user2.setAuthorized(user.isAuthorized());
      paymentFooterBar.userManager.commitTransaction();
      paymentFooterBar.apiCaller.cancelAll();
      paymentFooterBar.verificationTimer.cancel();
      // 8 is View.GONE and 0 is View.VISIBLE. State 1 is the bar's STATE_READY, which lets
      // updateCart reset the hint again.
      paymentFooterBar.hintText.setVisibility(8);
      paymentFooterBar.processingText.setVisibility(8);
      paymentFooterBar.unavailableText.setVisibility(8);
      paymentFooterBar.payButton.setVisibility(0);
      paymentFooterBar.googlePayButton.setVisibility(paymentFooterBar.googlePayAvailable ? 0 : 8);
      paymentFooterBar.state = 1;
    }
  }

  @Override
  public final void onError(int id, int i2, String msg) { }
  @Override
  public final void onFailure(Throwable th) { }
  @Override
  public final void onFinish() { }
}
