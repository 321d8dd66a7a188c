/*
 * Work is split over three threads. The constructor records the configured folders, registers them
 * with a WatchService and queues a startup scan. A daemon monitor thread turns watch events into
 * batches of paths. One worker thread classifies and copies them, records them in the repository
 * and publishes HandHistoryFilesCopied. The player's answers arrive through update, which only
 * queues work on that same worker, so awaitingAnswer and every copy are handled on one thread, in
 * order, without locks.
 */
package com.zalvitia.handhistory;

import static java.nio.file.StandardWatchEventKinds.ENTRY_CREATE;
import static java.nio.file.StandardWatchEventKinds.ENTRY_MODIFY;
import static java.nio.file.StandardWatchEventKinds.OVERFLOW;

import com.zalvitia.NotificationsService;
import com.zalvitia.flow.Action;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.flow.Saga;
import com.zalvitia.handhistory.actions.CopyFileIgnorePaths;
import com.zalvitia.handhistory.actions.CopyFilePendingPaths;
import com.zalvitia.handhistory.actions.HandHistoryFilesCopied;
import com.zalvitia.handhistory.locations.HandHistoryFileState;
import com.zalvitia.handhistory.locations.HandHistoryLocationsRepository;
import com.zalvitia.infrastructure.Settings;
import com.zalvitia.main.ApplicationState;

import java.io.IOException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Watches the tracked hand-history folders (the files directly inside them). New files are copied
 * into the data folder's handhistories folder and recorded as pending for synchronisation; more
 * than 300 new files at once are copied only if the player chooses Parse, and recorded as ignored
 * on Ignore. A known file that changes (a hand history grows while a tournament runs) is copied
 * again and is pending again, unless it was ignored. At start, the files already in the folders
 * that are not known are taken as new, and a known file only when it changed since it was copied.
 */
@Singleton
public class HandHistoryFoldersMonitoringSaga implements Saga {

    private static final Logger LOG = LoggerFactory.getLogger(HandHistoryFoldersMonitoringSaga.class);

    /**
     * The limit applies only to the new files of one batch: 300 are copied at once, while 301 make
     * the player choose.
     */
    static final int MAX_FILES_WITHOUT_ASKING = 300;
    // Events are gathered until the folders are quiet for this long, or for at most MAX_BATCH_MILLIS.
    private static final long QUIET_MILLIS = 500;
    private static final long MAX_BATCH_MILLIS = 5000;

    private final HandHistoryLocationsRepository repository;
    private final NotificationsService notificationsService;
    private final Dispatcher dispatcher;
    private final Path copyFolder = Settings.dataFolder().resolve("handhistories");
    /**
     * Closed by close(); this makes the blocked take() in watch() throw
     * ClosedWatchServiceException, which ends the monitor thread.
     */
    private final WatchService watchService;
    // Copies and records run here one after another, off the store thread.
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> daemon(r, "hand-history-copy"));
    // New files the player was asked about; used by the worker only.
    private final Set<Path> awaitingAnswer = new HashSet<>();

    @Inject
    public HandHistoryFoldersMonitoringSaga(HandHistoryLocationsRepository repository,
            NotificationsService notificationsService, Dispatcher dispatcher) throws IOException {
        this.repository = repository;
        this.notificationsService = notificationsService;
        this.dispatcher = dispatcher;
        // Configured folders are added on every start, and the repository skips ones already
        // recorded. This saga never removes a folder, so it watches every folder ever configured.
        Settings.handHistoryFolders().forEach(repository::addTrackedFolder);
        watchService = FileSystems.getDefault().newWatchService();
        List<Path> folders = repository.findTrackedFolders();
        for (Path folder : folders) {
            try {
                // Only the folder itself is registered, so files in subfolders raise no events; a
                // folder that cannot be registered is logged and is still scanned once below.
                folder.register(watchService, ENTRY_CREATE, ENTRY_MODIFY);
                LOG.info("Watching hand-history folder {}", folder);
            } catch (IOException e) {
                LOG.error("Cannot watch hand-history folder {}", folder, e);
            }
        }
        // The scan is queued before the monitor thread starts, and the worker runs tasks in order,
        // so it is handled before any batch of events. A file seen by both is skipped the second
        // time, because it is then known and unchanged or awaiting an answer.
        worker.execute(() -> handle(filesIn(folders)));
        daemon(this::watch, "hand-history-monitor").start();
    }

    @Override
    public void update(Action action, ApplicationState state) {
        if (action instanceof CopyFilePendingPaths pending) {
            worker.execute(() -> {
                // Removed first, so later events for these files are handled normally again.
                pending.paths().forEach(awaitingAnswer::remove);
                pending.paths().forEach(this::copy);
                dispatcher.publish(new HandHistoryFilesCopied(pending.paths().size()));
            });
        }
        if (action instanceof CopyFileIgnorePaths ignored) {
            worker.execute(() -> {
                ignored.paths().forEach(awaitingAnswer::remove);
                // Stored as IGNORED, so handle() skips these files from now on, even when they
                // change.
                repository.saveIgnoredFiles(ignored.paths());
                LOG.info("{} hand-history files ignored", ignored.paths().size());
            });
        }
    }

    private void watch() {
        try {
            while (true) {
                // Blocks until some folder has events; the inner loop then gathers further keys
                // into the same batch.
                WatchKey key = watchService.take();
                Set<Path> paths = new LinkedHashSet<>();
                long end = System.currentTimeMillis() + MAX_BATCH_MILLIS;
                while (key != null) {
                    Path folder = (Path) key.watchable();
                    for (WatchEvent<?> event : key.pollEvents()) {
                        // OVERFLOW means events were lost, so every file of that folder is taken
                        // instead.
                        if (event.kind() == OVERFLOW) {
                            paths.addAll(filesIn(List.of(folder)));
                        } else {
                            // The event context is a name relative to the watched folder. The
                            // LinkedHashSet keeps one entry per file, in first-seen order, when a
                            // file is both created and modified.
                            paths.add(folder.resolve((Path) event.context()));
                        }
                    }
                    // Without reset the key is never signalled again, and the folder would report
                    // nothing more.
                    key.reset();
                    // Worked case: files changing every 200 ms keep the batch open until 5000 ms
                    // have passed, and later keys wait for the next take(). A 500 ms pause with no
                    // key ends the batch early.
                    key = System.currentTimeMillis() < end ? watchService.poll(QUIET_MILLIS, TimeUnit.MILLISECONDS) : null;
                }
                worker.execute(() -> handle(List.copyOf(paths)));
            }
        } catch (InterruptedException | ClosedWatchServiceException | RejectedExecutionException e) {
            // Reached when the thread is interrupted, when close() has closed the watch service,
            // or when the worker refuses the batch after shutdown.
            LOG.info("Hand-history folders are not watched any more");
        }
    }

    private void handle(List<Path> paths) {
        List<Path> newFiles = new ArrayList<>();
        int copied = 0;
        for (Path path : paths) {
            // Paths that are gone or are not regular files are dropped, as are new files the
            // player has already been asked about.
            if (!Files.isRegularFile(path) || awaitingAnswer.contains(path)) {
                continue;
            }
            Optional<HandHistoryFileState> state = repository.findFileState(path);
            if (state.isEmpty()) {
                newFiles.add(path);
            } else if (state.get() != HandHistoryFileState.IGNORED && changedSinceCopied(path)) {
                copy(path);
                copied++;
            }
        }
        // Worked case: 301 new and 2 changed known files copy the 2 at once, ask about the 301 and
        // publish HandHistoryFilesCopied(2).
        if (newFiles.size() > MAX_FILES_WITHOUT_ASKING) {
            LOG.info("{} new hand-history files: asking whether to parse them", newFiles.size());
            // Marked before the pop-up, so events for these files are skipped until an answer
            // action removes them.
            awaitingAnswer.addAll(newFiles);
            notificationsService.createCopyContinueNotificationPopUp(newFiles);
        } else {
            newFiles.forEach(this::copy);
            copied += newFiles.size();
        }
        if (copied > 0) {
            dispatcher.publish(new HandHistoryFilesCopied(copied));
        }
    }

    /**
     * Whether the file differs from its copy, or has none: an unchanged known file is left alone.
     */
    private boolean changedSinceCopied(Path source) {
        try {
            // Files.mismatch gives -1 only for equal contents. A grown hand history with an
            // unchanged start gives the old length, so it counts as changed. A missing copy throws
            // NoSuchFileException, which is an IOException.
            return Files.mismatch(source, copyOf(source)) != -1;
        } catch (IOException e) {
            return true;
        }
    }

    private Path copyOf(Path source) {
        return copyFolder.resolve(source.getFileName().toString());
    }

    private void copy(Path source) {
        try {
            Files.createDirectories(copyFolder);
            Path target = copyOf(source);
            // REPLACE_EXISTING lets a grown file overwrite its earlier copy.
            Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
            // Recorded only after the copy succeeded; an IOException skips this step, so the
            // repository keeps what it had for the file.
            repository.savePendingFile(source, target);
            LOG.debug("Copied hand-history file {}", source);
        } catch (IOException e) {
            LOG.error("Copying hand-history file {} failed", source, e);
        }
    }

    private static List<Path> filesIn(List<Path> folders) {
        List<Path> files = new ArrayList<>();
        for (Path folder : folders) {
            try (Stream<Path> list = Files.list(folder)) {
                // Lists only files directly inside the folder; a folder that cannot be listed is
                // logged, and the other folders are still listed.
                list.filter(Files::isRegularFile).forEach(files::add);
            } catch (IOException e) {
                LOG.error("Cannot list hand-history folder {}", folder, e);
            }
        }
        return files;
    }

    private static Thread daemon(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.setDaemon(true);
        return thread;
    }

    /**
     * Stops watching; calling it again does nothing.
     */
    @Override
    public void close() throws IOException {
        watchService.close();
        // shutdown lets queued copies finish but refuses new work.
        worker.shutdown();
    }
}
