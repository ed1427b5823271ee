/*
 * Applies a screen mode to the two station fields once the transition animation ends. Mode 1 shuts
 * off voice, mode 2 may show the keyboard, and any other mode puts the field being edited into a
 * map input state.
 */
package app.screens;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import app.ticket.ui.StationInputView;
import app.ui.ThemeUtils;

public final class ModeAnimatorListener extends AnimatorListenerAdapter {
    public final HomeFragment2 owner;
    public final int mode;
    public final boolean showKeyboard;

    public ModeAnimatorListener(HomeFragment2 owner, int mode, boolean showKeyboard) {
        this.owner = owner;
        this.mode = mode;
        this.showKeyboard = showKeyboard;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);

        // Mode 1 disables voice input on both fields.
        owner.fromField.voiceAvailable = mode != 1;
        owner.toField.voiceAvailable = mode != 1;
        if (mode == 1) {
            owner.toField.stopVoice();
        }
        else if (mode == 2) {
            // editingField 2 selects the destination field; any other value selects the origin
            // field.
            StationInputView sv = (owner.editingField == 2) ? owner.toField : owner.fromField;
            // The keyboard stays hidden while the field is listening for voice.
            if (showKeyboard && sv.stateMachine.state != StationInputView.InputState.VOICE_LISTEN) {
                ThemeUtils.showKeyboard(sv.getInputView());
            }
        }
        else {
            StationInputView sv = (owner.editingField == 2) ? owner.toField : owner.fromField;
            // For example, mode 0 with editingField 1 and no origin station sets the origin field
            // to MAP_INPUT; with a station set it becomes MAP_INPUT_WITH_STATION.
            sv.stateMachine.setState(sv.station == null ? StationInputView.InputState.MAP_INPUT : StationInputView.InputState.MAP_INPUT_WITH_STATION);
        }
    }

}
