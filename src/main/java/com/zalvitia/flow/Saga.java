/*
 * Contract between the store and its side-effect handlers: update runs on the store's thread for
 * every action, and close runs when the store closes.
 */
package com.zalvitia.flow;

import com.zalvitia.main.ApplicationState;

/**
 * Reacts to actions after the store has reduced them, with the new state; side effects (database,
 * backend, files) live here and report back by publishing further actions.
 */
public interface Saga {

    void update(Action action, ApplicationState state);

    void close() throws Exception;
}
