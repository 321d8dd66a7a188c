/*
 * Static accessors that read their setting on every call, with nothing cached, so the next call
 * sees a changed property.
 */
package com.zalvitia.infrastructure;

import com.google.common.base.Splitter;
import com.google.common.base.Strings;

import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * The program's settings, read from environment variables (README). A JVM system property of the
 * same name takes precedence, so one run can point the program elsewhere.
 */
public final class Settings {

    /**
     * Each name serves both as an environment variable and as a system property.
     */
    public static final String DATA_FOLDER = "ZALVITIA_DATA_FOLDER";
    public static final String BACKEND_URL = "ZALVITIA_BACKEND_URL";
    public static final String STABLE_USER_ID = "ZALVITIA_STABLE_USER_ID";
    public static final String HAND_HISTORY_FOLDERS = "ZALVITIA_HAND_HISTORY_FOLDERS";

    private Settings() {
    }

    /**
     * Database, logs and copied hand histories; ~/.zalvitia by default.
     */
    public static Path dataFolder() {
        return read(DATA_FOLDER).map(Path::of)
                .orElse(Path.of(System.getProperty("user.home"), ".zalvitia"));
    }

    /**
     * The backend's base URL without a trailing slash; the stub backend on this machine by default.
     */
    public static String backendUrl() {
        // The regex strips every trailing slash, so a value ending in '//' loses both.
        return read(BACKEND_URL).orElse("http://localhost:8080").replaceAll("/+$", "");
    }

    /**
     * The signed-in player's stable user id; empty when nobody is signed in.
     */
    public static Optional<UUID> stableUserId() {
        // A value that is not a UUID makes UUID.fromString throw IllegalArgumentException on every
        // call.
        return read(STABLE_USER_ID).map(UUID::fromString);
    }

    /**
     * Hand-history folders to track, separated like the PATH (';' on Windows, ':' elsewhere);
     * none by default.
     */
    public static List<Path> handHistoryFolders() {
        // Pieces are trimmed and empty ones dropped: on Linux ' /a : /b ::' gives [/a, /b].
        return read(HAND_HISTORY_FOLDERS)
                .map(value -> Splitter.on(File.pathSeparator).trimResults().omitEmptyStrings()
                        .splitToStream(value).map(Path::of).toList())
                .orElse(List.of());
    }

    private static Optional<String> read(String name) {
        // The environment value is only the default passed to getProperty, so a set property wins;
        // an empty value counts as unset.
        String value = System.getProperty(name, System.getenv(name));
        return Optional.ofNullable(Strings.emptyToNull(value));
    }
}
