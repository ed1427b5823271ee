/*
 * Focus listener for the station input view that turns focus gains and losses into
 * StationInputView state changes. It does nothing while ignoreTextChanges is set, which the state
 * renderer sets around its own requestFocus and clearFocus calls.
 */
package app.ticket.ui;

import android.view.View;

public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final StationInputView searchView;

    public SearchFocusListener(StationInputView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!searchView.ignoreTextChanges) {
            // Map input and voice listening keep their state when focus arrives. Otherwise the
            // focused state depends on whether the field already holds text, and the current text
            // is sent on as a query.
            if (hasFocus && searchView.stateMachine.state != StationInputView.InputState.MAP_INPUT && searchView.stateMachine.state != StationInputView.InputState.VOICE_LISTEN) {
                searchView.stateMachine.setState(searchView.inputField.getText().length() > 0 ? StationInputView.InputState.FOCUSED_WITH_TEXT : StationInputView.InputState.FOCUSED_WITHOUT_TEXT);
                searchView.listener.onQueryChanged(searchView.inputField.getText().toString());
            } else if (searchView.focused) {
                searchView.stateMachine.setState(searchView.station == null ? StationInputView.InputState.UNFOCUS_WITHOUT_STATION : StationInputView.InputState.UNFOCUS_WITH_STATION);
            }
            if (hasFocus) {
                // Places the cursor after the last character.
                int length = searchView.inputField.getText().length();
                searchView.inputField.setSelection(length);
            }
        }
    }
}
