/*
 * Holds one room's prize pool multiplier table, active from a given instant, and turns a player's
 * chip expectation into expected money. Every EV and ROI method funnels into
 * calculateDefaultDistributionExpectedReturnOnInvestment. That method turns chip EV and stack size
 * into chances of finishing first, second and third. calculateExpectedReturnOnInvestment then
 * weighs those chances against each multiplier entry listed for the buy-in. Buy-ins are matched by
 * their double value, so BigDecimal scale does not affect lookups. isValid checks the table's
 * consistency per buy-in and logs the first group that fails.
 */
package com.jalviza.spinev;

import com.google.common.annotations.VisibleForTesting;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.immutables.value.Value;
import org.javatuples.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class that holds information about winnings distribution in one of poker rooms. Used for calculating Spin-EV.
 */
@Value.Immutable
public abstract class RoomWinningsDistribution {

  private static final Logger LOG = LoggerFactory.getLogger(RoomWinningsDistribution.class);

  /**
   * Converts to the generated immutable type so callers can use its with-methods.
   */
  public ImmutableRoomWinningsDistribution copy() {
    return ImmutableRoomWinningsDistribution.copyOf(this);
  }

  /**
   * Builds a distribution from one or more entries; the room name comes from the first entry alone
   * and is not compared with the others, and an empty argument list throws
   * ArrayIndexOutOfBoundsException. The active-since instant is the current time; activeSince
   * replaces it.
   */
  public static RoomWinningsDistribution create(WinningsDistributionEntry... distributions) {
    var distribution = distributions[0];
    List<WinningsDistributionEntry> list = Arrays.stream(distributions).toList();
    return ImmutableRoomWinningsDistribution.builder()
        .room(distribution.getPokerRoom())
        .distributionEntries(list)
        .activeSince(Instant.now())
        .build();
  }

  /**
   * Returns a new instance with the given start instant and leaves this object unchanged.
   */
  public RoomWinningsDistribution activeSince(Instant instant) {
    return ImmutableRoomWinningsDistribution.copyOf(this).withActiveSince(instant);
  }

  public abstract String getRoom();

  public abstract List<WinningsDistributionEntry> getDistributionEntries();

  public abstract Instant getActiveSince();

  /**
   * The reduction starts from zero, so an empty list yields zero.
   */
  public BigDecimal calculateSpinEvForTournaments(List<PokerTournament> tournaments) {
    return tournaments.stream()
        .map(this::calculateSpinEvForOneTournament)
        .reduce(BigDecimal.ZERO, BigDecimal::add);
  }

  /**
   * Missing all-in adjusted winnings count as zero chip EV, meaning the hero is expected to keep
   * exactly the starting stack; with 3 players that gives a one-in-three chance of first place.
   */
  public BigDecimal calculateSpinEvForOneTournament(PokerTournament tournament) {
    var playerCount = tournament.getGameType().noOfPlayers();
    var buyIn = tournament.getBuyIn();
    BigDecimal chipsEv = tournament.getAllinAdjustedWinnings().orElse(BigDecimal.ZERO);
    var startingStack = tournament.getInitialChips();
    return calculateSpinEv(playerCount, startingStack, buyIn, chipsEv);
  }

  /**
   * Passes no custom weights, so every multiplier keeps its listed frequency. The ROI is a
   * fraction of the buy-in, so multiplying by the buy-in gives money, e.g. ROI 0.05 at buy-in 10
   * gives 0.5.
   */
  public BigDecimal calculateSpinEv(
      int playerCount, int startingStack, BigDecimal buyIn, BigDecimal chipsEv) {
    var expectedROI =
        calculateDefaultDistributionExpectedReturnOnInvestment(
            Map.of(), playerCount, startingStack, buyIn, chipsEv);
    return BigDecimal.valueOf(expectedROI * buyIn.doubleValue());
  }

  /**
   * Same as the four-argument form scaled by gameCount; the one chip EV, stack and buy-in are
   * applied to all games.
   */
  public BigDecimal calculateSpinEv(
      int playerCount, int gameCount, int startingStack, BigDecimal buyIn, BigDecimal chipsEv) {
    var expectedROI =
        calculateDefaultDistributionExpectedReturnOnInvestment(
            Map.of(), playerCount, startingStack, buyIn, chipsEv);
    return BigDecimal.valueOf(expectedROI * buyIn.doubleValue() * gameCount);
  }

  /**
   * Like calculateSpinEv with a game count, but customWeights, keyed by multiplier, rescale how
   * often each multiplier occurs; multipliers absent from the map keep weight 1.
   */
  public BigDecimal calculatePoolEv(
      int playerCount,
      int gameCount,
      int startingStack,
      BigDecimal buyIn,
      BigDecimal chipsEv,
      Map<Integer, Double> customWeights) {
    var expectedROI =
        calculateDefaultDistributionExpectedReturnOnInvestment(
            customWeights, playerCount, startingStack, buyIn, chipsEv);
    return BigDecimal.valueOf(expectedROI * buyIn.doubleValue() * gameCount);
  }

  /**
   * Money form of calculateROIForTournament: the weighted ROI times the tournament's buy-in.
   */
  public BigDecimal calculatePoolEv(PokerTournament tournament, Map<Integer, Double> customWeights) {
    var buyIn = tournament.getBuyIn();
    var expectedROI = calculateROIForTournament(tournament, customWeights);
    return BigDecimal.valueOf(expectedROI * buyIn.doubleValue());
  }

  /**
   * Reads the same tournament inputs as calculateSpinEvForOneTournament, with missing all-in
   * winnings as zero, but returns the ROI fraction instead of money.
   */
  public double calculateROIForTournament(
      PokerTournament tournament, Map<Integer, Double> customWeights) {
    var playerCount = tournament.getGameType().noOfPlayers();
    var buyIn = tournament.getBuyIn();
    BigDecimal chipsEv = tournament.getAllinAdjustedWinnings().orElse(BigDecimal.ZERO);
    var startingStack = tournament.getInitialChips();
    return calculateDefaultDistributionExpectedReturnOnInvestment(
        customWeights, playerCount, startingStack, buyIn, chipsEv);
  }

  /**
   * Worked example: stack 500, 3 players, chip EV 250 give first = 750 / 1500 = 0.5, second = 33 *
   * 0.5 / 64 ≈ 0.258 and third = 31 * 0.5 / 64 ≈ 0.242, summing to 1. The values are not clamped,
   * so a chip EV outside minus one stack to the rest of the chips puts them outside 0 to 1. A zero
   * stack or player count divides by zero in doubles, giving NaN or Infinity rather than an
   * exception.
   */
  public double calculateDefaultDistributionExpectedReturnOnInvestment(
      Map<Integer, Double> customWeights,
      int playerCount,
      int startingStack,
      BigDecimal buyIn,
      BigDecimal chipsEv) {
    // Chance of finishing first: the hero's expected share of all chips in play.
    double firstDistribution =
        (chipsEv.doubleValue() + startingStack) / (startingStack * playerCount);
    // The remaining chance is split 33:31 between second and third place.
    double secondDistribution = 33.0 * (1 - firstDistribution) / 64.0;
    double thirdDistribution = 31.0 * (1 - firstDistribution) / 64.0;

    return calculateExpectedReturnOnInvestment(
        customWeights, buyIn, firstDistribution, secondDistribution, thirdDistribution);
  }

  /**
   * Sums, over every entry listed for the buy-in, the entry's probability (frequency times its
   * custom weight, over totalFrequency) times the payout in buy-ins for each of the top three
   * places, weighted by that place's chance. The multiplier cancels out, since expectedPrizePool *
   * prize / multiplier equals probability * prize. Weights are not rescaled against each other, so
   * weights other than 1 change the total probability. With no matching entries the result is -1,
   * the whole buy-in lost.
   */
  public double calculateExpectedReturnOnInvestment(
      Map<Integer, Double> customWeights,
      BigDecimal buyIn,
      double firstDistribution,
      double secondDistribution,
      double thirdDistribution) {

    List<WinningsDistributionEntry> distributions = findDistributions(buyIn);

    double expectedEffectiveWinnings =
        distributions.stream()
            .map(
                r -> {
                  int multiplier = r.getMultiplier();
                  Double weight = customWeights.getOrDefault(multiplier, 1.0d);
                  double customFrequency = r.getFrequency() * weight / r.getTotalFrequency();
                  double expectedPrizePool = customFrequency * multiplier;
                  var prizeDistribution = r.getPrizeDistribution();
                  // Each prize distribution needs at least three places; a shorter list throws
                  // IndexOutOfBoundsException.
                  double firstEffWinnings =
                      (double) prizeDistribution.get(0) / multiplier * firstDistribution;
                  double secondEffWinnings =
                      (double) prizeDistribution.get(1) / multiplier * secondDistribution;
                  double thirdEffWinnings =
                      (double) prizeDistribution.get(2) / multiplier * thirdDistribution;
                  // Example: multiplier 2, prizes [2, 0, 0], frequency 75 of 100, first chance
                  // 0.5: 0.75 * 2 * (2 / 2 * 0.5) = 0.75 buy-ins.
                  return expectedPrizePool
                      * (firstEffWinnings + secondEffWinnings + thirdEffWinnings);
                })
            .reduce(0d, Double::sum);

    // Subtracting 1 removes the buy-in paid, so 0 means break-even.
    return expectedEffectiveWinnings - 1;
  }

  /**
   * Returns the hero's share of the prize pool for a 1-based finishing place, e.g. prizes [6, 2,
   * 2] with multiplier 10 give 0.2 for finish 2. Empty when no entry has both the buy-in and the
   * multiplier; the first matching entry wins. A finish outside the prize list throws
   * IndexOutOfBoundsException.
   */
  public Optional<Double> findPlayerDistributionPercentage(
      int multiplier, BigDecimal buyIn, int finish) {
    return getDistributionEntries().stream()
        .filter(e ->
            e.getBuyIns().stream()
                .map(BigDecimal::doubleValue)
                .toList()
                .contains(buyIn.doubleValue())
                && e.getMultiplier() == multiplier)
        .map(e -> (double) e.getPrizeDistribution().get(finish - 1) / e.getMultiplier())
        .findFirst();
  }

  /**
   * Comparing doubleValue rather than BigDecimal.equals makes 1.0 and 1.00 match, since equals
   * also compares scale. The result keeps the table's entry order, which decides the first match
   * in callers.
   */
  public List<WinningsDistributionEntry> findDistributions(BigDecimal buyIn) {
    return getDistributionEntries().stream()
        .filter(e ->
            e.getBuyIns().stream()
                .map(BigDecimal::doubleValue)
                .toList()
                .contains(buyIn.doubleValue()))
        .collect(Collectors.toList());
  }

  /**
   * Groups entries by each buy-in they list, so an entry with several buy-ins is checked in
   * several groups. In each group every totalFrequency must equal the first one, the frequencies
   * must sum to that total, and each prize distribution must sum to its multiplier. findFirst on
   * the lazy stream stops at the first failing group, so only that group is logged. An empty table
   * counts as valid.
   */
  @VisibleForTesting
  public boolean isValid() {
    // Grouping keys use BigDecimal equality, where scale counts, unlike the double comparison in
    // findDistributions.
    return getDistributionEntries().stream()
        .flatMap(e -> e.getBuyIns().stream().map(buyIn -> Pair.with(buyIn, e)))
        .collect(Collectors.groupingBy(Pair::getValue0)).values().stream()
        .map(
            entries -> {
              var buyInEntries = entries.stream().map(Pair::getValue1).toList();
              var totalFrequency = buyInEntries.get(0).getTotalFrequency();
              var allTotalFrequenciesMatch =
                  buyInEntries.stream()
                      .allMatch(element -> element.getTotalFrequency() == totalFrequency);
              var sumOfFrequencies =
                  buyInEntries.stream()
                      .map(WinningsDistributionEntry::getFrequency)
                      .reduce(0, Integer::sum);
              var areFrequenciesCorrect =
                  (sumOfFrequencies == totalFrequency) && allTotalFrequenciesMatch;

              var distributionsAreCorrect =
                  buyInEntries.stream()
                      .allMatch(
                          entry ->
                              entry.getMultiplier()
                                  == entry.getPrizeDistribution().stream().reduce(0, Integer::sum));
              var sizingIsCorrect = areFrequenciesCorrect && distributionsAreCorrect;
              if (!sizingIsCorrect) {
                LOG.error(
                    "Mistake in sizings! Buy-In: {}, TotalFrequency: {}, All total frequencies match: {}, Sum of frequencies: {}, Are frequencies correct: {}, Are distributions correct: {}",
                    entries.get(0).getValue0(),
                    totalFrequency,
                    allTotalFrequenciesMatch,
                    sumOfFrequencies,
                    areFrequenciesCorrect,
                    distributionsAreCorrect);
              }
              return sizingIsCorrect;
            })
        .filter(b -> !b)
        .findFirst()
        .isEmpty();
  }
}
