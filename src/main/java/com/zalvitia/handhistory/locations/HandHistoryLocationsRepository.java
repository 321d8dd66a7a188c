/*
 * Gives jOOQ access to the two tables through the injected DSLContext. absolute() turns every path
 * into a string before it is written or compared, so a relative and an absolute spelling of the
 * same file find the same row. Files are looked up by SOURCE_PATH, copies by COPY_PATH.
 */
package com.zalvitia.handhistory.locations;

import static com.zalvitia.handhistory.locations.records.HandHistoryFileTable.HAND_HISTORY_FILES;
import static com.zalvitia.handhistory.locations.records.HandHistoryFolderTable.HAND_HISTORY_FOLDERS;

import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import javax.inject.Inject;

import org.jooq.DSLContext;
import org.jooq.Record1;

/**
 * The tracked hand-history folders and the files known from them: copied into the data folder
 * and pending for synchronisation, sent to the backend, or ignored. Paths are kept absolute.
 */
public class HandHistoryLocationsRepository {

    private final DSLContext dslContext;

    @Inject
    public HandHistoryLocationsRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    public List<Path> findTrackedFolders() {
        // Read without ordering, so the list follows the database's row order.
        return dslContext.select(HAND_HISTORY_FOLDERS.PATH).from(HAND_HISTORY_FOLDERS)
                .fetch(r -> Path.of(r.value1()));
    }

    public void addTrackedFolder(Path folder) {
        // An insert that conflicts with an existing row is dropped, so adding the same folder
        // twice leaves one row.
        dslContext.insertInto(HAND_HISTORY_FOLDERS)
                .set(HAND_HISTORY_FOLDERS.PATH, absolute(folder))
                .onConflictDoNothing()
                .execute();
    }

    /**
     * The state of a file of a tracked folder; empty when the file is not known yet.
     */
    public Optional<HandHistoryFileState> findFileState(Path sourceFile) {
        // fetchOptional throws when more than one row matches, so SOURCE_PATH is expected to be
        // unique.
        return dslContext.select(HAND_HISTORY_FILES.STATE).from(HAND_HISTORY_FILES)
                .where(HAND_HISTORY_FILES.SOURCE_PATH.eq(absolute(sourceFile)))
                .fetchOptional(Record1::value1);
    }

    /**
     * Records the file as copied to copiedFile and pending for synchronisation.
     */
    public void savePendingFile(Path sourceFile, Path copiedFile) {
        // An upsert keyed on SOURCE_PATH, which SQLite accepts only when that column has a unique
        // index. A new file gets a row; a known file, even one that is SENT or IGNORED, gets the
        // new copy path and is PENDING again.
        dslContext.insertInto(HAND_HISTORY_FILES)
                .set(HAND_HISTORY_FILES.SOURCE_PATH, absolute(sourceFile))
                .set(HAND_HISTORY_FILES.COPY_PATH, absolute(copiedFile))
                .set(HAND_HISTORY_FILES.STATE, HandHistoryFileState.PENDING)
                .onConflict(HAND_HISTORY_FILES.SOURCE_PATH)
                .doUpdate()
                .set(HAND_HISTORY_FILES.COPY_PATH, absolute(copiedFile))
                .set(HAND_HISTORY_FILES.STATE, HandHistoryFileState.PENDING)
                .execute();
    }

    public void saveIgnoredFiles(List<Path> sourceFiles) {
        // One batch of upserts for all the files. An existing row keeps its COPY_PATH and only its
        // state changes, while a new row has no copy path.
        dslContext.batch(sourceFiles.stream()
                        .map(file -> dslContext.insertInto(HAND_HISTORY_FILES)
                                .set(HAND_HISTORY_FILES.SOURCE_PATH, absolute(file))
                                .set(HAND_HISTORY_FILES.STATE, HandHistoryFileState.IGNORED)
                                .onConflict(HAND_HISTORY_FILES.SOURCE_PATH)
                                .doUpdate()
                                .set(HAND_HISTORY_FILES.STATE, HandHistoryFileState.IGNORED))
                        .toList())
                .execute();
    }

    /**
     * The copies of the files still to be reported to the backend.
     */
    public List<Path> findFilesPendingForSynchronisation() {
        return dslContext.select(HAND_HISTORY_FILES.COPY_PATH).from(HAND_HISTORY_FILES)
                .where(HAND_HISTORY_FILES.STATE.eq(HandHistoryFileState.PENDING))
                .fetch(r -> Path.of(r.value1()));
    }

    /**
     * Flags the pending files with these absolute copy paths as sent; returns how many.
     */
    public int markFilesAsSent(List<String> absolutePaths) {
        // Only PENDING rows change, so paths already SENT or IGNORED are not counted: three paths
        // of which one is already SENT return 2. The strings must match the stored form exactly.
        return dslContext.update(HAND_HISTORY_FILES)
                .set(HAND_HISTORY_FILES.STATE, HandHistoryFileState.SENT)
                .where(HAND_HISTORY_FILES.COPY_PATH.in(absolutePaths))
                .and(HAND_HISTORY_FILES.STATE.eq(HandHistoryFileState.PENDING))
                .execute();
    }

    private static String absolute(Path path) {
        // toAbsolutePath resolves against the working directory without normalising, so a path
        // containing '..' is a different key from its normalised form.
        return path.toAbsolutePath().toString();
    }
}
