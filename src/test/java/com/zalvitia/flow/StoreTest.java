/*
 * Checks the store's ordering with one recording saga. Each saga sees the state after the action
 * has been reduced, and an action that a saga publishes is handled only after the current one. One
 * MinimizeWindow goes through the dispatcher and one through store.apply, and each makes the saga
 * publish a ShowWindow.
 */
package com.zalvitia.flow;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.multibindings.Multibinder;
import com.zalvitia.TestData;
import com.zalvitia.infrastructure.FlywayModule;
import com.zalvitia.infrastructure.GuiceModule;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.main.actions.MinimizeWindow;
import com.zalvitia.main.actions.ShowWindow;
import com.zalvitia.menu.data.Tabs;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;

class StoreTest {

    /**
     * Written from the saga's thread and read by the test, hence the copy-on-write list.
     */
    static final List<String> SEEN = new CopyOnWriteArrayList<>();

    static class RecordingSaga implements Saga {
        private final Dispatcher dispatcher;

        @com.google.inject.Inject
        RecordingSaga(Dispatcher dispatcher) {
            this.dispatcher = dispatcher;
        }

        @Override
        public void update(Action action, ApplicationState state) {
            // Records the action's simple class name with the minimized flag of the state it was
            // handed, which shows whether reduction had already happened.
            SEEN.add(action.getClass().getSimpleName() + " minimized=" + state.isWindowMinimized());
            if (action instanceof MinimizeWindow) {
                dispatcher.publish(new ShowWindow());
            }
        }

        @Override
        public void close() {
        }
    }

    @Test
    void reducesBeforeSagasAndAppliesPublishedActionsAfterTheCurrentOne() throws Exception {
        TestData.useTemporaryDataFolder();
        Injector injector = Guice.createInjector(new GuiceModule(), new FlywayModule(), new AbstractModule() {
            @Override
            protected void configure() {
                Multibinder.newSetBinder(binder(), Saga.class).addBinding().to(RecordingSaga.class);
            }
        });
        Store store = injector.getInstance(Store.class);

        injector.getInstance(Dispatcher.class).publish(new MinimizeWindow());
        store.apply(new MinimizeWindow());
        // Waits up to 500 × 10 ms, five seconds, for both MinimizeWindows and both published
        // ShowWindows.
        for (int i = 0; i < 500 && SEEN.size() < 4; i++) {
            Thread.sleep(10);
        }

        // Both MinimizeWindows come before either ShowWindow, which proves that published actions
        // were queued behind the ones being handled.
        assertEquals(List.of("MinimizeWindow minimized=true", "MinimizeWindow minimized=true",
                "ShowWindow minimized=false", "ShowWindow minimized=false"), SEEN);
        assertEquals(false, store.getState().shouldHideThisTab(Tabs.SETTINGS));
        store.close();
    }
}
