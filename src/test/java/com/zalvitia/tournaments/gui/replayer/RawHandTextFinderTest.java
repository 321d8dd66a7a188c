/*
 * Points the data folder at a temporary directory and checks that RawHandTextFinder.find returns
 * the raw text block of a hand id from the files under "handhistories", or empty when there are no
 * files or no exact match.
 */
package com.zalvitia.tournaments.gui.replayer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalvitia.infrastructure.Settings;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RawHandTextFinderTest {

    @TempDir
    Path dataFolder;

    @AfterEach
    void resetDataFolder() {
        // The property is global to the JVM, so it is cleared to keep it from leaking into other
        // tests.
        System.clearProperty(Settings.DATA_FOLDER);
    }

    @Test
    void findsTheBlockOfTheHandInTheCopiedFiles() throws IOException {
        System.setProperty(Settings.DATA_FOLDER, dataFolder.toString());
        assertEquals(Optional.empty(), RawHandTextFinder.find("1002"));

        Path folder = Files.createDirectories(dataFolder.resolve("handhistories").resolve("room"));
        // "#10020" starts with "1002", so this file checks that ids must match exactly, not by
        // prefix.
        Files.writeString(folder.resolve("a.txt"), "Hand #10020 start\nseat 1\n");
        Files.writeString(folder.resolve("b.txt"),
                "Hand #1001 start\nseat 1\n\r\n\r\nHand #1002 start\nseat 2\nsummary\n\n\nHand #1003 start\n");

        // The block stops at the first blank line and drops the trailing newlines. The "\r\n"
        // separator in b.txt also counts as a blank line.
        assertEquals(Optional.of("Hand #1002 start\nseat 2\nsummary"), RawHandTextFinder.find("1002"));
        assertEquals(Optional.empty(), RawHandTextFinder.find("100"));
    }
}
