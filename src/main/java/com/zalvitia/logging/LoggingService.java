/*
 * Zips the log files changed after a cutoff and uploads them to a URL that the backend hands out
 * for the player's stable user id. A SendLogsRequested action starts a seven-day send on a
 * background thread and publishes LogSendingStarted before the work, then LogSendingFinished or
 * LogSendingFailed after it. sendActiveLogs uses the program's start time as the cutoff and runs
 * on the caller's thread. Without a user id, nothing is zipped or sent.
 */
package com.zalvitia.logging;

import com.zalvitia.flow.Action;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.flow.Saga;
import com.zalvitia.infrastructure.Settings;
import com.zalvitia.logging.actions.LogSendingFailed;
import com.zalvitia.logging.actions.LogSendingFinished;
import com.zalvitia.logging.actions.LogSendingStarted;
import com.zalvitia.login.CredentialsProvider;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.settings.actions.SendLogsRequested;
import com.zalvitia.sync.SynchronisationService;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sends the log files of the data folder's logs (logback.xml) to the backend as a zip, to the URL
 * the backend gives for the signed-in player: the past week's files on SendLogsRequested, the
 * files written during this run on sendActiveLogs(). Nothing is sent while nobody is signed in.
 */
@Singleton
public class LoggingService implements Saga {

    private static final Logger LOG = LoggerFactory.getLogger(LoggingService.class);

    private final Dispatcher dispatcher;
    private final SynchronisationService synchronisationService;
    private final CredentialsProvider credentialsProvider;
    /**
     * Taken when the singleton is built; sendActiveLogs uses it as the cutoff for "this run".
     */
    private final Instant started = Instant.now();
    /**
     * A single daemon thread: requested sends run one after another, and a pending send does not
     * keep the JVM alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "log-sending");
        thread.setDaemon(true);
        return thread;
    });

    @Inject
    public LoggingService(Dispatcher dispatcher, SynchronisationService synchronisationService,
            CredentialsProvider credentialsProvider) {
        this.dispatcher = dispatcher;
        this.synchronisationService = synchronisationService;
        this.credentialsProvider = credentialsProvider;
    }

    /**
     * Also read by LogsFolderDefiner, so the folder that logback writes to and the folder this
     * class zips are the same.
     */
    public static Path logsFolder() {
        return Settings.dataFolder().resolve("logs");
    }

    @Override
    public void update(Action action, ApplicationState state) {
        if (!(action instanceof SendLogsRequested)) {
            return;
        }
        // The user comes from the state passed with the action, not from credentialsProvider as in
        // sendActiveLogs.
        Optional<UUID> stableUserId = state.getLoginState().getStableUserId();
        if (stableUserId.isEmpty()) {
            LOG.info("Nobody is signed in: the logs are not sent");
            return;
        }
        // Published before the task is queued, so the state shows STARTED before any FINISHED or
        // FAILED.
        dispatcher.publish(new LogSendingStarted());
        executor.execute(() -> {
            try {
                // The cutoff is taken when the task runs, not when the action arrived.
                sendLogs(stableUserId.get(), Instant.now().minus(7, ChronoUnit.DAYS));
                dispatcher.publish(new LogSendingFinished());
            } catch (Exception e) {
                LOG.error("Sending the logs failed", e);
                dispatcher.publish(new LogSendingFailed());
            }
        });
    }

    /**
     * Sends the log files written since the program started, when a player is signed in; waits
     * for the upload.
     */
    public void sendActiveLogs() {
        // Blocks the caller until the upload ends. A failure is only logged and publishes no
        // action.
        credentialsProvider.getStableUserId().ifPresent(stableUserId -> {
            try {
                sendLogs(stableUserId, started);
            } catch (Exception e) {
                LOG.error("Sending the active logs failed", e);
            }
        });
    }

    /**
     * Only the folder's top-level regular files are taken, sorted by path. When none match, an
     * empty zip is still uploaded.
     */
    private void sendLogs(UUID stableUserId, Instant modifiedSince) throws IOException {
        List<Path> files;
        // The directory stream is closed by try-with-resources before the zip is written.
        try (Stream<Path> list = Files.list(logsFolder())) {
            files = list.filter(file -> Files.isRegularFile(file) && modifiedAfter(file, modifiedSince)).sorted().toList();
        }
        // The archive is built in a temp file because the upload takes a File.
        Path zip = Files.createTempFile("zalvitia-logs", ".zip");
        try {
            // The zip is closed before the upload starts, so the archive is complete when it is
            // sent.
            try (ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(zip))) {
                for (Path file : files) {
                    // Entries are named by file name only, so folder paths are not stored in the
                    // archive.
                    out.putNextEntry(new ZipEntry(file.getFileName().toString()));
                    Files.copy(file, out);
                    out.closeEntry();
                }
            }
            // Asks the backend for the upload URL for this user; the returned message is that URL.
            String url = synchronisationService.getLogUploadURL(stableUserId).getMessage();
            synchronisationService.sendLogArchiveToTheBackend(url, zip.toFile());
            LOG.info("Sent {} log files", files.size());
        } finally {
            // Runs whether or not the upload worked, so temp archives do not pile up.
            Files.deleteIfExists(zip);
        }
    }

    private static boolean modifiedAfter(Path file, Instant instant) {
        try {
            return Files.getLastModifiedTime(file).toInstant().isAfter(instant);
        } catch (IOException e) {
            // A file whose time cannot be read counts as not modified, so it is left out and does
            // not fail the whole send.
            return false;
        }
    }

    @Override
    public void close() {
        // Accepts no new sends; a task already queued still runs unless the JVM exits first.
        executor.shutdown();
    }
}
