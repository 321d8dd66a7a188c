/*
 * Runs the pool-EV feature through a real injector. Rooms and buy-ins are selected by publishing
 * actions, the store's EvPoolState is awaited, weights are stored through
 * PoolEvConfigurationsRepository, and recalculated pool EVs are read back from
 * TournamentsRepository. Expected pool EVs come from the shared PrizePoolDistributionRepository
 * with the same weights, so the tests check which weights were used rather than fixed numbers.
 * Each test starts with a fresh data folder holding two IPOKER tournaments and one POKER_STARS
 * tournament.
 */
package com.zalvitia.poolev;

import static com.jalviza.pokergamesparsers.data.PokerRoom.IPOKER;
import static com.jalviza.pokergamesparsers.data.PokerRoom.POKER_STARS;
import static com.zalvitia.TestData.awaitState;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.inject.Guice;
import com.google.inject.Injector;
import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.FullBuyIn;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;
import com.jalviza.spinev.PrizePoolDistributionRepository;
import com.jalviza.spinev.RoomWinningsDistribution;
import com.jalviza.spinev.WinningsDistributionEntry;
import com.zalvitia.TestData;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.flow.Store;
import com.zalvitia.infrastructure.FlywayModule;
import com.zalvitia.infrastructure.GuiceModule;
import com.zalvitia.poolev.actions.ApplyAllEVPoolSizing;
import com.zalvitia.poolev.actions.ApplyEvPoolSizing;
import com.zalvitia.poolev.actions.ChangeMultiplierWeight;
import com.zalvitia.poolev.actions.ResetPoolEvConfigurations;
import com.zalvitia.poolev.actions.SelectFullBuyInForPoolEv;
import com.zalvitia.poolev.actions.SelectPokerRoomForPoolEv;
import com.zalvitia.poolev.data.EvPoolConfiguration;
import com.zalvitia.poolev.data.MultiplierConfiguration;
import com.zalvitia.poolev.db.PoolEvConfigurationsRepository;
import com.zalvitia.settings.actions.RecalculateEvValuesRequested;
import com.zalvitia.tournaments.TournamentsRepository;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PoolEvTest {

    /**
     * The weights findConfiguration returns when nothing is stored for a room and buy-in: 1.0 for
     * each multiplier.
     */
    private static final Map<Integer, Double> DEFAULT = Map.of(1000, 1.0, 50, 1.0, 8, 1.0, 5, 1.0, 3, 1.0, 2, 1.0);
    /**
     * Weight zero for the 1000 multiplier only, matching what the tests store.
     */
    private static final Map<Integer, Double> NO_JACKPOT = Map.of(1000, 0.0);
    /**
     * The tournaments differ in room, buy-in and currency, so each test can tell which ones a
     * sizing reached.
     */
    private final PokerTournament ipoker5 = TestData.tournament("1", IPOKER, "5", Currency.USD, Instant.now());
    private final PokerTournament ipoker10 = TestData.tournament("2", IPOKER, "10", Currency.EUR, Instant.now());
    private final PokerTournament stars5 = TestData.tournament("3", POKER_STARS, "5", Currency.USD, Instant.now());
    /**
     * Equals the buy-in at index 3 of IPOKER's available list in the first test.
     */
    private final FullBuyIn five = FullBuyIn.create(new BigDecimal("5.0"), new BigDecimal("5.0"));
    private Injector injector;
    private Store store;
    private Dispatcher dispatcher;
    private TournamentsRepository tournaments;
    private PoolEvConfigurationsRepository configurations;

    @BeforeEach
    void setUp() {
        // Runs before the injector is built, so stored weights and tournaments start empty for
        // every test.
        TestData.useTemporaryDataFolder();
        injector = Guice.createInjector(new GuiceModule(), new FlywayModule());
        store = injector.getInstance(Store.class);
        dispatcher = injector.getInstance(Dispatcher.class);
        tournaments = injector.getInstance(TournamentsRepository.class);
        configurations = injector.getInstance(PoolEvConfigurationsRepository.class);
        // Saved without a pool EV, so poolEv reads empty until a recalculation reaches the
        // tournament.
        tournaments.saveAllWithHands(List.of(ipoker5, ipoker10, stars5));
    }

    @AfterEach
    void tearDown() throws Exception {
        store.close();
    }

    private Optional<BigDecimal> poolEv(PokerTournament t) {
        // Finds the tournament by id in the full list; it throws NoSuchElementException if the
        // tournament was never saved and returns empty while no pool EV is stored.
        return tournaments.findAll(List.of()).stream()
                .filter(s -> s.getTournamentId().equals(t.getTournamentId())).findFirst().orElseThrow().getPoolEv();
    }

    private void awaitPoolEv(PokerTournament t, Map<Integer, Double> weights) throws InterruptedException {
        // Uses the room's distribution that is active now, so only the weights passed in decide
        // the expected value.
        BigDecimal expected = PrizePoolDistributionRepository.getInstance()
                .findRoomDistributions(t.getPokerRoom(), Instant.now()).orElseThrow().calculatePoolEv(t, weights);
        // Polls up to 100 × 100 ms; compareTo ignores scale, so 2.50 and 2.5 count as equal.
        for (int i = 0; i < 100 && poolEv(t).filter(v -> v.compareTo(expected) == 0).isEmpty(); i++) {
            Thread.sleep(100);
        }
        // After the wait, compares as doubles within 1e-12 and names the tournament id on failure.
        assertEquals(expected.doubleValue(), poolEv(t).orElseThrow().doubleValue(), 1e-12, t.getTournamentId());
    }

    private EvPoolState awaitPoolState(Predicate<EvPoolState> test) {
        return awaitState(store, s -> test.test(s.getEvPoolState())).getEvPoolState();
    }

    @Test
    void sizingOneBuyInThenAllBuyInsOfTheRoomIsStoredAndRecalculated() throws Exception {
        // Both rooms of the saved tournaments are offered, and UNKNOWN is not.
        assertTrue(store.getState().getEvPoolState().getAvailableRooms().containsAll(List.of(IPOKER, POKER_STARS)));
        assertFalse(store.getState().getEvPoolState().getAvailableRooms().contains(PokerRoom.UNKNOWN));

        dispatcher.publish(new SelectPokerRoomForPoolEv(IPOKER));
        // The state with a selected room is awaited before picking from its buy-in list.
        FullBuyIn buyIn = awaitPoolState(s -> s.getSelectedRoom().isPresent()).getAvailableBuyIns().get(3);
        assertEquals(five, buyIn);
        dispatcher.publish(new SelectFullBuyInForPoolEv(buyIn));
        // Choosing a buy-in loads its configuration and effective rake; with nothing stored, the
        // configuration is DEFAULT.
        EvPoolState state = awaitPoolState(s -> s.getEffRake().isPresent());
        assertEquals(DEFAULT, state.getConfiguration().orElseThrow().getWeights());
        // (2*1000 + 50*50 + 4000*8 + 9534*5 + 22002*3 + 64412*2) / 100000 = 2.79 of 3 buy-ins
        assertEquals(0.07, state.getEffRake().get(), 1e-9);

        // The weight change is published before the apply, and the apply is what stores it and
        // starts the recalculation.
        dispatcher.publish(new ChangeMultiplierWeight(1000, 0.0));
        dispatcher.publish(new ApplyEvPoolSizing());
        // A zero weight on 1000 drops 2*1000/100000 = 0.02 from the 2.79 buy-ins, leaving 2.77 and
        // a rake of 1 - 2.77/3 ≈ 0.0767, which is above the 0.075 this wait looks for.
        state = awaitPoolState(s -> s.getEffRake().get() > 0.075);
        assertEquals(1 - 2.77 / 3, state.getEffRake().get(), 1e-9);
        // The original configuration still holds what was loaded, DEFAULT, while the stored row
        // has the new zero weight.
        assertEquals(DEFAULT, state.getOriginalConfiguration().orElseThrow().getWeights());
        assertEquals(Optional.of(0.0), configurations.findConfiguration(IPOKER, buyIn).getMultiplierWeight(1000));
        awaitPoolEv(ipoker5, NO_JACKPOT);
        // The applied sizing reached only the selected 5 buy-in, so the 10 tournament stays
        // uncalculated.
        assertEquals(Optional.empty(), poolEv(ipoker10));

        // Applies the current weights to every buy-in of IPOKER: the 10 tournament is
        // recalculated, and the last buy-in in the list gets the zero weight stored.
        dispatcher.publish(new ApplyAllEVPoolSizing());
        awaitPoolEv(ipoker10, NO_JACKPOT);
        // Uses the buy-in list from the earlier state, which holds the same room's buy-ins.
        FullBuyIn last = state.getAvailableBuyIns().get(state.getAvailableBuyIns().size() - 1);
        assertEquals(Optional.of(0.0), configurations.findConfiguration(IPOKER, last).getMultiplierWeight(1000));
        // POKER_STARS is a different room, so its tournament is still not calculated.
        assertEquals(Optional.empty(), poolEv(stars5));

        dispatcher.publish(new SelectPokerRoomForPoolEv(POKER_STARS));
        state = awaitPoolState(s -> s.getSelectedRoom().equals(Optional.of(POKER_STARS)));
        // Switching room clears the chosen buy-in, its configuration and the effective rake.
        assertEquals(List.of(Optional.empty(), Optional.empty(), Optional.empty()),
                List.of(state.getSelectedFullBuyIn(), state.getConfiguration(), state.getEffRake()));
    }

    @Test
    void recalculationUsesTheStoredWeightsAndResetDropsThem() throws Exception {
        // Stored directly, before any selection, so the recalculation must read it from the
        // repository.
        configurations.save(EvPoolConfiguration.create(IPOKER, five, List.of(MultiplierConfiguration.create(1000, 0.0))));
        dispatcher.publish(new RecalculateEvValuesRequested());
        awaitPoolEv(ipoker5, NO_JACKPOT);
        // The other two tournaments have no stored row and are expected to match Map.of().
        awaitPoolEv(ipoker10, Map.of());
        awaitPoolEv(stars5, Map.of());

        dispatcher.publish(new SelectPokerRoomForPoolEv(IPOKER));
        dispatcher.publish(new SelectFullBuyInForPoolEv(five));
        awaitPoolState(s -> s.getEffRake().isPresent());
        // Reset deletes the stored configurations and clears the selected buy-in and rake, but
        // keeps the selected room.
        dispatcher.publish(new ResetPoolEvConfigurations());
        EvPoolState state = awaitPoolState(s -> s.getConfiguration().isEmpty());
        assertEquals(List.of(Optional.of(IPOKER), Optional.empty(), Optional.empty()),
                List.of(state.getSelectedRoom(), state.getSelectedFullBuyIn(), state.getEffRake()));
        dispatcher.publish(new RecalculateEvValuesRequested());
        awaitPoolEv(ipoker5, Map.of());
        // No row is left, so the lookup falls back to DEFAULT.
        assertEquals(DEFAULT, configurations.findConfiguration(IPOKER, five).getWeights());
    }

    @Test
    void aFailedRecalculationLeavesTheNextApplyWorking() throws Exception {
        // No starting chips: the pool EV is no number and the recalculation of that buy-in fails.
        tournaments.saveAllWithHands(List.of(TestData.tournament("4", IPOKER, "10", Currency.EUR, Instant.now()).withInitialChips(0)));
        dispatcher.publish(new SelectPokerRoomForPoolEv(IPOKER));
        dispatcher.publish(new SelectFullBuyInForPoolEv(FullBuyIn.create(new BigDecimal("10.0"), new BigDecimal("10.0"))));
        awaitPoolState(s -> s.getEffRake().isPresent());
        dispatcher.publish(new ApplyEvPoolSizing());
        Thread.sleep(2000); // the request waits out its one-second debounce, then fails

        // The later selection and apply must still work after the failed request, which ipoker5's
        // recalculation proves.
        dispatcher.publish(new SelectFullBuyInForPoolEv(five));
        awaitPoolState(s -> s.getSelectedFullBuyIn().equals(Optional.of(five)) && s.getEffRake().isPresent());
        dispatcher.publish(new ChangeMultiplierWeight(1000, 0.0));
        dispatcher.publish(new ApplyEvPoolSizing());
        awaitPoolEv(ipoker5, NO_JACKPOT);
    }

    @Test
    void repositoryUpsertsFindsDeletesAndClears() {
        FullBuyIn ten = FullBuyIn.create(new BigDecimal("10.0"), new BigDecimal("10.0"));
        configurations.save(EvPoolConfiguration.create(IPOKER, five,
                List.of(MultiplierConfiguration.create(1000, 0.5), MultiplierConfiguration.create(50, 2.0))));
        // A second save for the same room and buy-in updates only the multipliers it names, so
        // 1000 becomes 0.0 and 50 keeps 2.0.
        configurations.save(EvPoolConfiguration.create(IPOKER, five, List.of(MultiplierConfiguration.create(1000, 0.0))));
        configurations.save(EvPoolConfiguration.create(IPOKER, ten, List.of(MultiplierConfiguration.create(1000, 3.0))));
        FullBuyIn fiveUsd = FullBuyIn.create(new BigDecimal("5.0"), new BigDecimal("0.35"), Currency.USD);
        FullBuyIn fiveEur = FullBuyIn.create(new BigDecimal("5.0"), new BigDecimal("0.35"), Currency.EUR);
        // The same amounts in USD and in EUR are stored as separate rows.
        configurations.save(EvPoolConfiguration.create(IPOKER, fiveUsd, List.of(MultiplierConfiguration.create(1000, 0.25))));
        configurations.save(EvPoolConfiguration.create(IPOKER, fiveEur, List.of(MultiplierConfiguration.create(1000, 0.75))));
        EvPoolConfiguration stored = configurations.findConfiguration(IPOKER, five);
        assertEquals(Map.of(1000, 0.0, 50, 2.0), stored.getWeights());
        assertEquals(five, stored.getFullBuyIn());
        EvPoolConfiguration euros = configurations.findConfiguration(IPOKER, fiveEur);
        assertEquals(Map.of(1000, 0.75), euros.getWeights());
        assertEquals(fiveEur, euros.getFullBuyIn());
        // A GBP buy-in with no row of its own gets the weights stored for five.
        assertEquals(Map.of(1000, 0.0, 50, 2.0), configurations.findConfiguration(IPOKER,
                FullBuyIn.create(new BigDecimal("5.0"), new BigDecimal("0.35"), Currency.GBP)).getWeights());

        configurations.delete(stored);
        // Deleting a row brings back DEFAULT for that buy-in.
        assertEquals(DEFAULT, configurations.findConfiguration(IPOKER, five).getWeights());
        configurations.delete(euros);
        // Deleting the EUR row also gives DEFAULT rather than five's weights, since five's row is
        // already gone.
        assertEquals(DEFAULT, configurations.findConfiguration(IPOKER, fiveEur).getWeights());
        assertEquals(Map.of(1000, 0.25), configurations.findConfiguration(IPOKER, fiveUsd).getWeights());
        assertEquals(Map.of(1000, 3.0), configurations.findConfiguration(IPOKER, ten).getWeights());
        // clear removes every stored row, including the USD and 10 rows that survived the deletes.
        configurations.clear();
        assertEquals(DEFAULT, configurations.findConfiguration(IPOKER, ten).getWeights());
    }

    @Test
    void effectiveRakeOfTheExampleInItsComment() {
        PrizePoolDistributionRepository distributions = PrizePoolDistributionRepository.getInstance();
        try {
            // 150 * 2 + 850 * 3 = 2850 of 1000 * 3 awarded
            distributions.save(RoomWinningsDistribution.create(
                    WinningsDistributionEntry.createBetclic(150, 1000, List.of(1D), 2, List.of(2, 0, 0)),
                    WinningsDistributionEntry.createBetclic(850, 1000, List.of(1D), 3, List.of(3, 0, 0)))
                    .activeSince(Instant.now().minusSeconds(1)));
            FullBuyIn one = FullBuyIn.create(new BigDecimal("1.0"), new BigDecimal("1.0"));
            // 2850 of 3000 is 0.95 of the buy-ins, so the effective rake is 1 - 0.95 = 0.05.
            assertEquals(0.05, injector.getInstance(PoolEvCalculationService.class)
                    .calculateEffectiveRake(PokerRoom.BETCLIC, one).orElseThrow(), 1e-9);
        } finally {
            // The repository is a shared singleton, and reinitialize removes the saved
            // distribution so that later tests don't compute with it.
            distributions.reinitialize();
        }
    }
}
