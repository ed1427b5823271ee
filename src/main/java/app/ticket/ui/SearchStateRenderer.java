/*
 * Applies each StationInputView input state to the view. On every transition it shows or hides the
 * station header, the text field, the hint and the voice result text. It also passes an action
 * button code to updateActionButton and updates voiceMode and keyboard visibility. Leaving
 * MAP_INPUT or FORCED_DISABLED first resets the header title to the standard input colour. The
 * focused and map states set ignoreTextChanges around their focus calls so that a focus listener
 * checking that flag skips them. VOICE_LISTEN starts recognition at once when audio recording is
 * granted and otherwise requests the permission through Dexter.
 */
package app.ticket.ui;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.single.CompositePermissionListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.karumi.dexter.listener.single.SnackbarOnDeniedPermissionListener;

import app.row.StationRow;
import app.ui.StateMachine;
import app.ui.StringUtils;
import app.ui.ThemeUtils;
import androidx.core.content.ContextCompat;
import items.SearchBarParams;
import app.map.MapCameraFlag;

import cz.cendis.oneticket.R;

public final class SearchStateRenderer implements StateMachine.StateListener {

    public final StationInputView searchView;

    public SearchStateRenderer(StationInputView searchView) {
        this.searchView = searchView;
    }

    @Override
    public final void onStateChanged(Object from, StationInputView.InputState to) {
        // The old state arrives as Object and is cast. A null from reaches the switch and throws
        // NullPointerException, because Java cannot switch on a null enum.
        StationInputView.InputState oldState = (StationInputView.InputState)from;
        switch (oldState) {
            case MAP_INPUT:
            case FORCED_DISABLED:
                searchView.headerView.getTitleView().setTextColorRes(R.color.btln_otInputText);
                break;
        }
        switch (to) {
            case UNFOCUS_WITHOUT_STATION:
                // Code 1 is chosen only when the view is not focused and alternateActionEnabled is
                // set; otherwise the code is 7.
                searchView.updateActionButton(!searchView.focused && searchView.alternateActionEnabled ? 1 : 7);
                searchView.hintView.setVisibility(View.GONE);
                searchView.headerView.setAlpha(1);
                searchView.headerView.setVisibility(View.VISIBLE);
                // The header is rebound with a new SearchBarParams that carries the source, the
                // current station and the role as direction, so it shows the latest selection.
                StationRow header = searchView.headerView;
                SearchBarParams params = new SearchBarParams(searchView.source);
                params.station = searchView.station;
                params.direction = searchView.role;
                header.bind(params);
                // The field is made transparent, removed from layout and hidden with its
                // descendants from accessibility services, leaving only the header for screen
                // readers.
                searchView.inputField.setAlpha(0);
                searchView.inputField.setVisibility(View.GONE);
                searchView.inputField.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                searchView.voiceResultView.setVisibility(View.GONE);
                searchView.voiceMode = false;
                break;

            case UNFOCUS_WITH_STATION:
                // Unlike the branch above, the header is not rebound here and keeps its previous
                // binding.
                searchView.updateActionButton(3);
                searchView.headerView.setAlpha(1);
                searchView.headerView.setVisibility(View.VISIBLE);
                searchView.inputField.setAlpha(0);
                searchView.inputField.setVisibility(View.GONE);
                searchView.inputField.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                searchView.voiceResultView.setVisibility(View.GONE);
                searchView.hintView.setVisibility(View.GONE);
                searchView.voiceMode = false;
                break;

            case FOCUSED_WITHOUT_TEXT:
                searchView.updateActionButton(5);
                searchView.hintView.setVisibility(View.GONE);
                searchView.headerView.setAlpha(0);
                searchView.headerView.setVisibility(View.GONE);
                // The flag stays true while the field is shown, focused and the keyboard is
                // requested, and is cleared only afterwards. Clearing it earlier would let the
                // focus change run the focus listener's state logic again.
                searchView.ignoreTextChanges = true;
                searchView.inputField.setAlpha(1);
                searchView.inputField.setEnabled(true);
                searchView.inputField.setVisibility(View.VISIBLE);
                searchView.inputField.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                searchView.inputField.requestFocus();
                ThemeUtils.showKeyboard(searchView.inputField);
                searchView.ignoreTextChanges = false;
                searchView.voiceResultView.setVisibility(View.GONE);
                // voiceMode becomes true in both focused states and in VOICE_LISTEN, and false in
                // both unfocused states. The map, clearing and disabled states leave it unchanged.
                searchView.voiceMode = true;
                searchView.listener.onInputStateChanged();
                break;

            // Same steps as FOCUSED_WITHOUT_TEXT apart from action button code 4 instead of 5.
            case FOCUSED_WITH_TEXT:
                searchView.updateActionButton(4);
                searchView.hintView.setVisibility(View.GONE);
                searchView.headerView.setAlpha(0);
                searchView.headerView.setVisibility(View.GONE);
                searchView.ignoreTextChanges = true;
                searchView.inputField.setAlpha(1);
                searchView.inputField.setEnabled(true);
                searchView.inputField.setVisibility(View.VISIBLE);
                searchView.inputField.requestFocus();
                searchView.inputField.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                ThemeUtils.showKeyboard(searchView.inputField);
                searchView.ignoreTextChanges = false;
                searchView.voiceResultView.setVisibility(View.GONE);
                searchView.voiceMode = true;
                searchView.listener.onInputStateChanged();
                break;

            case MAP_INPUT:
                searchView.updateActionButton(6);
                searchView.hintView.setVisibility(View.VISIBLE);
                searchView.headerView.setVisibility(View.VISIBLE);
                searchView.headerView.setAlpha(1);
                // Empties the header's description line by passing null to setTextOrHide.
                StringUtils.setTextOrHide(searchView.headerView.descView, null);
                searchView.ignoreTextChanges = true;
                // The field is defocused, disabled and removed from layout, but kept at full
                // alpha. The listener hears of map mode before the keyboard is hidden.
                searchView.inputField.clearFocus();
                searchView.inputField.setEnabled(false);
                searchView.inputField.setAlpha(1);
                searchView.inputField.setVisibility(View.GONE);
                searchView.inputField.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                searchView.ignoreTextChanges = false;
                searchView.voiceResultView.setVisibility(View.GONE);
                searchView.listener.onMapModeEntered();
                ThemeUtils.hideKeyboard(searchView.inputField);
                break;

            case CLEARING:
                searchView.updateActionButton(6);
                searchView.hintView.setVisibility(View.GONE);
                searchView.headerView.setVisibility(View.VISIBLE);
                searchView.headerView.setAlpha(1);
                searchView.headerView.getTitleView().setTextColorRes(R.color.btln_otInputText);
                // CLEARING rebinds the header with only source and role and no station, so the
                // previous station no longer shows.
                StationRow header1 = searchView.headerView;
                SearchBarParams params1 = new SearchBarParams(searchView.source);
                params1.direction = searchView.role;
                header1.bind(params1);
                searchView.inputField.clearFocus();
                searchView.inputField.setEnabled(false);
                searchView.inputField.setAlpha(0);
                searchView.inputField.setVisibility(View.GONE);
                searchView.inputField.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                searchView.voiceResultView.setVisibility(View.GONE);
                break;

            // DISABLED and FORCED_DISABLED differ only in the title colour and in FORCED_DISABLED
            // also hiding the keyboard.
            case DISABLED:
                searchView.updateActionButton(6);
                searchView.hintView.setVisibility(View.GONE);
                searchView.headerView.setVisibility(View.VISIBLE);
                searchView.headerView.setAlpha(1);
                searchView.headerView.getTitleView().setTextColorRes(R.color.btln_otInputText);
                searchView.inputField.clearFocus();
                searchView.inputField.setEnabled(false);
                searchView.inputField.setAlpha(0);
                searchView.inputField.setVisibility(View.GONE);
                searchView.inputField.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                searchView.voiceResultView.setVisibility(View.GONE);
                break;

            case FORCED_DISABLED:
                searchView.updateActionButton(6);
                searchView.hintView.setVisibility(View.GONE);
                searchView.headerView.setVisibility(View.VISIBLE);
                searchView.headerView.setAlpha(1);
                searchView.headerView.getTitleView().setTextColorRes(R.color.btln_otGreenDark);
                searchView.inputField.clearFocus();
                searchView.inputField.setEnabled(false);
                searchView.inputField.setAlpha(0);
                searchView.inputField.setVisibility(View.GONE);
                searchView.inputField.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                ThemeUtils.hideKeyboard(searchView.inputField);
                searchView.voiceResultView.setVisibility(View.GONE);
                break;

            case VOICE_LISTEN:
                Context context = searchView.getContext();
                // The permission is checked on each entry to VOICE_LISTEN, and recognition starts
                // here only when RECORD_AUDIO is granted.
                boolean hasRecordAudioPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
                if (hasRecordAudioPermission) {
                    searchView.startVoiceRecognition();
                } else {
                    // On denial, the snackbar listener shows permission_listen_msg on searchView
                    // for 3000 ms. The composite listener also passes results to
                    // PermissionRationaleListener, and request errors go to a MapCameraFlag
                    // listener. The code after this branch does not wait for the answer, so the
                    // listening layout is applied in both cases.
                    SnackbarOnDeniedPermissionListener snackbarPermissionListener = SnackbarOnDeniedPermissionListener.Builder.with(searchView, R.string.permission_listen_msg)
                            .withDuration(3000)
                            .build();
                    PermissionRationaleListener permissionRationaleListener = new PermissionRationaleListener(searchView);
                    PermissionListener permissionListener = new CompositePermissionListener(permissionRationaleListener, snackbarPermissionListener);
                    // Request permission to record audio.
                    Dexter.withContext(searchView.getContext())
                            .withPermission(Manifest.permission.RECORD_AUDIO)
                            .withListener(permissionListener)
                            .withErrorListener(new MapCameraFlag(5))
                            .check();
                }

                // Both the header and the field are hidden, so only the voice result text shows.
                // Its hint is the "from" text when role is 1 and the "to" text for any other role.
                searchView.updateActionButton(2);
                searchView.hintView.setVisibility(View.GONE);
                searchView.headerView.setVisibility(View.GONE);
                searchView.headerView.setAlpha(0);
                searchView.inputField.clearFocus();
                searchView.inputField.setEnabled(false);
                searchView.inputField.setAlpha(0);
                searchView.inputField.setVisibility(View.GONE);
                searchView.inputField.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
                ThemeUtils.hideKeyboard(searchView.inputField);
                searchView.voiceResultView.setVisibility(View.VISIBLE);
                searchView.voiceResultView.setText(searchView.role == 1 ? R.string.home_search_from_voice_hint : R.string.home_search_to_voice_hint);
                searchView.listener.onInputStateChanged();
                searchView.voiceMode = true;
                break;
        }
    }
}
