/*
 * Helpers that point the application at a fresh temporary data folder, build fixed SPIN_3
 * tournaments, and block until the store emits a wanted state. Every test calls
 * useTemporaryDataFolder before building its injector, so everything created afterwards sees the
 * new folder.
 */
package com.zalvitia;

import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.tournament.GameType;
import com.jalviza.pokergamesparsers.data.tournament.ImmutablePokerTournament;
import com.zalvitia.flow.Store;
import com.zalvitia.infrastructure.Settings;
import com.zalvitia.main.ApplicationState;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/**
 * Shared test helpers: a fresh data folder, tournaments, waiting for the store.
 */
public final class TestData {

    private TestData() {
    }

    public static Path useTemporaryDataFolder() {
        try {
            Path folder = Files.createTempDirectory("zalvitia-test");
            // The folder is handed over through a JVM-wide system property, so it stays set for
            // later tests until another call replaces it.
            System.setProperty(Settings.DATA_FOLDER, folder.toString());
            return folder;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static ImmutablePokerTournament tournament(String id, PokerRoom room, String buyIn, Currency currency,
            Instant startDate) {
        // Rake is 7% of the buy-in and the prize pool is twice the buy-in, so buy-in "5" gives
        // rake 0.35 and prize pool 10. Position, chips and winnings are fixed, and callers change
        // them with methods such as withInitialChips.
        return ImmutablePokerTournament.builder()
                .tournamentId(id)
                .pokerRoom(room)
                .gameType(GameType.SPIN_3)
                .buyIn(new BigDecimal(buyIn))
                .rake(new BigDecimal(buyIn).multiply(new BigDecimal("0.07")))
                .currency(currency)
                .startDate(startDate)
                .prizePool(new BigDecimal(buyIn).multiply(BigDecimal.valueOf(2)))
                .heroFinishPosition("1")
                .initialChips(500)
                .allinAdjustedWinnings(new BigDecimal("150"))
                .build();
    }

    /**
     * The first state of the store that passes the test, waiting up to ten seconds.
     */
    public static ApplicationState awaitState(Store store, Predicate<ApplicationState> test) {
        // The timeout runs until the first state that passes the test; after ten seconds
        // blockingFirst throws instead of returning.
        return store.getStates().filter(test::test).timeout(10, TimeUnit.SECONDS).blockingFirst();
    }
}
