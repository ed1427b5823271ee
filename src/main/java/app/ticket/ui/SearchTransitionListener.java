/*
 * Transition action for SearchView's state machine that calls onInputStateChanged on the view's
 * listener for every transition. Both kind branches do the same work: they cast the from and to
 * states to SearchView.InputState, which throws ClassCastException for another type, and never use
 * the results.
 */
package app.ticket.ui;

import app.ui.StateMachine;

public final class SearchTransitionListener implements StateMachine.TransitionAction {
    public final int kind;
    public final SearchView searchView;

    public SearchTransitionListener(SearchView searchView, int kind) {
        this.kind = kind;
        this.searchView = searchView;
    }

    @Override
    public final void onStateTransition(Object from, Object to) {
        switch (kind) {
            case 0:
                SearchView.InputState inputState = (SearchView.InputState) from;
                SearchView.InputState inputState2 = (SearchView.InputState) to;
                this.searchView.listener.onInputStateChanged();
                return;
            default:
                SearchView.InputState inputState3 = (SearchView.InputState) from;
                SearchView.InputState inputState4 = (SearchView.InputState) to;
                this.searchView.listener.onInputStateChanged();
                return;
        }
    }
}
