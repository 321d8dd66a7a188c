/*
 * Lets sagas and other code publish actions without holding the Store, which is fetched through
 * the provider on every call; publish only queues the action and returns before it is reduced.
 */
package com.zalvitia.flow;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

/**
 * Publishes actions to the store from any thread. The store is reached through a provider, since
 * the sagas that the store holds publish through this dispatcher too.
 */
@Singleton
public class Dispatcher {

    private final Provider<Store> store;

    @Inject
    public Dispatcher(Provider<Store> store) {
        this.store = store;
    }

    public void publish(Action action) {
        store.get().apply(action);
    }
}
