/*
 * Runs the application's synchronisation sagas through a real store built by the application's
 * Guice modules, against a stub backend whose data lives in a fresh temporary directory. Each test
 * calls start(), which uses a temporary data folder and, for a signed-in user, sets the stable
 * user id system property before the injector is built. The test then publishes an action through
 * the Dispatcher and waits on the store's state. Outcomes are checked in the local repositories
 * and by fetching this test's user's tournaments from the backend. tearDown clears the user id and
 * closes the store so the next test starts signed out.
 */
package com.zalvitia.sync;

import static com.zalvitia.tournaments.records.PokerTournamentTable.TOURNAMENTS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerTrackerGame;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;
import com.jalviza.domain.game.ImmutableGame;
import com.zalvitia.TestData;
import com.zalvitia.filtering.filters.FilterOperation;
import com.zalvitia.filtering.filters.SimpleFieldFilter;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.flow.Store;
import com.zalvitia.handhistory.actions.HandHistoryFilesCopied;
import com.zalvitia.handhistory.locations.HandHistoryLocationsRepository;
import com.zalvitia.infrastructure.FlywayModule;
import com.zalvitia.infrastructure.GuiceModule;
import com.zalvitia.infrastructure.Settings;
import com.zalvitia.settings.actions.RequestTournamentsFromBackend;
import com.zalvitia.settings.actions.SynchronizeResultsRequested;
import com.zalvitia.tournaments.TournamentsRepository;

import java.io.IOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.StreamSupport;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The synchronisation pipelines through the store, against the stub backend.
 */
class TournamentSynchronisationSagaTest {

    private static StubBackend backend;
    private final UUID stable = UUID.randomUUID();
    /**
     * Truncated to milliseconds so tournaments read back from storage can be compared with equals
     * against those built here.
     */
    private final Instant now = Instant.now().truncatedTo(ChronoUnit.MILLIS);
    private Store store;

    @BeforeAll
    static void startBackend() throws IOException {
        backend = StubBackend.start(Files.createTempDirectory("stub"));
    }

    @AfterAll
    static void stopBackend() throws InterruptedException {
        backend.close();
    }

    @AfterEach
    void tearDown() throws Exception {
        // Cleared so a later test that starts signed out does not inherit this user id.
        System.clearProperty(Settings.STABLE_USER_ID);
        store.close();
    }

    private Injector start(boolean signedIn) {
        TestData.useTemporaryDataFolder();
        if (signedIn) {
            System.setProperty(Settings.STABLE_USER_ID, stable.toString());
        }
        Injector injector = Guice.createInjector(new GuiceModule(), new FlywayModule());
        store = injector.getInstance(Store.class);
        return injector;
    }

    /**
     * Ids of tournaments whose sent flag is false, sorted so assertions do not depend on query
     * order.
     */
    private static List<String> unsent(TournamentsRepository repository) {
        var filter = new SimpleFieldFilter<>(TOURNAMENTS.WAS_TOURNAMENT_SENT, FilterOperation.EQUALS_TO, false, Optional.empty());
        return repository.findAll(List.of(filter)).stream().map(PokerTournament::getTournamentId).sorted().toList();
    }

    /**
     * The tournaments are closeable, so they are read inside try-with-resources.
     */
    private List<String> onBackend(SynchronisationService service) {
        try (var tournaments = service.getTournamentsFromBackend(stable, Optional.empty())) {
            return StreamSupport.stream(tournaments.spliterator(), false).map(PokerTournament::getTournamentId).sorted().toList();
        }
    }

    @Test
    void requestedTournamentsAreStoredWithTheirHandsAndFlaggedSent() throws IOException {
        Injector injector = start(true);
        PokerTrackerGame hand = PokerTrackerGame.create("h1", PokerRoom.GG_POKER, "hero",
                ImmutableGame.builder().bigBlindSize(BigDecimal.TEN).heroName("hero").build(), Optional.of(5));
        PokerTournament played = TestData.tournament("7", PokerRoom.GG_POKER, "5", Currency.USD, now).withHands(hand);
        // The tournament, with one hand, is put on the backend directly, while the local database
        // starts empty.
        injector.getInstance(SynchronisationService.class).sendTournamentsToBackend(stable, List.of(played));

        // Asking from one minute before now includes the tournament, which starts at now.
        injector.getInstance(Dispatcher.class).publish(new RequestTournamentsFromBackend(Optional.of(now.minusSeconds(60))));

        var state = TestData.awaitState(store, s -> s.getSynchronisationStatus() == SynchronisationStatus.FINISHED);
        // The received tournament is stored with its hand, equal to what was sent, and already
        // flagged as sent.
        assertEquals(Optional.of("1 tournaments were received"), state.getSynchronisationMessage());
        TournamentsRepository repository = injector.getInstance(TournamentsRepository.class);
        assertEquals(List.of(played), repository.findAllWithHands(List.of()));
        assertEquals(List.of(), unsent(repository));
    }

    @Test
    void synchronizeResultsPushesTheLastSixtyDaysWithARealCurrency() {
        Injector injector = start(true);
        TournamentsRepository repository = injector.getInstance(TournamentsRepository.class);
        // Three stored tournaments: one with a real currency inside the sixty days, one in chips,
        // one 90 days old; all are saved and flagged sent first.
        List<PokerTournament> stored = List.of(TestData.tournament("1", PokerRoom.WINAMAX, "5", Currency.EUR, now),
                TestData.tournament("2", PokerRoom.WINAMAX, "5", Currency.CHIPS, now),
                TestData.tournament("3", PokerRoom.WINAMAX, "5", Currency.EUR, now.minus(90, ChronoUnit.DAYS)));
        repository.saveAllWithHands(stored);
        repository.flagAsSent(stored);

        // The assertions show the outcome: only "1" reaches the backend, "2" ends up unsent
        // because chips are not pushed, and "3", being older than sixty days, stays sent.
        injector.getInstance(Dispatcher.class).publish(new SynchronizeResultsRequested());

        // The wait matches on the message text rather than status, because an earlier message can
        // appear first.
        var state = TestData.awaitState(store, s -> s.getSynchronisationMessage().orElse("").contains("tournaments were sent"));
        assertEquals(Optional.of("1 tournaments were sent"), state.getSynchronisationMessage());
        assertEquals(List.of("1"), onBackend(injector.getInstance(SynchronisationService.class)));
        assertEquals(List.of("2"), unsent(repository));
    }

    @Test
    void pendingHandHistoryFilesAreReportedAndMarkedSent() throws IOException {
        Injector injector = start(true);
        HandHistoryLocationsRepository locations = injector.getInstance(HandHistoryLocationsRepository.class);
        Path copy = Files.writeString(Files.createTempFile("hh", ".txt"), "Hand #1");
        // The same path is passed for both arguments.
        locations.savePendingFile(copy, copy);

        // Reporting one copied file makes the sagas send the pending file and clear it from the
        // pending list.
        injector.getInstance(Dispatcher.class).publish(new HandHistoryFilesCopied(1));

        var state = TestData.awaitState(store, s -> s.getSynchronisationMessage().isPresent());
        assertEquals(Optional.of("1 files were sent"), state.getSynchronisationMessage());
        assertEquals(List.of(), locations.findFilesPendingForSynchronisation());
    }

    @Test
    void nothingGoesOutWithoutASignedInUser() throws Exception {
        Injector injector = start(false);
        TournamentsRepository repository = injector.getInstance(TournamentsRepository.class);
        repository.saveAllWithHands(List.of(TestData.tournament("1", PokerRoom.WINAMAX, "5", Currency.EUR, now)));

        injector.getInstance(Dispatcher.class).publish(new SynchronizeResultsRequested());
        // Nothing should happen, so there is no state to wait for; a fixed 2.5 second pause stands
        // in for a wait, after which status, the unsent flag and the backend are all checked as
        // unchanged.
        Thread.sleep(2500);

        assertEquals(SynchronisationStatus.NONE, store.getState().getSynchronisationStatus());
        assertEquals(List.of("1"), unsent(repository));
        assertTrue(onBackend(injector.getInstance(SynchronisationService.class)).isEmpty());
    }
}
