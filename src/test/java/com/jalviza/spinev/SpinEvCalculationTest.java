/*
 * Checks the spin EV arithmetic for three players of 500 chips at buy-in 10, with chip EV as the
 * hero's chip change. It also covers the cash winnings, place shares and multiplier lookups of the
 * built-in Winamax table. Cases that save distributions leave cleanup to the repository reset
 * afterwards.
 */
package com.jalviza.spinev;

import static org.junit.jupiter.api.Assertions.*;

import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.tournament.GameType;
import com.jalviza.pokergamesparsers.data.tournament.ImmutablePokerTournament;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class SpinEvCalculationTest {

  private static final BigDecimal TEN = BigDecimal.TEN;
  private static final Instant DATE = Instant.parse("2020-06-01T00:00:00Z");
  private final SpinEvCalculationService service = SpinEvCalculationService.getInstance();

  @AfterEach
  void reset() {
    PrizePoolDistributionRepository.getNewInstance();
  }

  /**
   * One entry, drawn every time, pays multiplier 1 to a single place. ROI is then that place's
   * chance minus 1, so adding 1 gives back the chance.
   */
  private static double chance(List<Integer> prizes, int chipsEv) {
    return RoomWinningsDistribution.create(WinningsDistributionEntry.create("-", 1, 1, 10.0, 1, prizes))
        .calculateDefaultDistributionExpectedReturnOnInvestment(Map.of(), 3, 500, TEN, BigDecimal.valueOf(chipsEv)) + 1;
  }

  /** Multiplier 3 at 19/20 and 6 at 1/20, all to the winner: with first 1/3 the ROI is 0.05. */
  private static final RoomWinningsDistribution ROI_5_PERCENT = RoomWinningsDistribution.create(
      WinningsDistributionEntry.create("-", 19, 20, 10.0, 3, List.of(3, 0, 0)),
      WinningsDistributionEntry.create("-", 1, 20, 10.0, 6, List.of(6, 0, 0)));

  /**
   * A prize pool of 20 over buy-in 10 is multiplier 2; the finish stays a string and is parsed
   * only when used.
   */
  private static PokerTournament tournament(String finish, Optional<BigDecimal> chipsEv) {
    return ImmutablePokerTournament.builder()
        .tournamentId("1").pokerRoom(PokerRoom.WINAMAX).gameType(GameType.SPIN_3)
        .buyIn(TEN).currency(Currency.EUR).startDate(DATE).prizePool(BigDecimal.valueOf(20))
        .heroFinishPosition(finish).initialChips(500).allinAdjustedWinnings(chipsEv).build();
  }

  private static void assertMoney(double expected, BigDecimal actual) {
    assertEquals(expected, actual.doubleValue(), 1e-9);
  }

  @Test
  void placeChancesOfThreePlayers() {
    // A one-entry table paying multiplier 1 to a single place gives ROI = that place's chance - 1.
    var first = chance(List.of(1, 0, 0), 150);
    var second = chance(List.of(0, 1, 0), 150);
    var third = chance(List.of(0, 0, 1), 150);
    // +150 leaves the hero 650 of the 1500 chips, and 0.433 for first matches that share. At -500
    // the hero has no chips, so first is out of reach.
    assertEquals(0.433, first, 1e-3);
    assertEquals(0.292, second, 1e-3);
    assertEquals(0.275, third, 1e-3);
    assertEquals(1, first + second + third, 1e-9);
    assertEquals(0, chance(List.of(1, 0, 0), -500), 1e-9);
  }

  @Test
  void roiAndEv() {
    // 19/20 × 3 + 1/20 × 6 = 3.15, and a first-place chance of 1/3 turns that into 1.05 back per
    // buy-in, i.e. ROI 0.05, or 0.5 on buy-in 10.
    var d = ROI_5_PERCENT;
    assertMoney(0.5, d.calculateSpinEv(3, 500, TEN, BigDecimal.ZERO));
    // With 4 as the second argument the EV is four times the 0.5.
    assertMoney(2.0, d.calculateSpinEv(3, 4, 500, TEN, BigDecimal.ZERO));
    // Weight 2 on multiplier 6 adds its share again without lowering multiplier 3: ROI 0.15.
    assertMoney(1.5, d.calculatePoolEv(3, 1, 500, TEN, BigDecimal.ZERO, Map.of(6, 2.0)));
    // No entry lists buy-in 5: ROI -1.
    assertMoney(-5, d.calculateSpinEv(3, 500, BigDecimal.valueOf(5), BigDecimal.ZERO));

    // A tournament without all-in adjusted winnings counts as chipsEv 0.
    var t = tournament("1", Optional.empty());
    assertMoney(0.5, d.calculateSpinEvForOneTournament(t));
    // Two such tournaments sum to 2 × 0.5.
    assertMoney(1.0, d.calculateSpinEvForTournaments(List.of(t, t)));
    // The weight counts multiplier 6 twice: 19/20 × 3 + 2 × 1/20 × 6 = 3.45, a third of that is
    // 1.15, so ROI is 0.15, or 1.5 on buy-in 10.
    assertMoney(1.5, d.calculatePoolEv(t, Map.of(6, 2.0)));

    var repository = PrizePoolDistributionRepository.getNewInstance();
    repository.save(d.activeSince(DATE.minusSeconds(1)));
    // Saved one second before DATE, so it is found at DATE but not at its own activeSince, where
    // UNKNOWN has nothing else.
    assertMoney(0.5, service.calculateSpinEv(3, 500, TEN, BigDecimal.ZERO, PokerRoom.UNKNOWN, DATE).get());
    assertTrue(service.calculateSpinEv(3, 500, TEN, BigDecimal.ZERO, PokerRoom.UNKNOWN, DATE.minusSeconds(1)).isEmpty());
  }

  @Test
  void cashWinnings() {
    // Built-in Winamax table: buy-in 10 pays multiplier 2 as [2,0,0] and 100 as [80,12,8].
    assertMoney(10, service.calculateCashWinnings(tournament("1", Optional.empty())));
    // The winner gets a pool of 20 less the buy-in of 10; second place gets nothing less 10.
    assertMoney(-10, service.calculateCashWinnings(tournament("2", Optional.empty())));
    // 30.00 over 10 gives multiplier 3; a missing pool means 2.
    assertMoney(20, service.calculateCashWinnings(TEN, DATE, Optional.of(new BigDecimal("30.00")), PokerRoom.WINAMAX, 1));
    // Pool 30 gives 30 − 10 = 20 even without a multiplier-3 row; with no pool, multiplier 2 gives
    // 20 − 10.
    assertMoney(10, service.calculateCashWinnings(TEN, DATE, Optional.empty(), PokerRoom.WINAMAX, 1));
    // A zero buy-in gives BigDecimal.ZERO itself, compared with equals.
    assertEquals(BigDecimal.ZERO, service.calculateCashWinnings(BigDecimal.ZERO, DATE, Optional.empty(), PokerRoom.WINAMAX, 1));
    // The finish "-" is not a number, so parsing it throws.
    assertThrows(NumberFormatException.class, () -> service.calculateCashWinnings(tournament("-", Optional.empty())));
  }

  @Test
  void playerDistributionPercentage() {
    // Buy-ins compare as doubles: 1.00 finds the 1.0 rows.
    var oneDollar = new BigDecimal("1.00");
    assertEquals(1.0, service.findPlayerDistributionPercentage(PokerRoom.WINAMAX, DATE, 2, oneDollar, 1));
    // Multiplier 100 splits as [80,12,8], so second place gets 12 of 100.
    assertEquals(0.12, service.findPlayerDistributionPercentage(PokerRoom.WINAMAX, DATE, 100, oneDollar, 2), 1e-9);
    // No such multiplier or no table: the winner takes all.
    assertEquals(1.0, service.findPlayerDistributionPercentage(PokerRoom.WINAMAX, DATE, 7, oneDollar, 1));
    // There is no UNKNOWN table, so second place gets 0.
    assertEquals(0.0, service.findPlayerDistributionPercentage(PokerRoom.UNKNOWN, DATE, 2, oneDollar, 2));
    var winamax = service.findRoomDistribution(PokerRoom.WINAMAX, DATE).get();
    // Place 4 lies past the three-place list.
    assertThrows(IndexOutOfBoundsException.class, () -> winamax.findPlayerDistributionPercentage(2, oneDollar, 4));
  }

  @Test
  void originalMultiplier() {
    // 120 for second at buy-in 10 is 12% of a pool of 1000, which is the multiplier 100 row.
    assertEquals(100, service.findOriginalMultiplier(PokerRoom.WINAMAX, TEN, 2, BigDecimal.valueOf(120), DATE));
    assertEquals(2, service.findOriginalMultiplier(PokerRoom.WINAMAX, TEN, 1, BigDecimal.valueOf(20), DATE));
    // No row pays 25: 25 / 10 rounded up.
    assertEquals(3, service.findOriginalMultiplier(PokerRoom.WINAMAX, TEN, 1, BigDecimal.valueOf(25), DATE));
    // With no table for UNKNOWN there is no multiplier to find.
    assertThrows(NoSuchElementException.class,
        () -> service.findOriginalMultiplier(PokerRoom.UNKNOWN, TEN, 1, TEN, DATE));
  }
}
