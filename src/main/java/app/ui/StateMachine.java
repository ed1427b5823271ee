/*
 * A small state machine over StationInputView.InputState values that starts at
 * UNFOCUS_WITHOUT_STATION. Transitions are registered as from/to pairs, each with an optional
 * action. setState runs the action of every matching transition, logs the change, notifies
 * listeners with the old and new states, and only then stores the new state. A change with no
 * registered transition is still applied and is only logged as unknown.
 */
package app.ui;

import logging.ErrorLogger;
import app.ticket.ui.StationInputView;
import java.util.ArrayList;
import java.util.HashSet;

public final class StateMachine<STATE> {

    public static final class Transition<STATE> {

        public final STATE from;

        public final STATE to;

        public final String name;

        public final TransitionAction<STATE> action;

        public Transition(TransitionAction action, StationInputView.InputState from, StationInputView.InputState to, String name) {

            this.from = (STATE) from;

            this.to = (STATE) to;

            this.action = action;

            this.name = name;

        }

    }

    public interface TransitionAction<STATE> {

        void perform(STATE from, STATE to);

    }

    public interface StateListener<STATE> {

        void onStateChanged(Object from, StationInputView.InputState to);

    }

    /**
     * Prefix for the log lines; it prints as null until it is set.
     */
    public String current;

    /**
     * Kept in insertion order. Duplicates are allowed, and each matching entry runs.
     */
    public final ArrayList<Transition> transitions = new ArrayList<>();

    public final HashSet<StateListener> listeners = new HashSet<>();

    public final STATE initialState;

    public STATE state;

    public StateMachine() {

        this.initialState = (STATE) StationInputView.InputState.UNFOCUS_WITHOUT_STATION;

        this.state = initialState;

    }

    public final void addTransition(String name, StationInputView.InputState from, StationInputView.InputState to) {

        transitions.add(new Transition(null, from, to, name));

    }

    public final void addTransitionAction(TransitionAction action, StationInputView.InputState from, StationInputView.InputState to, String name) {

        transitions.add(new Transition(action, from, to, name));

    }

    public final void setState(StationInputView.InputState state) {

        // Setting the current state again does nothing: no log, no action and no listener call.
        if (state == this.state) {

            return;

        }

        boolean found = false;

        // Every matching transition fires, not only the first, so two registrations of the same
        // pair run both actions.
        for (Transition t : transitions) {

            if (t.from.equals(this.state) && t.to.equals(state)) {

                ErrorLogger.logFormat(3, "FSM", "%s %s  %s -> %s", current, t.name, this.state.toString(), state.toString());

                found = true;

                if (t.action != null) {

                    t.action.perform(t.from, t.to);

                }

            }

        }

        if (!found) {

            ErrorLogger.logFormat(2, "FSM", "%s Unknow transition %s -> %s", current, this.state.toString(), state.toString());

        }

        // Listeners still see the old state as this.state, since the assignment comes after them.
        // Because listeners sit in a HashSet, the order in which they are called is unspecified.
        for (StateListener listener : listeners) {

            listener.onStateChanged(this.state, state);

        }

        this.state = (STATE) state;

    }


}
