/*
 * Station entry field with a header row, a text input, a voice result text, a hint and one action
 * button. Its InputState lives in a StateMachine. The constructor registers SearchStateRenderer on
 * that machine, declares named transitions and transition actions, and logs the graph. Typing,
 * speech results, focus requests and station binding each call stateMachine.setState, and the
 * renderer draws the result. The action button's icon and description are derived from actionState
 * and mapMode. createTransitions only builds animators and leaves playing them to the caller. The
 * widget fields are assigned from outside this class, so bindStation and the other methods that
 * use them need them set first.
 */
package app.ticket.ui;

import androidx.core.view.ViewCompat;
import app.ui.AnimationFocusRule;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;


import app.main.CallbackAdapter;
import app.row.StationRow;
import app.ui.CrossfadeUpdateListener;
import app.ui.DrawableEndListener;
import app.ui.StateMachine;
import app.ui.StringUtils;
import app.ui.SwitchAdapter;
import app.ui.ThemeUtils;
import app.ui.ViewAnimations;
import com.peltatec.btln_framework.views.TextView;
import com.peltatec.oneticket.models.Station;
import cz.cendis.oneticket.R;
import items.SearchBarParams;
import app.map.MapCameraFlag;
import kotlin.jvm.internal.Intrinsics;
import logging.ErrorLogger;
import util.ConnectionChecker;

import java.util.ArrayList;
import java.util.List;

public class StationInputView extends RelativeLayout implements TextWatcher
{
    public static final int DEFAULT_FLAG = 0;

    /**
     * Raised around setText calls made by the code itself. While it is set, onTextChanged reports
     * no query and afterTextChanged leaves the state alone.
     */
    public boolean ignoreTextChanges;

    /**
     * Picks the delete icon variant in getActionIcon. createTransitions compares it with the
     * requested mode, so header colours animate only when the mode actually changes.
     */
    public boolean mapMode;
    /**
     * The last voice flag applied by createTransitions. A change in it produces a crossfade
     * between the header row and the input field.
     */
    public boolean voiceMode;
    public boolean voiceAvailable;
    /**
     * Starts true. When there is no station and voice is off, createTransitions reads it to choose
     * action state 1 (true) or 7 (false).
     */
    public boolean wasMapMode;
    /**
     * Raw action state. ConnectionChecker.ordinal maps it to the kind that selects icon and
     * description, and updateActionButton treats 5 specially for accessibility.
     */
    public int actionState;
    /**
     * Written by setFocused but not read there; the state that method chooses depends only on the
     * station.
     */
    public boolean focused;

    public View.OnClickListener clickListener;
    /**
     * onPartialResults, onResults and requestInputFocus call this without a null check, so it must
     * be set before focus is requested or voice recognition starts. onTextChanged does check it.
     */
    public StationInputListener listener;

    /**
     * Handed to the header row as SearchBarParams.iconRes in applyStation.
     */
    public int stationIndex;
    public Station station;
    /**
     * Role 1 marks the departure field: start icon, "from" hint and departure accessibility label.
     * Any other value is treated as arrival.
     */
    public int role;
    /**
     * A new recognizer is made on each startVoiceRecognition. stopVoice stops it, and it is
     * destroyed and cleared when the view is detached.
     */
    public SpeechRecognizer speechRecognizer;
    /**
     * Passed into SearchBarParams each time the header row is rebound.
     */
    public Object source;

    // widgets
    public ImageView actionButton;
    public StationRow headerView;
    public TextView voiceResultView;
    public TextView hintView;
    public EditText inputField;

    /**
     * Holds the current InputState. SearchStateRenderer is added to its listeners in the
     * constructor.
     */
    public final StateMachine<InputState> stateMachine;

    /** The voice-or-map alternate action, focus on bind, and hidden under another screen. */
    public boolean alternateActionEnabled;
    public boolean autoFocus;
    public boolean hidden;
    /** Stations offered for this field; a header tap in map mode narrows them to the current station. */
    public final ArrayList<Station> suggestions = new ArrayList<>();

    public StationInputView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.stateMachine = new StateMachine<>();
        this.mapMode = false;
        this.voiceMode = false;
        this.voiceAvailable = false;
        this.wasMapMode = true;
        // Action state 1 is also the value restored after a voice error.
        this.actionState = 1;
        this.ignoreTextChanges = false;

        InputState unfocusedNoStation = InputState.UNFOCUS_WITHOUT_STATION;

        this.stateMachine.setState(unfocusedNoStation);

        SearchStateRenderer presenter = new SearchStateRenderer(this);
        // The renderer is attached after the initial state has been set.
        this.stateMachine.listeners.add(presenter);

        InputState unfocusedWithStation = InputState.UNFOCUS_WITH_STATION;
        // Each transition is a named from-to pair, and one name may lead to several targets. For
        // example, "start move on minized map" from UNFOCUS_WITHOUT_STATION is declared toward
        // both MAP_INPUT and UNFOCUS_MAP_INPUT.
        this.stateMachine.addTransition("set station via GPS", unfocusedNoStation, unfocusedWithStation);

        InputState focusedNoText = InputState.FOCUSED_WITHOUT_TEXT;
        this.stateMachine.addTransition("gain focus", unfocusedNoStation, focusedNoText);

        InputState mapInput = InputState.MAP_INPUT;
        this.stateMachine.addTransition("start move on minized map", unfocusedNoStation, mapInput);

        InputState unfocusMapInput = InputState.UNFOCUS_MAP_INPUT;
        this.stateMachine.addTransition("start move on minized map", unfocusedNoStation, unfocusMapInput);

        InputState unfocusMapInputWithStation = InputState.UNFOCUS_MAP_INPUT_WITH_STATION;
        this.stateMachine.addTransition("cancel map mode", unfocusMapInputWithStation, unfocusedWithStation);
        this.stateMachine.addTransition("cancel map mode", unfocusMapInputWithStation, unfocusedNoStation);

        InputState focusedWithText = InputState.FOCUSED_WITH_TEXT;
        this.stateMachine.addTransition("write", focusedNoText, focusedWithText);

        InputState voiceListen = InputState.VOICE_LISTEN;
        this.stateMachine.addTransition("start listen", focusedNoText, voiceListen);
        this.stateMachine.addTransition("clear text", focusedWithText, focusedNoText);
        this.stateMachine.addTransition("station select", focusedWithText, unfocusedWithStation);
        this.stateMachine.addTransition("clear station", unfocusedWithStation, unfocusedNoStation);
        this.stateMachine.addTransition("lost focus", focusedWithText, unfocusedNoStation);
        this.stateMachine.addTransition("station select", focusedNoText, unfocusedWithStation);

        this.stateMachine.addTransition("lost focus", focusedNoText, unfocusedNoStation);
        this.stateMachine.addTransition("clear station", unfocusedWithStation, focusedNoText);
        this.stateMachine.addTransition("start map mode", focusedNoText, mapInput);
        this.stateMachine.addTransition("start move on minized map", unfocusedWithStation, mapInput);

        this.stateMachine.addTransition("start map mode", focusedNoText, unfocusMapInput);
        this.stateMachine.addTransition("start move on minized map", unfocusedWithStation, unfocusMapInput);
        InputState mapInputWithStation = InputState.MAP_INPUT_WITH_STATION;
        this.stateMachine.addTransition("start move on minized map", unfocusedWithStation, mapInputWithStation);
        this.stateMachine.addTransition("start move on minized map", unfocusedWithStation, unfocusMapInputWithStation);

        // A transition action is tied to a from state, a to state and a name.
        // InputTransitionAction gets this view plus a number; MapCameraFlag and SwitchAdapter get
        // only a number.
        this.stateMachine.addTransitionAction(new InputTransitionAction(this, 4), mapInput, focusedNoText, "cancel map mode");
        this.stateMachine.addTransitionAction(new InputTransitionAction(this, 7), mapInputWithStation, focusedNoText, "cancel map mode");
        this.stateMachine.addTransitionAction(new InputTransitionAction(this, 0), mapInput, mapInputWithStation, "select station on map");
        this.stateMachine.addTransitionAction(new InputTransitionAction(this, 12), mapInputWithStation, unfocusedWithStation, "cancel map mode");
        this.stateMachine.addTransitionAction(new MapCameraFlag(4), mapInput, unfocusedNoStation, "cancel map mode");
        this.stateMachine.addTransitionAction(new SwitchAdapter(8), mapInputWithStation, unfocusedNoStation, "clear station");
        this.stateMachine.addTransitionAction(new InputTransitionAction(this, 1), unfocusedNoStation, voiceListen, "start voice listen");
        this.stateMachine.addTransitionAction(new MapCameraFlag(4), voiceListen, unfocusedNoStation, "cancel voice listen");
        this.stateMachine.addTransitionAction(new MapCameraFlag(4), voiceListen, focusedWithText, "set listen result");

        // Dump the state machine as a Graphviz digraph for debugging
        StringBuffer logMsg = new StringBuffer("\ndigraph finite_state_machine {\n");
        logMsg.append("    rankdir=LR;\n");
        logMsg.append("    size=\"18,5\"\n");
        // The initial state is drawn as a double circle, entered from the point node qi.
        Object initialState = this.stateMachine.initialState;
        logMsg.append("    node [shape = doublecircle]; " + initialState + ";\n");
        logMsg.append("    node [shape = point ]; qi\n");
        logMsg.append("    node [shape = circle];\n");
        logMsg.append("    qi -> " + initialState + ";\n");

        // Each declared transition becomes one edge. The "gain focus" pair prints as
        // UNFOCUS_WITHOUT_STATION -> FOCUSED_WITHOUT_TEXT [ label = "gain focus" ].
        for (StateMachine.Transition nextTransition : this.stateMachine.transitions)
        {
            logMsg.append("    " + nextTransition.from + " -> " + nextTransition.to);

            String nextLabel = nextTransition.name;
            // An unnamed transition is written as a bare edge with no label.
            if (nextLabel != null)
            {
                logMsg.append(" [ label = \"" + nextLabel + "\" ]");
            }
            logMsg.append("\n");
        }

        logMsg.append("}\n");
        ErrorLogger.log(3, "StationInputView", logMsg.toString());
    }

    /**
     * Maps the action kind to a spoken description. Kind 0 is voice activate, 1 voice deactivate,
     * 2 and 3 delete, and 5 edit. Kind 4 and any other value fall through to 0.
     */
    private int getActionContentDescription()
    {
        // The raw actionState goes through ConnectionChecker.ordinal first, so a case number here
        // is the mapped kind, not the stored value.
        int _case = ConnectionChecker.ordinal(this.actionState);
        switch (_case)
        {
            case 0:
            {
                return R.string.accessibility_home_search_button_voice_activate;
            }
            case 1:
            {
                return R.string.accessibility_home_search_button_voice_deactivate;
            }
            case 2:
                return R.string.accessibility_home_search_button_delete;
            case 3:
            {
                return R.string.accessibility_home_search_button_delete;
            }
            case 5:
            {
                return R.string.accessibility_home_search_button_edit;
            }
        }
        return 0;
    }

    /**
     * The two branches differ only for the delete kinds 2 and 3. Map mode uses ico_24_delete;
     * otherwise the ico_24_delete_w variant is used. Kinds outside 0 to 5 return 0, which
     * createTransitions treats as no icon to crossfade to.
     */
    private int getActionIcon()
    {
        int icon;
        if (this.mapMode)
        {
            int _case = ConnectionChecker.ordinal(this.actionState);
            switch (_case)
            {
                case 0:
                {
                    icon = R.drawable.ico_24_microphone;
                    return icon;
                }
                case 1:
                {
                    icon = R.drawable.ico_24_microphone_anim;
                    return icon;
                }
                case 2:
                {
                    icon = R.drawable.ico_24_delete;
                    return icon;
                }
                case 3:
                {
                    icon = R.drawable.ico_24_delete;
                    return icon;
                }
                case 4:
                {
                    icon = R.drawable.ico_24_map;
                    return icon;
                }
                case 5:
                    icon = R.drawable.ico_24_edit_input;
                    return icon;
            }
        }
        else
        {
            int _case2 = ConnectionChecker.ordinal(this.actionState);
            switch (_case2)
            {
                case 0:
                {
                    icon = R.drawable.ico_24_microphone;
                    return icon;
                }
                case 1:
                {
                    icon = R.drawable.ico_24_microphone_anim;
                    return icon;
                }
                case 2:
                {
                    icon = R.drawable.ico_24_delete_w;
                    return icon;
                }
                case 3:
                {
                    icon = R.drawable.ico_24_delete_w;
                    return icon;
                }
                case 4:
                {
                    icon = R.drawable.ico_24_map;
                    return icon;
                }
                case 5:
                    icon = R.drawable.ico_24_edit_input;
                    return icon;
            }
        }
        return 0;
    }

    /**
     * Stores the raw state and sets the icon and description derived from it. The button is then
     * made visible and fully opaque, whatever visibility and alpha it had before.
     */
    public final void updateActionButton(int currentState)
    {
        this.actionState = currentState;
        this.actionButton.setImageResource(this.getActionIcon());
        // Animated drawables such as the animated microphone stay on their first frame until start
        // is called.
        if (this.actionButton.getDrawable() instanceof Animatable)
        {
            ((Animatable) this.actionButton.getDrawable()).start();
        }
        this.actionButton.setVisibility(VISIBLE);
        this.actionButton.setImageAlpha(255);
        Context context = this.getContext();
        int actionContent = this.getActionContentDescription();
        this.actionButton.setContentDescription(StringUtils.getFormattedString(context, actionContent));
        boolean enabled = ThemeUtils.isAccessibilityEnabled(this.getContext());
        // Importance 1 is yes and 2 is no. The button is hidden from accessibility services only
        // when they are enabled and the raw state is 5; in every other case it stays reachable.
        if (enabled == false || currentState != 5)
        {
            this.actionButton.setImportantForAccessibility(1);
        }
        else
        {
            this.actionButton.setImportantForAccessibility(2);
        }
    }

    /**
     * Destroys any previous recognizer first, so only one is alive at a time. It then starts
     * free-form recognition with partial results. Partial results update the voice text and the
     * query as speech arrives; the final result reaches the input field only if the machine is
     * still in VOICE_LISTEN.
     */
    public final void startVoiceRecognition()
    {
        if (this.speechRecognizer != null)
        {
            this.speechRecognizer.destroy();
        }
        this.speechRecognizer = SpeechRecognizer.createSpeechRecognizer(this.getContext());
        RecognitionListener listener = new RecognitionListener()
        {
            @Override
            public final void onBeginningOfSpeech()
            {

            }

            @Override
            public final void onBufferReceived(byte[] arg1)
            {

            }

            @Override
            public final void onEndOfSpeech()
            {
                ErrorLogger.debug("StationInputView", "onEndOfSpeech");
            }

            @Override
            public final void onError(int error)
            {
                ErrorLogger.debug("StationInputView", "listen result:" + error);
                // An error while listening returns the field to the unfocused, stationless state
                // and puts the action button back to state 1. An error arriving after the state
                // has already moved on changes nothing.
                if (StationInputView.this.stateMachine.state == InputState.VOICE_LISTEN)
                {
                    StationInputView.this.stateMachine.setState(InputState.UNFOCUS_WITHOUT_STATION);
                    StationInputView.this.updateActionButton(1);
                }
            }

            @Override
            public final void onEvent(int arg1, Bundle arg2)
            {

            }

            @Override
            public final void onPartialResults(Bundle bundle)
            {
                // results_recognition is the SpeechRecognizer results key; the first entry is the
                // recogniser's best guess.
                List<String> res = bundle.getStringArrayList("results_recognition");
                ErrorLogger.debug("StationInputView", res.toString());
                // Empty first hypotheses are neither shown nor reported as a query.
                if (res.size() > 0)
                {
                    String elem0 = res.get(0);
                    if (elem0.isEmpty() == false)
                    {
                        StationInputView.this.voiceResultView.setText(res.get(0));
                        StationInputView.this.listener.onQueryChanged(res.get(0));
                    }
                }
            }

            @Override
            public final void onReadyForSpeech(Bundle arg1)
            {
                ErrorLogger.debug("StationInputView", "onReadyForSpeech");
            }

            @Override
            public final void onResults(Bundle bundle)
            {
                List<String> res = bundle.getStringArrayList("results_recognition");
                String elem = null;
                // With no hypothesis the result becomes an empty string, which is still written to
                // the field and reported as the query.
                if (res.size() > 0)
                {
                    elem = res.get(0);
                }
                else
                {
                    elem = "";
                }

                ErrorLogger.log(3, "StationInputView", "result:" + elem);

                StateMachine<InputState> stateMachine = StationInputView.this.stateMachine;
                InputState state = stateMachine.state;
                // A result that arrives after the listen was cancelled or failed leaves the field
                // untouched.
                if (state == InputState.VOICE_LISTEN)
                {
                    // Mutes the watcher while the result is inserted, so the query is reported
                    // once, explicitly, below.
                    StationInputView.this.ignoreTextChanges = true;
                    StationInputView.this.inputField.setCursorVisible(true);
                    StationInputView.this.inputField.setText(elem);
                    int length = elem.length();
                    // Puts the cursor after the last character; for a four-letter result the
                    // selection is 4.
                    StationInputView.this.inputField.setSelection(length);
                    StationInputView.this.ignoreTextChanges = false;
                    StationInputView.this.listener.onQueryChanged(elem);
                    // Set last, once ignoreTextChanges has been cleared again.
                    StationInputView.this.stateMachine.setState(InputState.FOCUSED_WITH_TEXT);
                }
            }

            @Override
            public final void onRmsChanged(float arg1)
            {

            }
        };
        this.speechRecognizer.setRecognitionListener(listener);
        // These are the RecognizerIntent action and extras for speech recognition with the
        // free-form language model and partial results.
        Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
        intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
        intent.putExtra("android.speech.extra.PARTIAL_RESULTS", true);
        this.speechRecognizer.startListening(intent);
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
        // Keeps the focused states in step with the text: empty text gives FOCUSED_WITHOUT_TEXT,
        // anything else FOCUSED_WITH_TEXT. Nothing happens while listening for voice or during
        // text set by the code.
        InputState state = this.stateMachine.state;
        if (state == InputState.VOICE_LISTEN)
        {
            return;
        }
        if (this.ignoreTextChanges == true)
        {
            return;
        }
        InputState newState;
        if (s.length() == 0)
        {
            newState = InputState.FOCUSED_WITHOUT_TEXT;
            this.stateMachine.setState(newState);
        }
        else
        {
            newState = InputState.FOCUSED_WITH_TEXT;
            this.stateMachine.setState(newState);
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {

    }

    public final void bindStation(int stationIndex, Station station, int role, boolean mapMode)
    {
        // Records the slot data before setStation, because applyStation reads stationIndex, role
        // and source to bind the header row.
        this.mapMode = mapMode;
        this.stationIndex = stationIndex;
        this.station = station;
        this.role = role;
        String current = String.valueOf(role);
        // The role is stored as its decimal string; role 1 gives "1".
        this.stateMachine.current = current;
        // The watcher is removed while setStation writes the station name and added back
        // afterwards. This way binding neither reports a query nor moves the machine through
        // afterTextChanged.
        this.inputField.removeTextChangedListener(this);
        this.setStation(station);
        // Icon and description are set directly rather than through updateActionButton, so
        // visibility, alpha and accessibility importance keep their current values.
        this.actionButton.setImageResource(this.getActionIcon());

        Context context = this.getContext();
        int actionContent = this.getActionContentDescription();
        String str = StringUtils.getFormattedString(context, actionContent);
        this.actionButton.setContentDescription(str);
        this.inputField.addTextChangedListener(this);
        int layoutId;
        Resources resources;
        int drawable;
        Drawable compoundDrawable;
        // Both branches set the same compound icon. Only the non-map branch also gives the header
        // title and description the green-background text colour.
        if (!mapMode)
        {
            TextView titleView = this.headerView.getTitleView();
            int textColor = R.color.btln_otGreenBackText;
            titleView.setTextColorRes(textColor);
            TextView descView = this.headerView.getDescView();
            descView.setTextColorRes(textColor);
            resources = this.getResources();
            layoutId = R.drawable.ico_24_route_start_input;
            drawable = R.drawable.ico_24_route_end;
            // Role 1 gets the route start icon; every other role gets the route end icon.
            int iconId = role == 1 ? layoutId : drawable;
            compoundDrawable = resources.getDrawable(iconId, null);
            this.inputField.setCompoundDrawablesWithIntrinsicBounds(compoundDrawable, null, null, null);
        }
        else
        {
            resources = this.getResources();
            layoutId = R.drawable.ico_24_route_start_input;
            drawable = R.drawable.ico_24_route_end;
            int iconId = role == 1 ? layoutId : drawable;
            compoundDrawable = resources.getDrawable(iconId, null);
            this.inputField.setCompoundDrawablesWithIntrinsicBounds(compoundDrawable, null, null, null);
        }

        TextView hintView = this.hintView;
        // The hint text follows the same role rule: 1 uses the "from" map hint, anything else the
        // "to" map hint.
        int hint = role == 1 ? R.string.home_search_from_map_hint : R.string.home_search_to_map_hint;
        hintView.setText(hint);
    }

    public final void refreshState()
    {
        // Map mode is read from the current state, so a field in MAP_INPUT becomes
        // UNFOCUS_MAP_INPUT, or UNFOCUS_MAP_INPUT_WITH_STATION when a station is set.
        boolean mapMode = isMapMode();
        if (mapMode == true)
        {
            if (this.station == null)
            {
                this.stateMachine.setState(InputState.UNFOCUS_MAP_INPUT);
            }
            else
            {
                this.stateMachine.setState(InputState.UNFOCUS_MAP_INPUT_WITH_STATION);
            }
        }
        else if (this.station != null)
        {
            this.stateMachine.setState(InputState.UNFOCUS_WITH_STATION);
        }
        else
        {
            this.stateMachine.setState(InputState.UNFOCUS_WITHOUT_STATION);
        }
    }

    public final ArrayList createTransitions(boolean voiceActive, boolean voiceOn, boolean mapOn)
    {
        // Returns the animators needed to reach the requested voice and map flags; none are
        // started here. The list is empty when both flags already match.
        ArrayList<Animator> result = new ArrayList<>();
        // The action state changes only when no station is set. voiceActive gives 5; otherwise the
        // result is 1, or 7 when wasMapMode is false. With no station, voice off and wasMapMode
        // still true, the button gets state 1.
        if ((this.station == null) && (voiceActive == false))
        {
            if (this.wasMapMode == false)
            {
                this.updateActionButton(7);
            }
            else
            {
                this.updateActionButton(1);
            }
        }
        else if ((this.station == null) && (voiceActive == true))
        {
            this.updateActionButton(5);
        }

        // mapMode is updated before getActionIcon runs, so the new icon already uses the delete
        // variant of the new mode.
        if (this.mapMode != mapOn)
        {
            this.mapMode = mapOn;
            int drawable;
            Resources res;
            Drawable dr;
            if (mapOn == false)
            {
                Resources resources = this.getResources();
                int layoutId = R.drawable.ico_24_route_start_input;
                int drawable2 = R.drawable.ico_24_route_end;
                int iconId = this.role == 1 ? layoutId : drawable2;
                Drawable drawable3 = resources.getDrawable(iconId, null);
                this.inputField.setCompoundDrawablesWithIntrinsicBounds(drawable3, null, null, null);
                TextView titleView = this.headerView.getTitleView();
                // Leaving map mode animates header text from the map input colours to the
                // green-background colour; entering it does the reverse.
                result.add(ViewAnimations.colorAnimator(titleView, R.color.btln_otInputText, R.color.btln_otGreenBackText));
                TextView descView = this.headerView.getDescView();
                result.add(ViewAnimations.colorAnimator(descView, R.color.btln_otInputTextLight, R.color.btln_otGreenBackText));
            }
            else
            {

                TextView titleView = this.headerView.getTitleView();
                result.add(ViewAnimations.colorAnimator(titleView, R.color.btln_otGreenBackText, R.color.btln_otInputText));
                TextView descView = this.headerView.getDescView();
                result.add(ViewAnimations.colorAnimator(descView, R.color.btln_otGreenBackText, R.color.btln_otInputTextLight));

                res = this.getResources();
                int layoutId2 = R.drawable.ico_24_route_start_input;
                int drawable4 = R.drawable.ico_24_route_end;
                drawable = this.role == 1 ? layoutId2 : drawable4;

                dr = res.getDrawable(drawable, null);
                this.inputField.setCompoundDrawablesWithIntrinsicBounds(dr, null, null, null);
            }

            ImageView actionButton = this.actionButton;
            int actionIcon = this.getActionIcon();

            // Crossfade from the current icon to the new one
            ValueAnimator transition;
            // Icon 0 means this kind has no icon. A bare animator with no listeners is added so
            // the list still holds one entry for the icon change.
            if (actionIcon == 0)
            {
                transition = ValueAnimator.ofFloat(0.0F, 1.0F);
            }
            else
            {
                Drawable oldImage = actionButton.getDrawable();
                String message = "oldImage " + oldImage + " hasAnim:" + actionButton.getAnimation();
                if (ErrorLogger.isLoggable(5))
                {
                    Log.d("LOGGER", message);
                }
                // If the current drawable was already built for this icon, the button is left as
                // it is.
                if (oldImage instanceof ViewAnimations.ResourceLayerDrawable
                        && ((ViewAnimations.ResourceLayerDrawable) oldImage).resId == actionIcon)
                {
                    transition = ValueAnimator.ofFloat(0.0F, 1.0F);
                }
                else
                {
                    ViewAnimations.ResourceLayerDrawable newImage = new ViewAnimations.ResourceLayerDrawable(actionButton.getResources(), actionIcon);
                    oldImage.setAlpha(255);
                    newImage.setAlpha(0);
                    // The new icon starts transparent beneath the old one inside one
                    // LayerDrawable. CrossfadeUpdateListener gets both drawables on each frame,
                    // and DrawableEndListener gets the new image and the button when the animator
                    // ends.
                    actionButton.setImageDrawable(new LayerDrawable(new Drawable[]{newImage, oldImage}));
                    transition = ValueAnimator.ofFloat(0.0F, 1.0F);
                    transition.addUpdateListener(new CrossfadeUpdateListener(oldImage, newImage));
                    transition.addListener(new DrawableEndListener(newImage, actionButton));
                }
            }
            result.add(transition);
        }

        // Entering voice mode crossfades with the header row passed first and the input field
        // second. Leaving passes them in reverse order, and only when the input field is not GONE.
        if (voiceOn != this.voiceMode)
        {
            this.voiceMode = voiceOn;
            if (voiceOn == true)
            {
                Animator set = ViewAnimations.crossfadeAnimator(this.headerView, this.inputField, true);
                result.add(set);
            }
            else
            {
                View inputField = this.inputField;
                if (inputField.getVisibility() != GONE)
                {
                    Animator set = ViewAnimations.crossfadeAnimator(this.inputField, this.headerView, true);
                    result.add(set);
                }
            }
        }
        return result;
    }

    public final void updateAccessibility()
    {
        // Makes the header row the one accessibility target. The container and the input field are
        // set to importance 2 (no) and the header to 1 (yes).
        this.setImportantForAccessibility(2);
        StationRow headerView = this.headerView;
        Intrinsics.checkNotNull(headerView, "view");
        ViewCompat.setAccessibilityDelegate(headerView, new AnimationFocusRule());
        Context context = this.getContext();
        // Role 1 uses the departure label; anything else uses the arrival label.
        int border = this.role == 1 ? R.string.accessibility_departure : R.string.accessibility_arrival;

        String formattedString = StringUtils.getFormattedString(context, border);
        // With a station, the header reads as the label, a space, then the station name. The input
        // field always gets the bare label.
        if (this.station == null)
        {
            this.headerView.setContentDescription(formattedString);
        }
        else
        {
            this.headerView.setContentDescription(
                    new StringBuilder(formattedString).append(" ").append(this.station.getName()).toString());

        }

        this.inputField.setImportantForAccessibility(2);
        this.headerView.setImportantForAccessibility(1);
        this.inputField.setContentDescription(formattedString);
    }

    public final boolean isMapMode()
    {
        InputState currentState = this.stateMachine.state;
        // True only for the four map states, focused or not.
        return (currentState == InputState.MAP_INPUT || (currentState == InputState.MAP_INPUT_WITH_STATION || (currentState == InputState.UNFOCUS_MAP_INPUT || currentState == InputState.UNFOCUS_MAP_INPUT_WITH_STATION)));
    }

    /**
     * The field is being edited on the map: a header tap then goes back to map input instead of
     * text input.
     */
    public final boolean isEditing()
    {
        return isMapMode();
    }

    public android.widget.TextView getDescView()
    {
        return this.headerView.getDescView();
    }

    public EditText getInputView()
    {
        return this.inputField;
    }

    public android.widget.TextView getTitleView()
    {
        return this.headerView.getTitleView();
    }

    /** Stops a voice recognition that is still listening. */
    public final void stopVoice()
    {
        if (this.speechRecognizer != null)
        {
            this.speechRecognizer.stopListening();
        }
    }

    public final void focusInput()
    {
        requestInputFocus();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        // Releases the recognizer when the view leaves its window; a later startVoiceRecognition
        // creates a new one.
        super.onDetachedFromWindow();
        if (this.speechRecognizer != null)
        {
            this.speechRecognizer.destroy();
            this.speechRecognizer = null;
        }
    }

    public final void requestInputFocus()
    {
        // Focuses the field and shows the keyboard, and onEditStarted is reported in every case.
        this.inputField.requestFocus();
        ThemeUtils.showKeyboard(this.inputField);
        Station station = this.station;
        InputState newState;
        if (station != null)
        {
            // This setText is not muted, so onTextChanged also reports the station name as a query
            // before the state is set to FOCUSED_WITH_TEXT.
            this.inputField.setText(station.getName());
            Editable editable = this.inputField.getText();
            int length = editable.length();
            this.inputField.setSelection(length);
            StateMachine<InputState> stateMachine = this.stateMachine;
            stateMachine.setState(InputState.FOCUSED_WITH_TEXT);
        }
        else
        {
            // Without a station, a map state is kept as it is; any other state becomes
            // FOCUSED_WITHOUT_TEXT.
            boolean mapMode = this.isMapMode();
            if (mapMode != true)
            {
                newState = InputState.FOCUSED_WITHOUT_TEXT;
                this.stateMachine.setState(newState);
            }
        }
        this.listener.onEditStarted();
    }

    public final void setFocused(boolean focused)
    {
        this.focused = focused;
        // The state always becomes an unfocused one chosen only by whether a station is set,
        // whatever flag is passed.
        if (this.station == null)
        {
            this.stateMachine.setState(InputState.UNFOCUS_WITHOUT_STATION);
        }
        else
        {
            this.stateMachine.setState(InputState.UNFOCUS_WITH_STATION);
        }
    }

    public final void applyStation(Station station)
    {
        // Rebinds the header row with this view's index, role and source. It then writes the
        // station name, or an empty string for null, with the watcher muted.
        this.station = station;
        StationRow headerView = this.headerView;
        SearchBarParams params = new SearchBarParams(this.source);
        params.iconRes = this.stationIndex;
        params.station = station;
        params.direction = this.role;
        headerView.bind(params);
        this.ignoreTextChanges = true;
        if (station == null)
        {
            this.inputField.setText("");
        }
        else
        {
            this.inputField.setText(station.getName());
        }
        this.ignoreTextChanges = false;
        InputState state = this.stateMachine.state;
        InputState mapInput = InputState.MAP_INPUT;
        InputState mapInputWithStation = InputState.MAP_INPUT_WITH_STATION;
        // Keeps the current family of states. A focused map state becomes MAP_INPUT or
        // MAP_INPUT_WITH_STATION, and an unfocused map state becomes UNFOCUS_MAP_INPUT or its
        // with-station variant. Every other state becomes UNFOCUS_WITH_STATION or
        // UNFOCUS_WITHOUT_STATION; FOCUSED_WITH_TEXT with a station, for example, ends in
        // UNFOCUS_WITH_STATION.
        if (state != mapInput && state != mapInputWithStation)
        {
            InputState unfocusMapInput = InputState.UNFOCUS_MAP_INPUT;
            InputState unfocusMapInputWithStation = InputState.UNFOCUS_MAP_INPUT_WITH_STATION;
            if (state != unfocusMapInput && state != unfocusMapInputWithStation)
            {
                if (state != mapInput)
                {
                    if (station != null)
                    {
                        this.stateMachine.setState(InputState.UNFOCUS_WITH_STATION);
                    }
                    else
                    {
                        this.stateMachine.setState(InputState.UNFOCUS_WITHOUT_STATION);
                    }
                }
                else
                {
                    this.stateMachine.setState(mapInputWithStation);
                }
            }
            else if (station != null)
            {
                this.stateMachine.setState(unfocusMapInputWithStation);
            }
            else
            {
                this.stateMachine.setState(unfocusMapInput);
            }
        }
        else
        {
            this.stateMachine.setState(station != null ? mapInputWithStation : mapInput);
        }
        // Descriptions are refreshed after every bind, because the header text depends on the
        // station name.
        this.updateAccessibility();
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        StationInputListener listener = this.listener;
        // Reports each user edit as a query. It is skipped when no listener is set and while text
        // is being set by the code.
        if (listener != null && !this.ignoreTextChanges)
        {
            listener.onQueryChanged(s.toString());
        }
    }

    public void setMapModeUnfocused(boolean mapMode)
    {
        // Makes the same choice as refreshState, except that map mode comes from the argument
        // instead of the current state.
        if (mapMode == true)
        {
            if (this.station == null)
            {
                this.stateMachine.setState(InputState.UNFOCUS_MAP_INPUT);
            }
            else
            {
                this.stateMachine.setState(InputState.UNFOCUS_MAP_INPUT_WITH_STATION);
            }
        }
        else if (this.station == null)
        {
            this.stateMachine.setState(InputState.UNFOCUS_WITHOUT_STATION);
        }
        else
        {
            this.stateMachine.setState(InputState.UNFOCUS_WITH_STATION);
        }
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener)
    {
        // Only stores the listener; View.setOnClickListener is not called, so the listener is not
        // registered on the view.
        this.clickListener = listener;
    }

    public void setStation(Station station)
    {
        // All of the work happens in applyStation; bindStation reaches it through here.
        this.applyStation(station);
    }

    /**
     * The UNFOCUS states are resting states, and the two FOCUSED states follow whether the field
     * holds text. The four MAP_INPUT states are the ones isMapMode reports, and VOICE_LISTEN is
     * held while speech is being recognised.
     */
    public enum InputState
    {
        UNFOCUS_WITHOUT_STATION,
        UNFOCUS_WITH_STATION,
        FOCUSED_WITHOUT_TEXT,
        FOCUSED_WITH_TEXT,
        MAP_INPUT,
        UNFOCUS_MAP_INPUT,
        UNFOCUS_MAP_INPUT_WITH_STATION,
        MAP_INPUT_WITH_STATION,
        VOICE_LISTEN,
        // states SearchStateRenderer draws for a field that cannot be edited; this field never enters them
        CLEARING,
        DISABLED,
        FORCED_DISABLED;
    }

    /**
     * Callbacks from the field to its owner. onQueryChanged carries typed text and voice results
     * alike, and onEditStarted comes from requestInputFocus.
     */
    public interface StationInputListener
    {
        void onCleared();

        void onEditStarted();

        void onMapModeEntered();

        void onQueryChanged(String query);

        void onStationShown(Station station);

        void onMapModeExited();

        /** Called by SearchStateRenderer each time the field shows a focused or listening state. */
        default void onInputStateChanged() {
        }

        /** The action button's edit (5) and delete (2) kinds report through these. */
        default void onClearRequested() {
            onCleared();
        }

        /**
         * By default a voice request is reported as leaving map mode; as a default method it can
         * be overridden.
         */
        default void onVoiceRequested() {
            onMapModeExited();
        }
    }
}
