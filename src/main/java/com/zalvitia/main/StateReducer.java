package com.zalvitia.main;

import com.zalvitia.flow.Action;
import com.zalvitia.main.actions.MinimizeWindow;
import com.zalvitia.main.actions.ShowWindow;
import com.zalvitia.poolev.EvPoolStateReducer;
import com.zalvitia.settings.actions.ChangeInfoBoxFlag;
import com.zalvitia.settings.actions.SelectGGPokerRegionType;
import com.zalvitia.settings.actions.SelectInfoBoxType;

/**
 * Reduces an action into the next application state; actions that change nothing return the
 * state as it is.
 */
public final class StateReducer {

    private StateReducer() {
    }

    public static ApplicationState reduce(ApplicationState state, Action action) {
        state = state.copy().withEvPoolState(EvPoolStateReducer.reduce(state.getEvPoolState(), action));
        if (action instanceof MinimizeWindow) {
            return state.copy().withWindowMinimized(true);
        }
        if (action instanceof ShowWindow) {
            return state.copy().withWindowMinimized(false);
        }
        if (action instanceof SelectGGPokerRegionType select) {
            return state.copy().withSettingsState(state.getSettingsState().copy().withGGPokerRegionType(select.ggPokerRegionType()));
        }
        if (action instanceof SelectInfoBoxType select) {
            return state.copy().withSettingsState(state.getSettingsState().copy().withInfoBoxType(select.infoBoxType()));
        }
        if (action instanceof ChangeInfoBoxFlag change) {
            return state.copy().withSettingsState(change.flag().withShown(state.getSettingsState(), change.shown()));
        }
        return state;
    }
}
