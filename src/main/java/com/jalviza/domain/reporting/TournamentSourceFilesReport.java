/*
 * Turns a list of files into name and size pairs, read and written as JSON through the generated
 * classes.
 */
package com.jalviza.domain.reporting;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.File;
import java.util.List;

import org.immutables.value.Value;

/**
 * What the backend is told about hand-history files copied into the data folder: each file's
 * name and size.
 */
@Value.Immutable
@JsonSerialize(as = ImmutableTournamentSourceFilesReport.class)
@JsonDeserialize(as = ImmutableTournamentSourceFilesReport.class)
public abstract class TournamentSourceFilesReport {

    public static TournamentSourceFilesReport create(List<File> files) {
        return ImmutableTournamentSourceFilesReport.builder()
                .files(files.stream().map(f -> SourceFile.create(f.getName(), f.length())).toList())
                .build();
    }

    /**
     * In the order of the files passed to create.
     */
    public abstract List<SourceFile> getFiles();

    /**
     * One file's name and its length in bytes.
     */
    @Value.Immutable
    @JsonSerialize(as = ImmutableSourceFile.class)
    @JsonDeserialize(as = ImmutableSourceFile.class)
    public abstract static class SourceFile {

        public static SourceFile create(String name, long size) {
            return ImmutableSourceFile.builder().name(name).size(size).build();
        }

        public abstract String getName();

        public abstract long getSize();
    }
}
