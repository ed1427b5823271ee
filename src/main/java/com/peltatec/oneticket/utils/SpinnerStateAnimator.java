/*
 * Shows a sync state on an ImageView: while updating it spins a spinner image, and on success or
 * error it shows a fixed result image. A new state is queued in pendingState and applied only when
 * a rotation repeats, so a change never cuts a turn short. updateState must run on a view that is
 * already set, and it re-enters itself from the animation listener.
 */
package com.peltatec.oneticket.utils;

import android.graphics.drawable.Animatable;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import cz.cendis.oneticket.R;

import logging.ErrorLogger;

public final class SpinnerStateAnimator {
    private static final int NONE = 0;
    private static final int UPDATING = 1;
    private static final int SUCCESS = 2;
    private static final int ERROR = 3;

    public ImageView imageView;

    /**
     * Both start at UPDATING, so the first repeat takes the pending branch: state stays UPDATING,
     * pendingState becomes NONE, and updateState restarts the rotation once.
     */
    public int state = UPDATING;
    public int pendingState = UPDATING;


    public final void updateState() {
        // Any running rotation is stopped first, so a switch to success or error leaves the image
        // still and the old listener stops firing.
        imageView.clearAnimation();

        switch (state) {
            case UPDATING:
                imageView.setImageResource(R.drawable.anim_spinner);

                // Turns from 360 down to 0 degrees about the view's centre, which is
                // counterclockwise on Android, one full turn every 600 ms, repeated without end.
                Animation rotation = new RotateAnimation(360.0f, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotation.setDuration(600);
                rotation.setRepeatCount(Animation.INFINITE);
                rotation.setInterpolator(new LinearInterpolator(imageView.getContext(),null));
                rotation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        ErrorLogger.log("StateAnimator", "start anim");
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ErrorLogger.log("StateAnimator", "end anim");
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                        ErrorLogger.logWithPriority(Log.DEBUG, "StateAnimator", "repeat anim");

                        // handle pending updates
                        if (pendingState != NONE) {
                            state = pendingState;
                            pendingState = NONE;
                            updateState();
                        }
                    }

                });
                imageView.startAnimation(rotation);

                break;
            // No rotation is started here, so no further repeats fire and a later pendingState is
            // not picked up until updateState is called again.
            case SUCCESS:
                imageView.setImageResource(R.drawable.anim_spinner_ok);
                break;

            case ERROR:
                imageView.setImageResource(R.drawable.anim_spinner_ko);
                break;

        }

        // Runs for every state, so an animated drawable set above is started, while a plain image
        // is left as it is.
        if (imageView.getDrawable() instanceof Animatable) {
            ((Animatable)imageView.getDrawable()).start();
        }

    }
}
