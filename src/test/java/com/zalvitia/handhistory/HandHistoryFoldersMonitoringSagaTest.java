/*
 * Drives the hand-history monitoring saga against a temporary tracked folder. Files found there
 * are copied into the data folder's handhistories folder and recorded as pending in the
 * repository. A batch of more than 300 new files is not copied at once: the saga asks through
 * NotificationsService, and the test answers by publishing CopyFileIgnorePaths or
 * CopyFilePendingPaths. Each start builds a fresh injector over the same data folder, which is how
 * a restart of the application is simulated.
 */
package com.zalvitia.handhistory;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Inject;
import com.google.inject.Injector;
import com.zalvitia.NotificationsService;
import com.zalvitia.TestData;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.flow.Store;
import com.zalvitia.handhistory.actions.CopyFileIgnorePaths;
import com.zalvitia.handhistory.actions.CopyFilePendingPaths;
import com.zalvitia.handhistory.locations.HandHistoryFileState;
import com.zalvitia.handhistory.locations.HandHistoryLocationsRepository;
import com.zalvitia.infrastructure.FlywayModule;
import com.zalvitia.infrastructure.GuiceModule;
import com.zalvitia.infrastructure.Settings;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HandHistoryFoldersMonitoringSagaTest {

    /** Records the question instead of showing the alert; the test answers through the dispatcher. */
    static class AskingRecorder extends NotificationsService {
        /**
         * Static, so it outlives each injector; the last test checks that it is empty when it
         * ends.
         */
        static final BlockingQueue<List<Path>> ASKED = new LinkedBlockingQueue<>();

        @Inject
        AskingRecorder(Dispatcher dispatcher) {
            super(dispatcher);
        }

        @Override
        public void createCopyContinueNotificationPopUp(List<Path> pathsInQuestion) {
            // Only records the paths, so nothing is copied or ignored until the test publishes an
            // answer.
            ASKED.add(pathsInQuestion);
        }
    }

    @TempDir
    Path tracked;
    private Path copies;
    private Injector injector;
    private Store store;
    private HandHistoryLocationsRepository repository;

    @BeforeEach
    void setUp() {
        copies = TestData.useTemporaryDataFolder().resolve("handhistories");
        // Set before start(), which is the only place an injector is built.
        System.setProperty(Settings.HAND_HISTORY_FOLDERS, tracked.toString());
    }

    @AfterEach
    void tearDown() throws Exception {
        System.clearProperty(Settings.HAND_HISTORY_FOLDERS);
        // Closes only the store built by the latest start; a test that starts twice closes its
        // first store itself.
        store.close();
        injector.getInstance(HandHistoryFoldersMonitoringSaga.class).close();
    }

    private void start() {
        injector = Guice.createInjector(new GuiceModule(), new FlywayModule(), new AbstractModule() {
            @Override
            protected void configure() {
                // Replaces the alert with the recorder, so the over-300 question lands in ASKED
                // instead of a window.
                bind(NotificationsService.class).to(AskingRecorder.class);
            }
        });
        repository = injector.getInstance(HandHistoryLocationsRepository.class);
        store = injector.getInstance(Store.class);
    }

    @Test
    void filesThereAtStartAndNewFilesAreCopiedAndPending() throws Exception {
        // Written before start, so the startup check finds it rather than the folder watching.
        Files.writeString(tracked.resolve("old.txt"), "hand 1");
        start();
        Files.writeString(tracked.resolve("new.txt"), "hand 2");

        // Both copies are awaited, and the list is sorted before comparing, so the order in which
        // the saga found them doesn't matter.
        await(() -> repository.findFilesPendingForSynchronisation().size() == 2);
        assertEquals(List.of(copies.resolve("new.txt"), copies.resolve("old.txt")),
                repository.findFilesPendingForSynchronisation().stream().sorted().toList());
        assertEquals("hand 2", Files.readString(copies.resolve("new.txt")));
        assertEquals("hand 1", Files.readString(copies.resolve("old.txt")));
    }

    @Test
    void atANewStartAKnownFileIsPendingAgainOnlyWhenItGrew() throws Exception {
        Path unchanged = Files.writeString(tracked.resolve("unchanged.txt"), "hand 1");
        Path grown = Files.writeString(tracked.resolve("grown.txt"), "hand 2");
        start();
        await(() -> repository.findFilesPendingForSynchronisation().size() == 2);
        // markFilesAsSent takes copy paths as strings, while findFileState below is keyed by the
        // source path.
        repository.markFilesAsSent(List.of(copies.resolve("unchanged.txt").toString(), copies.resolve("grown.txt").toString()));
        store.close();

        // The source of grown now differs from what was sent, while unchanged keeps its size.
        Files.writeString(grown, " hand 3", StandardOpenOption.APPEND);
        start();
        // Copied after the start's own check: once it is pending, the check is over.
        Files.writeString(tracked.resolve("later.txt"), "hand 4");

        await(() -> repository.findFilesPendingForSynchronisation().contains(copies.resolve("later.txt")));
        // unchanged is not pending again, grown is pending again, and later is copied as a new
        // file.
        assertEquals(List.of(copies.resolve("grown.txt"), copies.resolve("later.txt")),
                sorted(repository.findFilesPendingForSynchronisation()));
        // The copy is refreshed with the appended text, not just marked pending again.
        assertEquals("hand 2 hand 3", Files.readString(copies.resolve("grown.txt")));
        assertEquals(Optional.of(HandHistoryFileState.SENT), repository.findFileState(unchanged));
    }

    @Test
    void over300NewFilesAreCopiedOnlyOnParseAndIgnoredOnesAreNotAskedAgain() throws Exception {
        // 301 is the smallest count over 300; the names a000 to a300 sort in the order they were
        // written, so the sorted question can equal this list.
        List<Path> first = write("a", 301);
        start();
        Dispatcher dispatcher = injector.getInstance(Dispatcher.class);

        assertEquals(first, sorted(AskingRecorder.ASKED.poll(10, TimeUnit.SECONDS)));
        dispatcher.publish(new CopyFileIgnorePaths(first));
        await(() -> repository.findFileState(first.get(300)).equals(Optional.of(HandHistoryFileState.IGNORED)));

        // An ignored file that changes must not be asked about again, so the next question holds
        // only the b files.
        Files.writeString(first.get(0), "changed");
        List<Path> second = write("b", 301);
        assertEquals(second, sorted(AskingRecorder.ASKED.poll(10, TimeUnit.SECONDS)));
        // Nothing has been copied yet, not even the changed ignored file, because the copies
        // folder doesn't exist.
        assertFalse(Files.exists(copies));
        dispatcher.publish(new CopyFilePendingPaths(second));

        await(() -> repository.findFilesPendingForSynchronisation().size() == 301);
        try (var copied = Files.list(copies)) {
            // The copies folder holds exactly the 301 b files by name, and no third question came.
            assertEquals(second.stream().map(Path::getFileName).toList(), copied.map(Path::getFileName).sorted().toList());
        }
        assertEquals(0, AskingRecorder.ASKED.size());
    }

    private List<Path> write(String prefix, int count) throws IOException {
        List<Path> files = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // For prefix "a" and i = 7 this writes a007.txt holding "hand 7".
            files.add(Files.writeString(tracked.resolve(String.format("%s%03d.txt", prefix, i)), "hand " + i));
        }
        return files;
    }

    private static List<Path> sorted(List<Path> paths) {
        return paths.stream().sorted().toList();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        // Waits up to 200 × 50 ms, ten seconds, then checks once more so that a timeout fails the
        // test here.
        assertEquals(true, condition.getAsBoolean());
    }
}
