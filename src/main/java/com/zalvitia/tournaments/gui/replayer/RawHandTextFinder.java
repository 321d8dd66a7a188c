/*
 * Scans every regular file under the data folder's handhistories folder in sorted path order. Each
 * file is read whole as UTF-8 and split into blocks only after the id has been found somewhere in
 * it. A missing folder, a failed listing or no match gives an empty result, and a file that cannot
 * be read is logged and skipped.
 */
package com.zalvitia.tournaments.gui.replayer;

import com.zalvitia.infrastructure.Settings;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Looks a hand up in the hand-history files copied into the data folder's "handhistories" folder.
 * Hands in those files are separated by blank lines; the first block that holds the hand's id as a
 * whole word is the hand's text.
 */
public final class RawHandTextFinder {

    private static final Logger LOG = LoggerFactory.getLogger(RawHandTextFinder.class);
    /**
     * Matches a line break, a line holding only spaces or tabs, another line break, then any
     * further whitespace, so "a\n  \n\n b" splits into "a" and "b".
     */
    private static final Pattern BLANK_LINES = Pattern.compile("\\R[ \\t]*\\R\\s*");

    private RawHandTextFinder() {
    }

    public static Optional<String> find(String gameId) {
        Path folder = Settings.dataFolder().resolve("handhistories");
        if (!Files.isDirectory(folder)) {
            return Optional.empty();
        }
        // No letter or digit may touch the id, so id 123 is not found inside 41234, and quoting
        // makes any regex characters in the id literal.
        Pattern id = Pattern.compile("(?<![0-9A-Za-z])" + Pattern.quote(gameId) + "(?![0-9A-Za-z])");
        List<Path> files;
        try (Stream<Path> walk = Files.walk(folder)) {
            // Sorting decides which file wins when several hold the hand. Walk errors can also
            // surface as UncheckedIOException while the stream is consumed, which is why both
            // exceptions are caught.
            files = walk.filter(Files::isRegularFile).sorted().collect(Collectors.toList());
        } catch (IOException | UncheckedIOException e) {
            LOG.error("Could not list {}", folder, e);
            return Optional.empty();
        }
        for (Path file : files) {
            String text;
            try {
                text = new String(Files.readAllBytes(file), StandardCharsets.UTF_8);
            } catch (IOException e) {
                LOG.error("Could not read {}", file, e);
                continue;
            }
            // A quick check on the whole file, so files without the id are never split.
            if (!id.matcher(text).find()) {
                continue;
            }
            for (String hand : BLANK_LINES.split(text)) {
                if (id.matcher(hand).find()) {
                    // The first matching block wins, even if later blocks also mention the id.
                    return Optional.of(hand.strip());
                }
            }
        }
        return Optional.empty();
    }
}
