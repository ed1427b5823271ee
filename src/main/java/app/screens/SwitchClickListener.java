/*
 * Routes one click listener class to five actions, chosen by the integer type given at
 * construction, and casts the target to the class that action needs. Types 0 and 1 refresh a
 * ticket fragment's summary, 2 invokes the reservation summary's done callback, 3 toggles a
 * station input between map input and focused text entry, and any other value treats the target as
 * a supplement section. Each type must be paired with a target of the matching class, or the cast
 * throws ClassCastException.
 */
package app.screens;

import android.view.View;

import com.peltatec.oneticket.models.Station;
import com.peltatec.oneticket.utils.ResultCallback;

import app.ui.StateMachine;
import app.ui.pathdetail.SupplementSection;
import app.ticket.ui.ReservationSummaryView;
import app.ticket.ui.StationInputView;

public final class SwitchClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public SwitchClickListener(Object obj, int i2) {
        this.type = i2;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i2 = this.type;
        Object obj = this.target;
        switch (i2) {
            case 0:
                ((NetworkTicketFragment) obj).updateSummary();
                return;
            case 1:
                ((SjtTicketFragment) obj).updateSummary();
                return;
            case 2:
                ((ReservationSummaryView) obj).getOnDoneBtnTap().invoke();
                return;
            case 3: {
                StationInputView stationInputView = (StationInputView) obj;
                boolean editing = stationInputView.isEditing();
                StateMachine<StationInputView.InputState> state = stationInputView.stateMachine;
                // While editing, the click switches to map input, picking the variant by whether a
                // station is already chosen, and the suggestions are cut down to that station
                // alone.
                if (editing) {
                    state.setState(stationInputView.station == null ? StationInputView.InputState.MAP_INPUT : StationInputView.InputState.MAP_INPUT_WITH_STATION);
                    stationInputView.suggestions.clear();
                    Station station = stationInputView.station;
                    if (station != null) {
                        stationInputView.suggestions.add(station);
                    }
                } else {
                    // When not editing, the chosen station's name fills the field and the state
                    // becomes focused with text, or focused without text when no station is set;
                    // the suggestions are cleared in both cases.
                    Station station = stationInputView.station;
                    if (station != null) {
                        stationInputView.inputField.setText(station.getName());
                        // Places the cursor after the name, for example at position 6 for a
                        // six-character station name.
                        int length = stationInputView.inputField.getText().length();
                        stationInputView.inputField.setSelection(length);
                        state.setState(StationInputView.InputState.FOCUSED_WITH_TEXT);
                    } else {
                        state.setState(StationInputView.InputState.FOCUSED_WITHOUT_TEXT);
                    }
                    stationInputView.suggestions.clear();
                }
                return;
            }
            default:
                // Default branch: the supplement is unapplied, the supplement list is refreshed,
                // then the optional change callback is notified with null.
                SupplementSection supplementSection = (SupplementSection) obj;
                supplementSection.applySupplement(false);
                supplementSection.updateSupplements(true);
                ResultCallback resultCallback = supplementSection.changeCallback;
                if (resultCallback != null) {
                    resultCallback.onResult(null);
                    return;
                }
                return;
        }
    }
}
