/*
 * Exercises the location repository directly. Pending rows pair a source file with its copy,
 * markFilesAsSent matches by copy path, and findFileState looks a file up by its source path.
 */
package com.zalvitia.handhistory.locations;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.inject.Guice;
import com.zalvitia.TestData;
import com.zalvitia.infrastructure.FlywayModule;
import com.zalvitia.infrastructure.GuiceModule;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class HandHistoryLocationsRepositoryTest {

    @Test
    void pendingCopiesAreSentOnceAndAChangedFileIsPendingAgain() {
        Path data = TestData.useTemporaryDataFolder();
        var repository = Guice.createInjector(new GuiceModule(), new FlywayModule())
                .getInstance(HandHistoryLocationsRepository.class);
        Path source = Path.of("/hh/folder");
        Path copies = data.resolve("handhistories");
        repository.savePendingFile(source.resolve("a.txt"), copies.resolve("a.txt"));
        repository.savePendingFile(source.resolve("b.txt"), copies.resolve("b.txt"));
        // c.txt is stored as ignored and has no copy.
        repository.saveIgnoredFiles(List.of(source.resolve("c.txt")));

        assertEquals(List.of(copies.resolve("a.txt"), copies.resolve("b.txt")), repository.findFilesPendingForSynchronisation());
        // Returns the number of rows it changed: a.txt counts, while /elsewhere/c.txt matches no
        // copy path.
        assertEquals(1, repository.markFilesAsSent(List.of(copies.resolve("a.txt").toString(), "/elsewhere/c.txt")));
        // a.txt is already sent, so nothing changes and the count is 0.
        assertEquals(0, repository.markFilesAsSent(List.of(copies.resolve("a.txt").toString())));
        assertEquals(List.of(copies.resolve("b.txt")), repository.findFilesPendingForSynchronisation());
        assertEquals(Optional.of(HandHistoryFileState.SENT), repository.findFileState(source.resolve("a.txt")));
        assertEquals(Optional.of(HandHistoryFileState.IGNORED), repository.findFileState(source.resolve("c.txt")));
        // A file that was never saved has no state at all.
        assertEquals(Optional.empty(), repository.findFileState(source.resolve("d.txt")));

        // Saving a sent file as pending again puts it back in the pending list next to b.txt.
        repository.savePendingFile(source.resolve("a.txt"), copies.resolve("a.txt"));
        assertEquals(2, repository.findFilesPendingForSynchronisation().size());
    }
}
