/*
 * Builds the whole program from the Guice modules on a temporary data folder with the JavaFX
 * toolkit started. It checks which sagas the store holds, then publishes a synchronisation result
 * and waits for the window's status label to show it.
 */
package com.zalvitia;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.flow.Saga;
import com.zalvitia.handhistory.HandHistoryFoldersMonitoringSaga;
import com.zalvitia.infrastructure.FlywayModule;
import com.zalvitia.infrastructure.GuiceModule;
import com.zalvitia.logging.LoggingService;
import com.zalvitia.poolev.PoolEvSaga;
import com.zalvitia.settings.SettingsSaga;
import com.zalvitia.sync.TournamentSynchronisationSaga;
import com.zalvitia.sync.actions.HandsSynchronisationFinished;

import java.util.Set;
import java.util.stream.Collectors;

import javafx.scene.control.Label;

import org.junit.jupiter.api.Test;

class EnvironmentTest {

    @Test
    void theInjectorBuildsTheProgramAndTheWindowFollowsTheStore() throws Exception {
        TestData.useTemporaryDataFolder();
        Fx.start();
        Injector injector = Guice.createInjector(new GuiceModule(), new FlywayModule());
        // Created through Fx.call, on the JavaFX thread, because the environment comes with a
        // window.
        Environment environment = Fx.call(() -> injector.getInstance(Environment.class));

        Set<Class<?>> sagas = environment.getStore().getSagas().stream().map(Saga::getClass).collect(Collectors.toSet());
        assertEquals(Set.of(PoolEvSaga.class, TournamentSynchronisationSaga.class, HandHistoryFoldersMonitoringSaga.class,
                LoggingService.class, SettingsSaga.class), sagas);

        injector.getInstance(Dispatcher.class).publish(new HandsSynchronisationFinished("3 tournaments were sent", 3));
        Label status = (Label) environment.getWindow().lookup("#synchronisationStatus");
        String text = "";
        // The event is shown asynchronously, so the label is read on the JavaFX thread every 10 ms
        // for up to 500 tries, about five seconds.
        for (int i = 0; i < 500 && !text.endsWith("sent"); i++) {
            Thread.sleep(10);
            text = Fx.call(status::getText);
        }
        assertEquals("Synchronisation: FINISHED - 3 tournaments were sent", text);
        environment.close();
    }
}
