/*
 * Checks that SendLogsRequested zips the recent log files of the data folder and uploads them to a
 * StubBackend under the stable user id. Meanwhile the log-sending state goes from NONE through
 * STARTED to FINISHED. The test switches logback to the production configuration so that real log
 * files are written. tearDown restores the test configuration and clears the user id.
 */
package com.zalvitia.logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.qos.logback.classic.LoggerContext;
import ch.qos.logback.classic.joran.JoranConfigurator;
import com.google.inject.Guice;
import com.zalvitia.TestData;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.flow.Store;
import com.zalvitia.infrastructure.FlywayModule;
import com.zalvitia.infrastructure.GuiceModule;
import com.zalvitia.infrastructure.Settings;
import com.zalvitia.logging.data.LogSendingState;
import com.zalvitia.settings.actions.SendLogsRequested;
import com.zalvitia.sync.StubBackend;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.slf4j.LoggerFactory;

class LoggingServiceTest {

    @TempDir
    Path backendData;

    @AfterEach
    void tearDown() throws Exception {
        System.clearProperty(Settings.STABLE_USER_ID);
        configureLogback("/logback-test.xml");
    }

    @Test
    void sendLogsRequestedUploadsTheWeeksLogFilesAsAZip() throws Exception {
        Path data = TestData.useTemporaryDataFolder();
        UUID stable = UUID.randomUUID();
        System.setProperty(Settings.STABLE_USER_ID, stable.toString());
        // The production configuration is what writes zalvitia.log, which the zip is expected to
        // contain with this line.
        configureLogback("/logback.xml");
        LoggerFactory.getLogger(LoggingServiceTest.class).info("A line for the backend");
        // These writes don't create the logs folder, so they rely on it existing once the line
        // above has been logged.
        Path old = Files.writeString(data.resolve("logs/zalvitia.2020-01-01.log"), "old");
        // Set eight days back, so by modification time it falls outside the week and is left out
        // of the zip, even though both file names look equally old.
        Files.setLastModifiedTime(old, FileTime.from(Instant.now().minus(8, ChronoUnit.DAYS)));
        Files.writeString(data.resolve("logs/zalvitia.2020-01-02.log"), "yesterday");

        try (StubBackend backend = StubBackend.start(backendData)) {
            var injector = Guice.createInjector(new GuiceModule(), new FlywayModule());
            Store store = injector.getInstance(Store.class);
            List<LogSendingState> states = new ArrayList<>();
            // distinctUntilChanged keeps one entry per state change, so the list reads exactly
            // NONE, STARTED, FINISHED.
            store.getStates().map(s -> s.getSettingsState().getLogSendingState()).distinctUntilChanged().subscribe(states::add);

            injector.getInstance(Dispatcher.class).publish(new SendLogsRequested());
            // Waits for any end state other than STARTED or NONE, so a failure state would also
            // end the wait and then show up in the assertion below.
            TestData.awaitState(store, s -> s.getSettingsState().getLogSendingState() != LogSendingState.STARTED
                    && s.getSettingsState().getLogSendingState() != LogSendingState.NONE);
            store.close();

            assertEquals(List.of(LogSendingState.NONE, LogSendingState.STARTED, LogSendingState.FINISHED), states);
        }
        Map<String, String> entries = new TreeMap<>();
        // The stub stores uploads under uploads/logs/<stable id>, and the first file found there
        // is taken as the zip.
        try (var uploads = Files.list(backendData.resolve("uploads/logs").resolve(stable.toString()))) {
            try (var zip = new ZipInputStream(Files.newInputStream(uploads.findFirst().orElseThrow()))) {
                for (var entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                    // A TreeMap keeps the entry names sorted, so the key comparison does not
                    // depend on the order inside the zip.
                    entries.put(entry.getName(), new String(zip.readAllBytes()));
                }
            }
        }
        assertEquals(List.of("zalvitia.2020-01-02.log", "zalvitia.log"), List.copyOf(entries.keySet()));
        assertTrue(entries.get("zalvitia.log").contains("LoggingServiceTest - A line for the backend"));
    }

    private static void configureLogback(String resource) throws Exception {
        LoggerContext context = (LoggerContext) LoggerFactory.getILoggerFactory();
        // reset drops the appenders of the current configuration before the resource is loaded, so
        // the two configurations don't stack.
        context.reset();
        JoranConfigurator configurator = new JoranConfigurator();
        configurator.setContext(context);
        configurator.doConfigure(LoggingServiceTest.class.getResource(resource));
    }
}
