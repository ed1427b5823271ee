/*
 * Payment result screen that spins while a payment is processing and then shows success or
 * failure. An ErrorEvent from the bus, received only while the screen is resumed, stores its
 * outcome in pendingStatus; the spinner's repeat callback copies it into status at the end of the
 * current turn and redraws through updateResultView. A successful event reports the order to every
 * tracking listener, while a failed one asks the server to remove each soft reservation of
 * reservationCart in one batch and posts an empty cart. Back navigation counts as blocked while
 * status is processing.
 */
package app.screens;

import org.greenrobot.eventbus.Subscribe;

import android.graphics.drawable.Animatable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.api.responses.SoftReservationResponse;
import com.peltatec.oneticket.models.ReservationCart;
import com.peltatec.oneticket.utils.PaymentHelperImpl;

import java.util.ArrayList;
import java.util.Iterator;

import app.callbacks.ReservationComparator;
import app.events.ErrorEvent;
import app.events.ReservationChangedEvent;
import logging.ErrorLogger;
import app.network.CollectingListener;
import app.tracking.TrackingEvents;

public class PaymentResultFragment extends BaseTicketFragment {
    public static final int DEFAULT_MODE;
    public ImageView spinner;
    public TextView titleView;
    public TextView hintView;
    public TextView actionButton;
    public View footerView;
    public View resultView;
    public ReservationCart reservationCart;
    public String ticketId;
    /**
     * State being drawn; only the spinner's repeat callback moves it away from processing.
     */
    public ResultStatus status = ResultStatus.processing;
    /**
     * Outcome waiting for the spinner's next repeat; null means none is waiting.
     */
    public ResultStatus pendingStatus = null;
    public PaymentHelperImpl animController;

    static {
        DEFAULT_MODE = 0;
    }

    public enum ResultStatus {
        processing,
        success,
        failed
    }

    @Override
    public final TrackingEvents.Screen getStage() {
        return TrackingEvents.Screen.result;
    }

    @Override
    public final View getRootView() {
        // Makes the base performBackToTop focus the result panel instead of the back button.
        return this.resultView;
    }

    @Override
    public final void initApiService() {
        super.initApiService();
        getActivity();
        // Draws the initial state once the base has created apiService; spinner, texts, footer and
        // resultView must already be bound.
        updateResultView();
    }

    @Override
    public final boolean isBlockingBack() {
        return this.status == ResultStatus.processing;
    }

    @Subscribe
    public void onPaymentChangeStatus(ErrorEvent e) {
        ErrorLogger.logf(3, "PaymentStatus", "onPaymentChangeStatus success:%b", Boolean.valueOf(e.success));
        // Only the first event, while ticketId is still null, records an outcome and the ticket
        // id; later events still track or release but do not change what is shown.
        if (this.ticketId == null) {
            this.pendingStatus = e.success ? ResultStatus.success : ResultStatus.failed;
            this.ticketId = e.ticketId;
        }
        if (e.success) {
            TrackingEvents.Order order = e.order;
            Iterator<TrackingEvents.TrackingListener> it = TrackingEvents.listeners.iterator();
            while (it.hasNext()) {
                it.next().trackPurchase(order);
            }
            // A success releases nothing.
            return;
        }
        // a failed payment releases the soft reservations
        ArrayList arrayList = new ArrayList();
        if (this.reservationCart != null) {
            Iterator<SoftReservationResponse> it2 = this.reservationCart.getSoftReservation().iterator();
            while (it2.hasNext()) {
                // One removeSoftReservation call per soft reservation; with no cart the batch gets
                // an empty list.
                arrayList.add(this.apiService.removeSoftReservation(it2.next().getReservationId()));
            }
        }
        CollectingListener listener = new CollectingListener<>();
        listener.results = new ReservationComparator(1);
        this.dialogHelper.batchRequest(arrayList, listener);
        // the cart below holds the released reservations no more
        this.eventBus.post(new ReservationChangedEvent(new ReservationCart(), 2));
    }

    public final void updateResultView() {
        // Stops any running spin first, so leaving the processing state ends the repeats and no
        // later callback applies a status.
        this.spinner.clearAnimation();
        switch (this.status) {
            case processing:
                this.spinner.setImageResource(cz.cendis.oneticket.R.drawable.anim_spinner);
                // Turns from 360 to 0 degrees, counter-clockwise, around the view's center: type 1
                // is RELATIVE_TO_SELF and 0.5 is half the view's size.
                RotateAnimation rotateAnimation = new RotateAnimation(360.0f, 0.0f, 1, 0.5f, 1, 0.5f);
                rotateAnimation.setDuration(600L);
                // 600 ms per turn, repeating forever (-1 is INFINITE), so a pending outcome is
                // drawn within about 600 ms; one arriving 250 ms into a turn shows about 350 ms
                // later.
                rotateAnimation.setRepeatCount(-1);
                // A linear interpolator keeps the speed constant across repeats.
                rotateAnimation.setInterpolator(new LinearInterpolator(getContext(), null));
                rotateAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public final void onAnimationEnd(Animation animation) {
                        ErrorLogger.debug("PaymentStatus", "end anim");
                    }

                    @Override
                    public final void onAnimationRepeat(Animation animation) {
                        ErrorLogger.debug("PaymentStatus", "repeat anim");
                        // a received result is shown once the current spin has finished
                        if (PaymentResultFragment.this.pendingStatus != null) {
                            PaymentResultFragment.this.status = PaymentResultFragment.this.pendingStatus;
                            PaymentResultFragment.this.pendingStatus = null;
                            // The redraw clears this animation, since pendingStatus is only ever
                            // success or failed, never processing.
                            PaymentResultFragment.this.updateResultView();
                        }
                    }

                    @Override
                    public final void onAnimationStart(Animation animation) {
                        ErrorLogger.debug("PaymentStatus", "start anim");
                    }
                });
                this.spinner.startAnimation(rotateAnimation);
                this.titleView.setText(cz.cendis.oneticket.R.string.result_loading_title);
                this.hintView.setText(cz.cendis.oneticket.R.string.result_loading_hint);
                // 8 is GONE and 0 is VISIBLE.
                this.actionButton.setVisibility(8);
                this.footerView.setVisibility(8);
                break;
            case success:
                this.spinner.setImageResource(cz.cendis.oneticket.R.drawable.anim_spinner_ok);
                this.titleView.setText(cz.cendis.oneticket.R.string.result_success_title);
                this.hintView.setText(cz.cendis.oneticket.R.string.result_success_hint);
                this.actionButton.setText(cz.cendis.oneticket.R.string.result_show_ticket);
                this.actionButton.setVisibility(0);
                this.footerView.setVisibility(0);
                break;
            case failed:
                this.spinner.setImageResource(cz.cendis.oneticket.R.drawable.anim_spinner_ko);
                this.titleView.setText(cz.cendis.oneticket.R.string.result_failure_title);
                this.hintView.setText(cz.cendis.oneticket.R.string.result_failure_hint);
                // Failure sets the repeat label but keeps the action button GONE; only the footer
                // shows.
                this.actionButton.setText(cz.cendis.oneticket.R.string.gen_repeat);
                this.actionButton.setVisibility(8);
                this.footerView.setVisibility(0);
                break;
        }
        // Plays the image when its drawable is animatable.
        if (this.spinner.getDrawable() instanceof Animatable) {
            ((Animatable) this.spinner.getDrawable()).start();
        }
        // Same focus steps as the base performBackToTop, so each state change is announced by
        // screen readers.
        this.resultView.performAccessibilityAction(64, null);
        this.resultView.sendAccessibilityEvent(8);
    }
}
