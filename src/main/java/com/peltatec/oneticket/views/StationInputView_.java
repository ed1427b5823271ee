/*
 * A station input field that inflates view_station_input, binds its children and reacts to its
 * action button. After onFinishInflate inflates the layout once, the notifier calls onViewChanged.
 * It stores the input, header, action button and two text views, then wires the click handler, the
 * focus listener and the header click listener. The click handler turns actionState into a number
 * through ConnectionChecker.ordinal and, for each value, changes the state machine, the station,
 * the input text and the button. Instance state is wrapped in a Bundle that carries the parent
 * state and the ignoreTextChanges flag.
 */
package com.peltatec.oneticket.views;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.models.Station;

import cz.cendis.oneticket.R;

import app.row.StationRow;

import app.screens.SwitchClickListener;

import app.ticket.ui.SearchFocusListener;
import app.ticket.ui.StationInputView;

import util.ConnectionChecker;

import app.ui.StateMachine;

public final class StationInputView_ extends StationInputView implements HasViews, OnViewChangedListener {
    public boolean injected = false;
    public final OnViewChangedNotifier injector = new OnViewChangedNotifier();

    public StationInputView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Register with this view's own injector, then restore the previous one.
        OnViewChangedNotifier prev = OnViewChangedNotifier.replaceNotifier(injector);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(prev);
    }

    @Override
    public final void onViewChanged(HasViews viewFinder) {
        this.inputField = (EditText) viewFinder.internalFindViewById(R.id.view_station_input_input);
        this.headerView = (StationRow) viewFinder.internalFindViewById(R.id.view_station_input_station);
        this.actionButton = (ImageView) viewFinder.internalFindViewById(R.id.view_station_input_action);
        this.hintView = (TextView) viewFinder.internalFindViewById(R.id.view_station_input_map_hint);
        this.voiceResultView = (TextView) viewFinder.internalFindViewById(R.id.view_station_input_speech);
        // The action button is optional in the layout; without it, no click handling is set up.
        if (actionButton != null) {
            this.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    int action = ConnectionChecker.ordinal(actionState);
                    StateMachine<InputState> stateMachine = StationInputView_.this.stateMachine;
                    // Values 0 to 5 each take one branch; any other value leaves everything
                    // unchanged.
                    if (action == 0) {
                        stateMachine.setState(InputState.VOICE_LISTEN);
                        updateActionButton(2);
                        clickListener.onClick(StationInputView_.this);
                    } else if (action == 1) {
                        stateMachine.setState(InputState.UNFOCUS_WITHOUT_STATION);
                        updateActionButton(1);
                    } else if (action == 2) {
                        // This branch clears the station through setStation, but moves to
                        // FOCUSED_WITHOUT_TEXT only when voiceAvailable is set, and it notifies
                        // the listener only if one is present.
                        setStation(null);
                        updateActionButton(5);
                        inputField.setText("");
                        if (StationInputView_.this.voiceAvailable) {
                            stateMachine.setState(InputState.FOCUSED_WITHOUT_TEXT);
                        }
                        StationInputListener stationInputListener = StationInputView_.this.listener;
                        if (stationInputListener != null) {
                            stationInputListener.onVoiceRequested();
                        }
                    } else if (action == 3) {
                        inputField.setText("");
                        // Here the station field is cleared directly, so setStation is not called
                        // and the state machine keeps its current state.
                        StationInputView_.this.station = null;
                        updateActionButton(5);
                    } else if (action == 4) {
                        stateMachine.setState(InputState.MAP_INPUT);
                    } else if (action == 5) {
                        StationInputView_.this.listener.onClearRequested();
                        Station station = StationInputView_.this.station;
                        // Puts a chosen station back as editable text with the cursor at its end,
                        // so a name of 6 characters gives a selection at 6. The station is then
                        // dropped, leaving only the text.
                        if (station != null) {
                            StationInputView_.this.inputField.setText(station.getName());
                            int length = StationInputView_.this.inputField.getText().length();
                            StationInputView_.this.inputField.setSelection(length);
                            StationInputView_.this.station = null;
                            StationInputView_.this.listener.onVoiceRequested();
                        }
                        // The new state follows the text left in the field, whether it came from
                        // the station or was already there. With no station and an empty field,
                        // this picks FOCUSED_WITHOUT_TEXT.
                        if (StationInputView_.this.inputField.getText().length() == 0) {
                            stateMachine.setState(InputState.FOCUSED_WITHOUT_TEXT);
                        } else {
                            stateMachine.setState(InputState.FOCUSED_WITH_TEXT);
                        }
                    }
                }
            });
        }
        updateAccessibility();
        // Unlike the action button, inputField and headerView are used without a null check, so
        // the layout must contain both ids.
        this.inputField.setOnFocusChangeListener(new SearchFocusListener(this));
        this.headerView.setOnClickListener(new SwitchClickListener(this, 3));
    }

    @Override
    public final <T extends View> T internalFindViewById(int i) {
        return findViewById(i);
    }

    @Override
    public final void onFinishInflate() {
        if (!injected) {
            injected = true;
            View.inflate(getContext(), R.layout.view_station_input, this);
            injector.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    @Override
    public final void onRestoreInstanceState(Parcelable parcelable) {
        // Expects the Bundle built by onSaveInstanceState; the keys read here must match the keys
        // written there.
        Bundle bundle = (Bundle) parcelable;
        Parcelable instanceState = bundle.getParcelable("instanceState");
        ignoreTextChanges = bundle.getBoolean("ignoreTextChanged");
        // The parent receives only its own nested state, not the Bundle.
        super.onRestoreInstanceState(instanceState);
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putParcelable("instanceState", superState);
        bundle.putBoolean("ignoreTextChanged", ignoreTextChanges);
        return bundle;
    }
}
