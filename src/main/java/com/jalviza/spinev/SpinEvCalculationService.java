/*
 * Singleton service that looks up the prize table a room had in force at a given date and passes
 * EV, cash-winnings and multiplier questions to it. Every lookup goes through the repository
 * obtained when the single instance is built. Methods yield Optional.empty or a fallback value
 * when no table exists, except findOriginalMultiplier, which requires one.
 */
package com.jalviza.spinev;

import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.util.Optional;

public class SpinEvCalculationService {

  private static SpinEvCalculationService instance = new SpinEvCalculationService();

  public static SpinEvCalculationService getInstance() {
    if (instance == null) {
      instance = new SpinEvCalculationService();
    }
    return instance;
  }

  private SpinEvCalculationService() {}

  final PrizePoolDistributionRepository distributionRepository =
      PrizePoolDistributionRepository.getInstance();

  public PrizePoolDistributionRepository getDistributionRepository() {
    return distributionRepository;
  }

  /**
   * The finish position is stored as text and parsed here; a non-numeric value throws
   * NumberFormatException.
   */
  public BigDecimal calculateCashWinnings(PokerTournament tournament) {
    var buyIn = tournament.getBuyIn();
    var prizePool = tournament.getPrizePool();
    var pokerRoom = tournament.getPokerRoom();
    String position = tournament.getHeroFinishPosition();
    var heroPosition = Integer.parseInt(position);
    var startDate = tournament.getStartDate();
    return calculateCashWinnings(buyIn, startDate, prizePool, pokerRoom, heroPosition);
  }

  /**
   * Empty when the room has no table for the tournament's start date.
   */
  public Optional<BigDecimal> calculateSpinEv(PokerTournament tournament) {
    var pokerRoom = tournament.getPokerRoom();
    return distributionRepository
        .findRoomDistributions(pokerRoom, tournament.getStartDate())
        .map(d -> d.calculateSpinEvForOneTournament(tournament));
  }

  public Optional<BigDecimal> calculateSpinEv(
      int playerCount,
      int startingStack,
      BigDecimal buyIn,
      BigDecimal chipsEv,
      PokerRoom pokerRoom,
      Instant tournamentDate) {
    return distributionRepository
        .findRoomDistributions(pokerRoom, tournamentDate)
        .map(d -> d.calculateSpinEv(playerCount, startingStack, buyIn, chipsEv));
  }

  /**
   * A zero buy-in returns zero before the division, which would otherwise throw
   * ArithmeticException. The multiplier is the prize pool over the buy-in, rounded up at the prize
   * pool's scale and then truncated by intValue, or 2 without a prize pool. Example: pool 20,
   * buy-in 10, finish 1 with prizes [2, 0, 0] give 2 * 10 * 1 - 10 = 10.
   */
  public BigDecimal calculateCashWinnings(
      BigDecimal buyIn,
      Instant date,
      Optional<BigDecimal> prizePool,
      PokerRoom pokerRoom,
      int finish) {
    if (buyIn.compareTo(BigDecimal.ZERO) == 0) {
      return BigDecimal.ZERO;
    }
    var multiplier = prizePool.map(p -> p.divide(buyIn, RoundingMode.UP).intValue()).orElse(2);
    double cashPrize = multiplier * buyIn.doubleValue();
    double winningsDistributions =
        findPlayerDistributionPercentage(pokerRoom, date, multiplier, buyIn, finish);
    return BigDecimal.valueOf(cashPrize * winningsDistributions).subtract(buyIn);
  }

  /**
   * Without a table or matching entry, first place is taken to win the whole pool and every other
   * place nothing.
   */
  public double findPlayerDistributionPercentage(
      PokerRoom pokerRoom, Instant date, int multiplier, BigDecimal buyIn, int finish) {
    return distributionRepository
        .findRoomDistributions(pokerRoom, date)
        .flatMap(d -> d.findPlayerDistributionPercentage(multiplier, buyIn, finish))
        .orElse(finish == 1 ? 1d : 0d);
  }

  public Optional<RoomWinningsDistribution> findRoomDistribution(
      PokerRoom pokerRoom, Instant date) {
    return distributionRepository.findRoomDistributions(pokerRoom, date);
  }

  /**
   * Picks the first entry for the buy-in whose prize for the hero's 1-based place, times the
   * buy-in, equals the winnings by compareTo, so scale is ignored. Otherwise it returns winnings
   * over buy-in, rounded up at the winnings' scale and truncated. The room must have a table for
   * the date, or get throws NoSuchElementException. orElse evaluates its argument eagerly, so a
   * zero buy-in throws ArithmeticException even when an entry matches.
   */
  public int findOriginalMultiplier(
      PokerRoom pokerRoom,
      BigDecimal buyIn,
      int heroFinishPosition,
      BigDecimal heroWinnings,
      Instant date) {
    return distributionRepository
        .findRoomDistributions(pokerRoom, date)
        .get()
        .findDistributions(buyIn)
        .stream()
        .filter(
            d -> {
              var multiplierHeroDistribution = d.getPrizeDistribution().get(heroFinishPosition - 1);
              return BigDecimal.valueOf(multiplierHeroDistribution)
                      .multiply(buyIn)
                      .compareTo(heroWinnings)
                  == 0;
            })
        .map(WinningsDistributionEntry::getMultiplier)
        .findFirst()
        .orElse(heroWinnings.divide(buyIn, RoundingMode.UP).intValue());
  }
}
