/*
 * Dexter single-permission callback tied to one StationInputView. A grant starts voice recognition
 * on that view. A denial sets its state machine straight to FOCUSED_WITHOUT_TEXT without touching
 * the action button. When a rationale is due, the request continues without showing one.
 */
package app.ticket.ui;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.BasePermissionListener;

public final class StationPermissionListener extends BasePermissionListener
{
    public final StationInputView owner;

    public StationPermissionListener(StationInputView inputView)
    {
        super();
        this.owner = inputView;
    }

    @Override
    public final void onPermissionDenied(PermissionDeniedResponse response)
    {
        StationInputView.InputState focusedWithoutText = StationInputView.InputState.FOCUSED_WITHOUT_TEXT;
        this.owner.stateMachine.setState(focusedWithoutText);
    }

    @Override
    public final void onPermissionGranted(PermissionGrantedResponse response)
    {
        this.owner.startVoiceRecognition();
    }

    @Override
    public final void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token)
    {
        token.continuePermissionRequest();
    }
}
