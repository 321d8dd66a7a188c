/*
 * Checks TournamentsRepository against a fresh database for every test, made by a new injector
 * over a temporary data folder. setUp saves three tournaments with hands: one with a single hand,
 * one in chips, and one 90 days old whose buy-in "5.00" has a different scale from "5". The tests
 * cover filtering, saving without hands, and the sent flags that decide what synchronisation
 * sends.
 */
package com.zalvitia.tournaments;

import static com.zalvitia.tournaments.records.PokerTournamentTable.TOURNAMENTS;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.inject.Guice;
import com.jalviza.domain.Card;
import com.jalviza.domain.game.ImmutableGame;
import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerTrackerGame;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;
import com.zalvitia.TestData;
import com.zalvitia.filtering.filters.FilterOperation;
import com.zalvitia.filtering.filters.GamesFilter;
import com.zalvitia.filtering.filters.SimpleFieldFilter;
import com.zalvitia.infrastructure.FlywayModule;
import com.zalvitia.infrastructure.GuiceModule;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Optional;
import java.util.stream.StreamSupport;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TournamentsRepositoryTest {

    private final Instant now = Instant.now().truncatedTo(ChronoUnit.MILLIS);
    private TournamentsRepository repository;
    private PokerTournament stars5;
    private PokerTournament stars10Chips;
    private PokerTournament winamax5Old;

    @BeforeEach
    void setUp() {
        TestData.useTemporaryDataFolder();
        repository = Guice.createInjector(new GuiceModule(), new FlywayModule()).getInstance(TournamentsRepository.class);
        PokerTrackerGame hand = PokerTrackerGame.create("h1", PokerRoom.POKER_STARS, "hero",
                ImmutableGame.builder().bigBlindSize(BigDecimal.TEN).heroName("hero").addBoard(Card.create("Ah")).build(),
                Optional.of(20));
        stars5 = TestData.tournament("1", PokerRoom.POKER_STARS, "5", Currency.USD, now).withHands(hand);
        stars10Chips = TestData.tournament("2", PokerRoom.POKER_STARS, "10", Currency.CHIPS, now);
        // "5.00" against "5" lets the buy-in test show that equality ignores decimal scale.
        winamax5Old = TestData.tournament("3", PokerRoom.WINAMAX, "5.00", Currency.EUR, now.minus(90, ChronoUnit.DAYS));
        repository.saveAllWithHands(List.of(stars5, stars10Chips, winamax5Old));
    }

    private List<String> ids(Iterable<PokerTournament> tournaments) {
        return StreamSupport.stream(tournaments.spliterator(), false).map(PokerTournament::getTournamentId).sorted().toList();
    }

    /**
     * All three filters apply together: unsent, and neither CHIPS nor NONE as currency.
     */
    private List<String> unsentWithCurrency() {
        List<GamesFilter> filters = List.of(
                new SimpleFieldFilter<>(TOURNAMENTS.WAS_TOURNAMENT_SENT, FilterOperation.EQUALS_TO, false, Optional.empty()),
                new SimpleFieldFilter<>(TOURNAMENTS.CURRENCY, FilterOperation.NOT_EQUALS, Currency.CHIPS, Optional.empty()),
                new SimpleFieldFilter<>(TOURNAMENTS.CURRENCY, FilterOperation.NOT_EQUALS, Currency.NONE, Optional.empty()));
        return ids(repository.findAllWithHands(filters));
    }

    @Test
    void filtersByRoomAndBuyInWhateverTheScale() {
        var room = new SimpleFieldFilter<>(TOURNAMENTS.POKER_ROOM, FilterOperation.EQUALS_TO, PokerRoom.POKER_STARS, Optional.empty());
        var buyIn = new SimpleFieldFilter<>(TOURNAMENTS.BUY_IN, FilterOperation.EQUALS_TO, new BigDecimal("5.0"), Optional.empty());

        // Room alone gives 1 and 2, buy-in "5.0" gives 1 and 3 whatever their scale, and both
        // together only 1.
        assertEquals(List.of("1", "2"), ids(repository.findAll(List.of(room))));
        assertEquals(List.of("1", "3"), ids(repository.findAll(List.of(buyIn))));
        assertEquals(List.of("1"), ids(repository.findAll(List.of(room, buyIn))));
    }

    @Test
    void saveAllKeepsTheStoredHandsAndFindAllLeavesThemOut() {
        // Only stars5 is in USD; findAll returns it without hands even though one was saved.
        PokerTournament stored = repository.findAll(List.of(
                new SimpleFieldFilter<>(TOURNAMENTS.CURRENCY, FilterOperation.EQUALS_TO, Currency.USD, Optional.empty()))).get(0);
        assertEquals(List.of(), stored.getHands());

        // Saving a copy without hands through saveAll updates the pool EV but keeps the hand
        // already stored, so findAllWithHands returns stars5 plus the new pool EV.
        repository.saveAll(List.of(stored.copy().withPoolEv(new BigDecimal("1.5"))));

        PokerTournament withHands = repository.findAllWithHands(List.of()).iterator().next();
        assertEquals(stars5.copy().withPoolEv(new BigDecimal("1.5")), withHands);
    }

    @Test
    void sentFlagsSelectWhatIsToBeSent() {
        // Tournament 2 is left out by its chips currency.
        assertEquals(List.of("1", "3"), unsentWithCurrency());

        repository.flagAsSent(List.of(stars5, winamax5Old));
        assertEquals(List.of(), unsentWithCurrency());

        // Marking as not sent from sixty days ago unflags only tournaments starting after that
        // point, so 1 comes back while the 90-day-old 3 stays sent.
        repository.flagAsNotSent(now.minus(60, ChronoUnit.DAYS));
        assertEquals(List.of("1"), unsentWithCurrency());
    }
}
