/*
 * Exercises PrizePoolDistributionRepository: the built-in tables, lookup by room and instant, and
 * the limits and multipliers built from them. getNewInstance resets state that older references
 * also see, so each case starts from it and @AfterEach calls it again.
 */
package com.jalviza.spinev;

import static org.junit.jupiter.api.Assertions.*;

import com.jalviza.pokergamesparsers.data.PokerRoom;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class PrizePoolDistributionRepositoryTest {

  @AfterEach
  void reset() {
    PrizePoolDistributionRepository.getNewInstance();
  }

  @Test
  void everyBuiltInDistributionIsValid() {
    var all = PrizePoolDistributionRepository.getNewInstance().findAll();
    // There are eleven built-in distributions, and the message names the one that fails.
    assertEquals(11, all.size());
    all.forEach(d -> assertTrue(d.isValid(), d.getRoom() + " " + d.getActiveSince()));
  }

  @Test
  void latestDistributionBeforeTheInstantAndNoneAtExactlyActiveSince() {
    var repository = PrizePoolDistributionRepository.getNewInstance();
    var t1 = Instant.parse("2020-01-01T00:00:00Z");
    var t2 = Instant.parse("2021-01-01T00:00:00Z");
    // Both distributions share one entry, so only activeSince tells them apart.
    var entry = WinningsDistributionEntry.create("-", 1, 1, 1.0, 2, List.of(2, 0, 0));
    var older = RoomWinningsDistribution.create(entry).activeSince(t1);
    var newer = RoomWinningsDistribution.create(entry).activeSince(t2);
    // Saved newest first: activeSince decides, not save order.
    repository.save(newer);
    repository.save(older);

    // A distribution counts only strictly after its activeSince: at t1 there is nothing, at t2
    // still the older one, and one second later the newer one.
    assertTrue(repository.findRoomDistributions(PokerRoom.UNKNOWN, t1).isEmpty());
    assertEquals(older, repository.findRoomDistributions(PokerRoom.UNKNOWN, t1.plusSeconds(1)).get());
    assertEquals(older, repository.findRoomDistributions(PokerRoom.UNKNOWN, t2).get());
    assertEquals(newer, repository.findRoomDistributions(PokerRoom.UNKNOWN, t2.plusSeconds(1)).get());

    PrizePoolDistributionRepository.getNewInstance();
    // The earlier reference loses the saved entry too, so the reset is not limited to the new
    // instance.
    assertTrue(repository.findRoomDistributions(PokerRoom.UNKNOWN, t2.plusSeconds(1)).isEmpty());
  }

  @Test
  void roomLimitsAndMultipliersOfTheCommentExamples() {
    var repository = PrizePoolDistributionRepository.getNewInstance();
    var after = Instant.parse("2025-01-01T00:00:00Z");

    var limits = repository.findRoomLimits(PokerRoom.GG_POKER, after);
    assertEquals(List.of(0.25, 1.0, 3.0, 5.0, 10.0, 20.0, 50.0, 100.0, 200.0),
        limits.stream().map(BigDecimal::doubleValue).toList());
    assertEquals(List.of(), repository.findRoomLimits(PokerRoom.UNKNOWN, after));

    // Buy-in 5 of the September 2023 PokerStars set: its own rows merged with the wide-list rows.
    var multipliers = repository.findMultipliers(PokerRoom.POKER_STARS, after);
    assertEquals(List.of(240_000, 100, 50, 25, 10, 5, 4, 3, 2), multipliers.get(BigDecimal.valueOf(5.0)));
    // Keys are looked up as BigDecimal.valueOf of doubles, here 5.0 and 0.25; only the first
    // multiplier differs between the two buy-ins.
    assertEquals(List.of(12_000, 100, 50, 25, 10, 5, 4, 3, 2), multipliers.get(BigDecimal.valueOf(0.25)));
    assertTrue(repository.findMultipliers(PokerRoom.UNKNOWN, after).isEmpty());
  }
}
