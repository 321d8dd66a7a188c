/*
 * Feeds synchronisation actions through StateReducer.reduce one at a time, each call taking the
 * previous result, and checks the status and the message that is kept.
 */
package com.zalvitia.main;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalvitia.login.LoginState;
import com.zalvitia.poolev.ImmutableEvPoolState;
import com.zalvitia.settings.SettingsState;
import com.zalvitia.settings.data.InfoBoxSettingsProvider;
import com.zalvitia.sync.SynchronisationStatus;
import com.zalvitia.sync.actions.FilesSynchronisationFinished;
import com.zalvitia.sync.actions.HandsSynchronisationFinished;
import com.zalvitia.sync.actions.SynchronisationFailed;
import com.zalvitia.sync.actions.SynchronisationStarted;

import java.util.Optional;

import org.junit.jupiter.api.Test;

class StateReducerTest {

    @Test
    void synchronisationStatusFollowsThePipelinesAndKeepsTheLastFinishedMessage() {
        // Builds a starting state from an empty login option, default info-box settings and an
        // empty pool state.
        ApplicationState state = ApplicationState.create(LoginState.create(Optional.empty()),
                SettingsState.create(new InfoBoxSettingsProvider()), ImmutableEvPoolState.builder().build());

        state = StateReducer.reduce(state, new SynchronisationStarted());
        assertEquals(SynchronisationStatus.SYNCHRONISATION, state.getSynchronisationStatus());

        // Hands finishing sets FINISHED and stores its message; the count 3 is not checked here.
        state = StateReducer.reduce(state, new HandsSynchronisationFinished("3 tournaments were sent", 3));
        assertEquals(SynchronisationStatus.FINISHED, state.getSynchronisationStatus());
        assertEquals(Optional.of("3 tournaments were sent"), state.getSynchronisationMessage());

        // Starts again and then fails; FAILED leaves the last finished message in place rather
        // than clearing it.
        state = StateReducer.reduce(StateReducer.reduce(state, new SynchronisationStarted()), new SynchronisationFailed());
        assertEquals(SynchronisationStatus.FAILED, state.getSynchronisationStatus());
        assertEquals(Optional.of("3 tournaments were sent"), state.getSynchronisationMessage());

        // The files pipeline finishing also sets FINISHED, and it replaces the hands message with
        // its own.
        state = StateReducer.reduce(state, new FilesSynchronisationFinished("2 files were sent"));
        assertEquals(SynchronisationStatus.FINISHED, state.getSynchronisationStatus());
        assertEquals(Optional.of("2 files were sent"), state.getSynchronisationMessage());
    }
}
