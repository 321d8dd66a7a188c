/*
 * Serialises every state change through one executor thread. apply only queues the action; the
 * queued task reduces it with StateReducer, pushes the result to subscribers of getStates, then
 * calls each injected saga. The state field and the subject are written only on that thread, so
 * the reducer and the sagas never run concurrently.
 */
package com.zalvitia.flow;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.zalvitia.App;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.main.StateReducer;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the application state. Actions are applied one at a time, in the order they arrive, on
 * the store's own thread: each is reduced into a new state, the state is emitted, then every saga
 * gets the action with that state. An action a saga publishes is queued behind the current one.
 */
@Singleton
public class Store implements AutoCloseable {

    private static final Logger LOG = LoggerFactory.getLogger(Store.class);

    /**
     * Daemon, so actions still queued do not keep the JVM running at exit.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "store");
        thread.setDaemon(true);
        return thread;
    });
    private final BehaviorSubject<ApplicationState> states;
    private final Set<Saga> sagas;
    private ApplicationState state;

    @Inject
    public Store(ApplicationState initialState, Set<Saga> sagas) {
        this.state = initialState;
        this.sagas = sagas;
        this.states = BehaviorSubject.createDefault(initialState);
    }

    public void apply(Action action) {
        // Returns at once, so getState() called right after may still give the state from before
        // this action.
        executor.execute(() -> reduceAndRunSagas(action));
    }

    private void reduceAndRunSagas(Action action) {
        LOG.debug("Applying {}", action);
        try {
            // When the reducer throws, the old state is kept, nothing is emitted and no saga sees
            // the action.
            state = StateReducer.reduce(state, action);
        } catch (RuntimeException e) {
            LOG.error("Reducing {} failed", action, e);
            return;
        }
        if (App.shouldWriteState()) {
            LOG.info("State after {}: {}", action, state);
        }
        states.onNext(state);
        for (Saga saga : sagas) {
            // A RuntimeException from one saga is logged, and the sagas after it still get the
            // action.
            try {
                saga.update(action, state);
            } catch (RuntimeException e) {
                LOG.error("Saga {} failed on {}", saga.getClass().getSimpleName(), action, e);
            }
        }
    }

    /**
     * The current state first, then each new one, on the store's thread.
     */
    public Observable<ApplicationState> getStates() {
        return states;
    }

    public ApplicationState getState() {
        return state;
    }

    public Set<Saga> getSagas() {
        return sagas;
    }

    @Override
    public void close() throws Exception {
        // After shutdown, apply throws RejectedExecutionException, while actions already queued
        // still run.
        executor.shutdown();
        for (Saga saga : sagas) {
            saga.close();
        }
    }
}
