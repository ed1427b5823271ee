/*
 * Shows a payment progress spinner whose image follows state: a continuously rotating spinner
 * while processing, then a success or failure image. A new outcome goes into pendingState rather
 * than state. The rotation listener applies it at the next completed turn, so the spinner never
 * switches mid-turn, and updateSpinner then redraws for the new state.
 */
package app.ticket.ui;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import logging.ErrorLogger;
import app.screens.PaymentResultFragment;
import cz.cendis.oneticket.R;

public class ProgressView extends RelativeLayout {

  public PaymentResultFragment.ResultStatus state = PaymentResultFragment.ResultStatus.processing;
  public PaymentResultFragment.ResultStatus pendingState = null;

  public ImageView spinnerView;

  public ProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }


  public final void updateSpinner() {
    // Clears any previous rotation so that a redraw never leaves two animations on the spinner.
    spinnerView.clearAnimation();

    switch (state) {
      case processing:
        spinnerView.setImageResource(R.drawable.anim_spinner);
        // Rotating from 360 to 0 degrees turns the image counterclockwise around its centre, one
        // turn every 600 ms.
        Animation rotateAnim = new RotateAnimation(360, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnim.setDuration(600);
        rotateAnim.setRepeatCount(Animation.INFINITE);
        rotateAnim.setInterpolator(new LinearInterpolator(getContext(), null));

        rotateAnim.setAnimationListener(new Animation.AnimationListener() {
          @Override public void onAnimationStart(Animation animation) {
            ErrorLogger.trace("ProgressView", "start anim");
          }

          @Override public void onAnimationEnd(Animation animation) {
            ErrorLogger.trace("ProgressView", "end anim");
          }

          @Override public void onAnimationRepeat(Animation animation) {
            ErrorLogger.trace("ProgressView", "repeat anim");
            // Example: a pendingState set 200 ms into a turn takes effect about 400 ms later, when
            // that turn repeats.
            if (pendingState != null) {
              state = pendingState;
              pendingState = null;
              updateSpinner();
            }
          }
        });

        spinnerView.startAnimation(rotateAnim);
        break;
      case success:
        spinnerView.setImageResource(R.drawable.anim_spinner_ok);
        break;
      case failed:
        spinnerView.setImageResource(R.drawable.anim_spinner_ko);
        break;
    }

    // Whichever image was set, an animated drawable is started here so its own frames play.
    if (spinnerView.getDrawable() instanceof Animatable) {
      Animatable animatable = ((Animatable) spinnerView.getDrawable());
      animatable.start();
    }
  }
}
