/*
 * Immutable record of one multiplier in a room's prize table: how often it occurs out of
 * totalFrequency games, which buy-ins it applies to, and the prize per finishing place in buy-ins.
 * Every factory converts double buy-ins to BigDecimal and fixes the room name; some also supply
 * that room's default buy-in list. RoomWinningsDistribution.isValid expects each prize list to sum
 * to the multiplier and the frequencies for a buy-in to add up to totalFrequency.
 */
package com.jalviza.spinev;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.Collectors;

import org.immutables.value.Value;

/**
 * One prize pool multiplier of a poker room for a set of buy-ins: how often it occurs and how its
 * prize pool is split among the finishing places.
 */
@Value.Immutable
public abstract class WinningsDistributionEntry {

  public ImmutableWinningsDistributionEntry copy() {
    return ImmutableWinningsDistributionEntry.copyOf(this);
  }

  /**
   * BigDecimal.valueOf goes through Double.toString, so 0.25 becomes 0.25 with scale 2 and 1.0
   * becomes 1.0 with scale 1. Entries built from the same doubles therefore produce equal
   * BigDecimal keys, which isValid's grouping relies on.
   */
  public static WinningsDistributionEntry create(
      String pokerRoom,
      int frequency,
      int totalFrequency,
      List<Double> buyIns,
      int multiplier,
      List<Integer> prizeDistribution) {
    var buyInsBD = buyIns.stream().map(BigDecimal::valueOf).collect(Collectors.toList());
    return ImmutableWinningsDistributionEntry.builder()
        .pokerRoom(pokerRoom)
        .frequency(frequency)
        .totalFrequency(totalFrequency)
        .buyIns(buyInsBD)
        .multiplier(multiplier)
        .prizeDistribution(prizeDistribution)
        .build();
  }

  /**
   * Convenience form for a single buy-in, wrapped in a one-element list.
   */
  public static WinningsDistributionEntry create(
      String pokerRoom,
      int frequency,
      int totalFrequency,
      double buyIn,
      int multiplier,
      List<Integer> prizeDistribution) {
    return create(
        pokerRoom, frequency, totalFrequency, List.of(buyIn), multiplier, prizeDistribution);
  }

  /**
   * Uses the room's default buy-in list declared below; the room name is a fixed string that
   * RoomWinningsDistribution.create copies from the first entry.
   */
  public static WinningsDistributionEntry createPokerstars(
      int frequency, int totalFrequency, int multiplier, List<Integer> prizeDistribution) {
    return create(
        "PokerStars",
        frequency,
        totalFrequency,
        pokerstarsSetOfBuyIns,
        multiplier,
        prizeDistribution);
  }

  public static WinningsDistributionEntry createPokerstars(
      int frequency,
      int totalFrequency,
      List<Double> buyIns,
      int multiplier,
      List<Integer> prizeDistribution) {
    return create("PokerStars", frequency, totalFrequency, buyIns, multiplier, prizeDistribution);
  }

  public static WinningsDistributionEntry createWinamax(
      int frequency, int totalFrequency, int multiplier, List<Integer> prizeDistribution) {
    return create(
        "Winamax", frequency, totalFrequency, winamaxSetOfBuyIns, multiplier, prizeDistribution);
  }

  public static WinningsDistributionEntry createWinamax(
      int frequency,
      int totalFrequency,
      List<Double> buyIns,
      int multiplier,
      List<Integer> prizeDistribution) {
    return create("Winamax", frequency, totalFrequency, buyIns, multiplier, prizeDistribution);
  }

  public static WinningsDistributionEntry createGGPokerWithDefaultBuyIns(
      int frequency, int totalFrequency, int multiplier, List<Integer> prizeDistribution) {

    return create(
        "GGpoker", frequency, totalFrequency, ggpokerSetOfBuyIns, multiplier, prizeDistribution);
  }

  public static WinningsDistributionEntry createGGPoker(
      int frequency,
      int totalFrequency,
      List<Double> buyIns,
      int multiplier,
      List<Integer> prizeDistribution) {
    return create("GGpoker", frequency, totalFrequency, buyIns, multiplier, prizeDistribution);
  }

  public static WinningsDistributionEntry createPartypoker(
      int frequency, int totalFrequency, int multiplier, List<Integer> prizeDistribution) {
    return create(
        "PartyPoker",
        frequency,
        totalFrequency,
        partypokerSetOfBuyIns,
        multiplier,
        prizeDistribution);
  }

  public static WinningsDistributionEntry createPartypoker(
      int frequency,
      int totalFrequency,
      List<Double> buyIns,
      int multiplier,
      List<Integer> prizeDistribution) {
    return create("PartyPoker", frequency, totalFrequency, buyIns, multiplier, prizeDistribution);
  }

  /**
   * This room and the next have no default buy-in list, so callers always pass buy-ins.
   */
  public static WinningsDistributionEntry createIPoker(
      int frequency,
      int totalFrequency,
      List<Double> buyIns,
      int multiplier,
      List<Integer> prizeDistribution) {
    return create("IPoker", frequency, totalFrequency, buyIns, multiplier, prizeDistribution);
  }

  public static WinningsDistributionEntry createBetclic(
      int frequency,
      int totalFrequency,
      List<Double> buyIns,
      int multiplier,
      List<Integer> prizeDistribution) {
    return create("Betclic", frequency, totalFrequency, buyIns, multiplier, prizeDistribution);
  }

  public abstract String getPokerRoom();

  public abstract List<BigDecimal> getBuyIns();

  /**
   * Prize per finishing place, first place first, in buy-ins; RoomWinningsDistribution reads
   * indexes 0 to 2.
   */
  public abstract List<Integer> getPrizeDistribution();

  /**
   * Occurrences of this multiplier out of getTotalFrequency games; isValid requires every entry
   * sharing a buy-in to use the same total.
   */
  public abstract int getFrequency();

  public abstract int getTotalFrequency();

  /**
   * Prize pool as a whole multiple of the buy-in, also the key for custom weights.
   */
  public abstract int getMultiplier();

  /**
   * Left out of JSON because it is derived. Double division means a totalFrequency of zero yields
   * NaN or Infinity rather than an exception; 75 of 100 gives 0.75.
   */
  @JsonIgnore
  public double getProbability() {
    return (double) getFrequency() / getTotalFrequency();
  }

  /**
   * Default buy-in lists for the factories that take none. As static finals they are set when the
   * class initialises, before any factory can run.
   */
  private static final List<Double> pokerstarsSetOfBuyIns =
      List.of(0.25, 1.0, 2.0, 5.0, 10.0, 25.0, 50.0, 100.0, 250.0, 500.0, 1000.0);
  private static final List<Double> winamaxSetOfBuyIns =
      List.of(0.25, 0.5, 1.0, 2.0, 5.0, 10.0, 25.0, 50.0, 100.0, 250.0, 500.0);
  private static final List<Double> ggpokerSetOfBuyIns =
      List.of(0.25, 1.0, 3.0, 5.0, 10.0, 20.0, 50.0, 100.0, 200.0);
  private static final List<Double> partypokerSetOfBuyIns =
      List.of(0.25, 1.0, 3.0, 5.0, 10.0, 20.0, 50.0, 100.0, 250.0, 500.0);
}
