package com.zalvitia.main;

import com.zalvitia.flow.Action;
import com.zalvitia.logging.actions.LogSendingFailed;
import com.zalvitia.logging.actions.LogSendingFinished;
import com.zalvitia.logging.actions.LogSendingStarted;
import com.zalvitia.logging.data.LogSendingState;
import com.zalvitia.main.actions.MinimizeWindow;
import com.zalvitia.main.actions.ShowWindow;
import com.zalvitia.poolev.EvPoolStateReducer;
import com.zalvitia.settings.actions.ChangeInfoBoxFlag;
import com.zalvitia.settings.actions.SelectGGPokerRegionType;
import com.zalvitia.settings.actions.SelectInfoBoxType;
import com.zalvitia.sync.SynchronisationStatus;
import com.zalvitia.sync.actions.FilesSynchronisationFinished;
import com.zalvitia.sync.actions.HandsSynchronisationFinished;
import com.zalvitia.sync.actions.SynchronisationFailed;
import com.zalvitia.sync.actions.SynchronisationStarted;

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
        if (action instanceof SynchronisationStarted) {
            return state.copy().withSynchronisationStatus(SynchronisationStatus.SYNCHRONISATION);
        }
        if (action instanceof HandsSynchronisationFinished finished) {
            return synchronisationFinished(state, finished.message());
        }
        if (action instanceof FilesSynchronisationFinished finished) {
            return synchronisationFinished(state, finished.message());
        }
        if (action instanceof SynchronisationFailed) {
            return state.copy().withSynchronisationStatus(SynchronisationStatus.FAILED);
        }
        if (action instanceof LogSendingStarted) {
            return withLogSendingState(state, LogSendingState.STARTED);
        }
        if (action instanceof LogSendingFinished) {
            return withLogSendingState(state, LogSendingState.FINISHED);
        }
        if (action instanceof LogSendingFailed) {
            return withLogSendingState(state, LogSendingState.FAILED);
        }
        return state;
    }

    private static ApplicationState synchronisationFinished(ApplicationState state, String message) {
        return state.copy().withSynchronisationStatus(SynchronisationStatus.FINISHED).withSynchronisationMessage(message);
    }

    private static ApplicationState withLogSendingState(ApplicationState state, LogSendingState logSendingState) {
        return state.copy().withSettingsState(state.getSettingsState().copy().withLogSendingState(logSendingState));
    }
}
