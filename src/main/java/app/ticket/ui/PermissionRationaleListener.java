package app.ticket.ui;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

/**
 * The answer to the microphone request of a StationInputView: granted starts listening, denied
 * leaves the listening state, and the system is asked again after a rationale.
 */
public final class PermissionRationaleListener implements PermissionListener {
    public final StationInputView view;

    public PermissionRationaleListener(StationInputView view) {
        this.view = view;
    }

    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        if (view.stateMachine.state == StationInputView.InputState.VOICE_LISTEN) {
            view.startVoiceRecognition();
        }
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        view.stateMachine.setState(StationInputView.InputState.UNFOCUS_WITHOUT_STATION);
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        token.continuePermissionRequest();
    }
}
