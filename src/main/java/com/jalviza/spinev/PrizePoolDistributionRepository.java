/*
 * Keeps, in one static list, time-stamped tables of prize-pool multipliers for several poker
 * rooms, and answers lookups against them for a given room and instant. The private constructor
 * builds every table from entry factories, stamps each with activeSince and appends it through
 * save, so creating an instance is also what loads the data. findRoomDistributions chooses the
 * single table of a room that applies at an instant. findRoomLimits and findMultipliers both start
 * from that choice: one lists the table's buy-ins, the other lists the multipliers for each
 * buy-in. getInstance, getNewInstance and reinitialize all work on the same static list, and the
 * last two rebuild it from scratch.
 */
package com.jalviza.spinev;

import com.google.common.annotations.VisibleForTesting;
import com.jalviza.pokergamesparsers.data.PokerRoom;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Every field of the class is static, so all instances read and write the same list of tables and
 * differ only in which one the instance field points to; holding an older instance gives no older
 * data.
 */
public class PrizePoolDistributionRepository {
    private static final Logger LOG = LoggerFactory.getLogger(PrizePoolDistributionRepository.class);
    /**
     * Set when the class is initialized, so the constructor, and with it the loading of every
     * table, has already run before the first getInstance call returns.
     */
    private static PrizePoolDistributionRepository instance = new PrizePoolDistributionRepository();

    /**
     * Shared by all instances and replaced as a whole rather than edited in place. save swaps in a
     * fresh list, and each constructor run first resets the field to an empty list. A lookup reads
     * whichever list the field holds at the moment its stream starts.
     */
    private static List<RoomWinningsDistribution> availableDistributions;

    /**
     * Returns the current shared instance and builds one only if the field holds null. The field
     * is filled at class initialization and every assignment shown stores a new object, so the
     * call normally hands back that existing object without rebuilding anything.
     */
    public static PrizePoolDistributionRepository getInstance() {
        // The ternary both assigns and returns, so a null field is filled once and later calls
        // take the other branch and return the stored object.
        return instance == null ? instance = new PrizePoolDistributionRepository(): instance;
    }

    /**
     * Replaces the shared instance with a newly built one. The constructor empties and refills the
     * static list, so any table added through save since the last build is dropped, and callers
     * still holding an older instance see the rebuilt list as well.
     */
    public static PrizePoolDistributionRepository getNewInstance() {
        // Assignment and return happen in one expression, so the caller gets exactly the object
        // that is now stored as the shared instance.
        return instance = new PrizePoolDistributionRepository();
    }

    /**
     * Each create call groups the rows of one table, activeSince stamps it, and save appends it.
     * In the first table's 0.25 block the counts 4 + 20 + 200 + 1,000 + 15,000 + 40,000 + 80,000 +
     * 232,448 + 631,328 add up to exactly the 1,000,000 total draws. Its top split 8,000 + 1,200 +
     * 800 adds up to the multiplier 10,000.
     */
    private PrizePoolDistributionRepository() {
        // The reset puts every construction, including the ones from getNewInstance and
        // reinitialize, on an empty list. Without it, the tables saved below would be appended
        // again after the copies from the earlier build, and each table would appear twice, with
        // equal activeSince values, for findRoomDistributions to choose between.
        availableDistributions = List.of();
        // Each entry: occurrences per total draws, total draws, buy-ins, prize pool multiplier,
        // split of the multiplier between the top three places
        var winamaxEntries = RoomWinningsDistribution.create(
                WinningsDistributionEntry.createWinamax(
                        4,1_000_000, List.of(0.25), 10_000, List.of(8_000,1_200,800)),
                WinningsDistributionEntry.createWinamax(
                        20,1_000_000, List.of(0.25), 1_000, List.of(800,120,80)),
                WinningsDistributionEntry.createWinamax(
                        200, 1_000_000, List.of(0.25), 100, List.of(80, 12,8)),
                WinningsDistributionEntry.createWinamax(
                        1_000, 1_000_000, List.of(0.25), 50, List.of(40, 6,4)),
                WinningsDistributionEntry.createWinamax(
                        15_000, 1_000_000, List.of(0.25), 10, List.of(10, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        40_000, 1_000_000, List.of(0.25), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        80_000, 1_000_000, List.of(0.25), 4, List.of(4, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        232_448, 1_000_000, List.of(0.25), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        631_328, 1_000_000, List.of(0.25), 2, List.of(2, 0, 0)),

                WinningsDistributionEntry.createWinamax(
                        4,1_000_000, List.of(0.5), 10_000, List.of(8_000,1_200,800)),
                WinningsDistributionEntry.createWinamax(
                        20,1_000_000, List.of(0.5), 1_000, List.of(800,120,80)),
                WinningsDistributionEntry.createWinamax(
                        200, 1_000_000, List.of(0.5), 100, List.of(80, 12,8)),
                WinningsDistributionEntry.createWinamax(
                        1_000, 1_000_000, List.of(0.5), 50, List.of(40, 6,4)),
                WinningsDistributionEntry.createWinamax(
                        15_000, 1_000_000, List.of(0.5), 10, List.of(10, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        40_000, 1_000_000, List.of(0.5), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        80_000, 1_000_000, List.of(0.5), 4, List.of(4, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        232_448, 1_000_000, List.of(0.5), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        631_328, 1_000_000, List.of(0.5), 2, List.of(2, 0, 0)),

                WinningsDistributionEntry.createWinamax(
                        4,10_000_000, List.of(1.), 100_000, List.of(80_000,12_000,8_000)),
                WinningsDistributionEntry.createWinamax(
                        100,10_000_000, List.of(1.), 1_000, List.of(800,120,80)),
                WinningsDistributionEntry.createWinamax(
                        2_000, 10_000_000, List.of(1.), 100, List.of(80, 12,8)),
                WinningsDistributionEntry.createWinamax(
                        10_000, 10_000_000, List.of(1.), 50, List.of(40, 6,4)),
                WinningsDistributionEntry.createWinamax(
                        150_000, 10_000_000, List.of(1.), 10, List.of(10, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        400_000, 10_000_000, List.of(1.), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        825_000, 10_000_000, List.of(1.), 4, List.of(4, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        2_674_208, 10_000_000, List.of(1.), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        5_938_688, 10_000_000, List.of(1.), 2, List.of(2, 0, 0)),

                WinningsDistributionEntry.createWinamax(
                        1,10_000_000, List.of(2.), 500_000, List.of(400_000,60_000,40_000)),
                WinningsDistributionEntry.createWinamax(
                        100,10_000_000, List.of(2.), 1_000, List.of(800,120,80)),
                WinningsDistributionEntry.createWinamax(
                        2_000, 10_000_000, List.of(2.), 100, List.of(80, 12,8)),
                WinningsDistributionEntry.createWinamax(
                        9_000, 10_000_000, List.of(2.), 50, List.of(40, 6,4)),
                WinningsDistributionEntry.createWinamax(
                        150_000, 10_000_000, List.of(2.), 10, List.of(10, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        400_000, 10_000_000, List.of(2.), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        800_000, 10_000_000, List.of(2.), 4, List.of(4, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        2_672_202, 10_000_000, List.of(2.), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        5_966_697, 10_000_000, List.of(2.), 2, List.of(2, 0, 0)),


                WinningsDistributionEntry.createWinamax(
                        2,10_000_000, List.of(5.), 200_000, List.of(160_000,24_000,16_000)),
                WinningsDistributionEntry.createWinamax(
                        100,10_000_000, List.of(5.), 1_000, List.of(800,120,80)),
                WinningsDistributionEntry.createWinamax(
                        2_000, 10_000_000, List.of(5.), 100, List.of(80, 12,8)),
                WinningsDistributionEntry.createWinamax(
                        10_000, 10_000_000, List.of(5.), 50, List.of(40, 6,4)),
                WinningsDistributionEntry.createWinamax(
                        150_000, 10_000_000, List.of(5.), 10, List.of(10, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        400_000, 10_000_000, List.of(5.), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        825_000, 10_000_000, List.of(5.), 4, List.of(4, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        2_674_204, 10_000_000, List.of(5.), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        5_938_694, 10_000_000, List.of(5.), 2, List.of(2, 0, 0)),

                WinningsDistributionEntry.createWinamax(
                        4,10_000_000, List.of(10.), 100_000, List.of(80_000,12_000,8_000)),
                WinningsDistributionEntry.createWinamax(
                        100,10_000_000, List.of(10.), 1_000, List.of(800,120,80)),
                WinningsDistributionEntry.createWinamax(
                        2_000, 10_000_000, List.of(10.), 100, List.of(80, 12,8)),
                WinningsDistributionEntry.createWinamax(
                        10_000, 10_000_000, List.of(10.), 50, List.of(40, 6,4)),
                WinningsDistributionEntry.createWinamax(
                        150_000, 10_000_000, List.of(10.), 10, List.of(10, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        400_000, 10_000_000, List.of(10.), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        825_000, 10_000_000, List.of(10.), 4, List.of(4, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        2_674_208, 10_000_000, List.of(10.), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        5_938_688, 10_000_000, List.of(10.), 2, List.of(2, 0, 0)),

                WinningsDistributionEntry.createWinamax(
                        10,10_000_000, List.of(25.), 40_000, List.of(32_000,4_800,3_200)),
                WinningsDistributionEntry.createWinamax(
                        100,10_000_000, List.of(25.), 1_000, List.of(800,120,80)),
                WinningsDistributionEntry.createWinamax(
                        2_000, 10_000_000, List.of(25.), 100, List.of(80, 12,8)),
                WinningsDistributionEntry.createWinamax(
                        10_000, 10_000_000, List.of(25.), 50, List.of(40, 6,4)),
                WinningsDistributionEntry.createWinamax(
                        150_000, 10_000_000, List.of(25.), 10, List.of(10, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        400_000, 10_000_000, List.of(25.), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        825_000, 10_000_000, List.of(25.), 4, List.of(4, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        2_674_220, 10_000_000, List.of(25.), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        5_938_670, 10_000_000, List.of(25.), 2, List.of(2, 0, 0)),

                WinningsDistributionEntry.createWinamax(
                        20, 10_000_000, List.of(50.), 20_000, List.of(16_000,2_400,1_600)),
                WinningsDistributionEntry.createWinamax(
                        100,10_000_000, List.of(50.), 1_000, List.of(800,120,80)),
                WinningsDistributionEntry.createWinamax(
                        2_000, 10_000_000, List.of(50.), 100, List.of(80, 12,8)),
                WinningsDistributionEntry.createWinamax(
                        10_000, 10_000_000, List.of(50.), 50, List.of(40, 6,4)),
                WinningsDistributionEntry.createWinamax(
                        150_000, 10_000_000, List.of(50.), 10, List.of(10, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        400_000, 10_000_000, List.of(50.), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        825_000, 10_000_000, List.of(50.), 4, List.of(4, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        2_674_240, 10_000_000, List.of(50.), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        5_938_640, 10_000_000, List.of(50.), 2, List.of(2, 0, 0)),


                WinningsDistributionEntry.createWinamax(
                        4,1_000_000, List.of(100.), 10_000, List.of(8_000,1_200,800)),
                WinningsDistributionEntry.createWinamax(
                        20,1_000_000, List.of(100.), 1_000, List.of(800,120,80)),
                WinningsDistributionEntry.createWinamax(
                        200, 1_000_000, List.of(100.), 100, List.of(80, 12,8)),
                WinningsDistributionEntry.createWinamax(
                        1_000, 1_000_000, List.of(100.), 50, List.of(40, 6,4)),
                WinningsDistributionEntry.createWinamax(
                        15_000, 1_000_000, List.of(100.), 10, List.of(10, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        40_000, 1_000_000, List.of(100.), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        80_000, 1_000_000, List.of(100.), 4, List.of(4, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        262_448, 1_000_000, List.of(100.), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        601_328, 1_000_000, List.of(100.), 2, List.of(2, 0, 0)),


                WinningsDistributionEntry.createWinamax(
                        4,1_000_000, List.of(250.), 4_000, List.of(3_200,480,320)),
                WinningsDistributionEntry.createWinamax(
                        25,1_000_000, List.of(250.), 400, List.of(320,48,32)),
                WinningsDistributionEntry.createWinamax(
                        100, 1_000_000, List.of(250.), 100, List.of(80, 12,8)),
                WinningsDistributionEntry.createWinamax(
                        1_000, 1_000_000, List.of(250.), 50, List.of(40, 6,4)),
                WinningsDistributionEntry.createWinamax(
                        17_000, 1_000_000, List.of(250.), 10, List.of(10, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        50_000, 1_000_000, List.of(250.), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        80_000, 1_000_000, List.of(250.), 4, List.of(4, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        260_258, 1_000_000, List.of(250.), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        591_613, 1_000_000, List.of(250.), 2, List.of(2, 0, 0)),

                WinningsDistributionEntry.createWinamax(
                        4,1_000_000, List.of(500.), 4_000, List.of(3_200,480,320)),
                WinningsDistributionEntry.createWinamax(
                        25,1_000_000, List.of(500.), 400, List.of(320,48,32)),
                WinningsDistributionEntry.createWinamax(
                        100, 1_000_000, List.of(500.), 100, List.of(80, 12,8)),
                WinningsDistributionEntry.createWinamax(
                        1_000, 1_000_000, List.of(500.), 50, List.of(40, 6,4)),
                WinningsDistributionEntry.createWinamax(
                        17_000, 1_000_000, List.of(500.), 10, List.of(10, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        50_000, 1_000_000, List.of(500.), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        80_000, 1_000_000, List.of(500.), 4, List.of(4, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        260_258, 1_000_000, List.of(500.), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createWinamax(
                        591_613, 1_000_000, List.of(500.), 2, List.of(2, 0, 0))
                ).activeSince(Instant.parse("2004-10-03T09:00:00.000000000Z"));

        // First table saved. Every row in it takes a one-element buy-in list, so findMultipliers
        // forms one group per buy-in and never merges two groups here. The 1 block counts against
        // 10,000,000 draws, not 1,000,000: 4 + 100 + 2,000 + 10,000 + 150,000 + 400,000 + 825,000
        // + 2,674,208 + 5,938,688 = 10,000,000. The 0.25 and 0.5 blocks carry identical rows.
        save(winamaxEntries);

        // A multiplier may appear in several rows with different buy-in lists, as 5 does with
        // 853,115 and with 853,140 occurrences. Each row counts only for the buy-ins it lists. The
        // rows built with default buy-ins take no buy-in list here; theirs comes from their factory
        // method.
        var ggPokerEntries = RoomWinningsDistribution.create(
                WinningsDistributionEntry.createGGPoker(1, 10_000_000, List.of(1D, 10D), 100_000, List.of(50_000, 30_000, 20_000)),
                WinningsDistributionEntry.createGGPoker(5, 10_000_000, List.of(0.25D, 3D, 5D, 20D, 50D, 100D), 20_000, List.of(10_000, 6000, 4_000)),
                WinningsDistributionEntry.createGGPoker(20, 10_000_000, List.of(200D), 5_000,  List.of(2_500, 1_500, 1_000)),
                WinningsDistributionEntry.createGGPokerWithDefaultBuyIns(600, 10_000_000, 100, List.of(60, 30, 10)),
                WinningsDistributionEntry.createGGPokerWithDefaultBuyIns(1200, 10_000_000, 50, List.of(30, 15, 5)),
                WinningsDistributionEntry.createGGPokerWithDefaultBuyIns(12000, 10_000_000, 25, List.of(20, 5, 0)),
                WinningsDistributionEntry.createGGPokerWithDefaultBuyIns(52_000, 10_000_000, 10, List.of(8, 2, 0)),


                WinningsDistributionEntry.createGGPoker(853_115, 10_000_000, List.of(0.25D, 1D, 3D, 5D, 10D, 20D, 50D, 100D), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createGGPoker(853_140, 10_000_000, List.of(200D), 5,  List.of(5, 0, 0)),
                WinningsDistributionEntry.createGGPoker(4_432_220, 10_000_000, List.of(200D), 3,  List.of(3, 0, 0)),
                WinningsDistributionEntry.createGGPoker(4_432_265, 10_000_000, List.of(0.25D, 3D, 5D, 20D, 50D, 100D), 3,  List.of(3, 0, 0)),
                WinningsDistributionEntry.createGGPoker(4_432_257, 10_000_000, List.of(1D, 10D), 3,  List.of(3, 0, 0)),
                WinningsDistributionEntry.createGGPoker(4_648_820, 10_000_000, List.of(200D), 2,  List.of(2, 0, 0)),
                WinningsDistributionEntry.createGGPoker(4_648_815, 10_000_000, List.of(0.25D, 3D, 5D, 20D, 50D, 100D), 2,  List.of(2, 0, 0)),
                WinningsDistributionEntry.createGGPoker(4_648_827, 10_000_000, List.of(1D, 10D), 2,  List.of(2, 0, 0))
        ).activeSince(Instant.parse("2004-06-30T09:00:00.000000000Z"));

        // The rows built with default buy-ins add whatever list their factory supplies, so for
        // this table findRoomLimits and findMultipliers depend on that list as well as on the
        // lists written here. If getRoom reports the same room for a table saved later, that table
        // replaces this one entirely for instants past its own activeSince, because lookups return
        // a single table and never merge rows across tables.
        save(ggPokerEntries);

        // Rebuilt table in which each buy-in block spells out all of its rows instead of relying
        // on default buy-ins. Buy-ins 20 and 100 shared a list with 0.25, 3, 5 and 50 in the
        // earlier table; here they get blocks of their own, with top multipliers of 25,000 and
        // 10,000. The 20 block adds up as 4 + 600 + 1,200 + 12,000 + 52,000 + 853,115 + 4,432,263
        // + 4,648,818 = 10,000,000.
        var april2023GGPokerEntriesChanges = RoomWinningsDistribution.create(
                WinningsDistributionEntry.createGGPoker(1, 10_000_000, List.of(1D, 10D), 100_000, List.of(50_000, 30_000, 20_000)),
                WinningsDistributionEntry.createGGPoker(600, 10_000_000, List.of(1D, 10D), 100, List.of(60, 30, 10)),
                WinningsDistributionEntry.createGGPoker(1200, 10_000_000, List.of(1D, 10D), 50, List.of(30, 15, 5)),
                WinningsDistributionEntry.createGGPoker(12000, 10_000_000, List.of(1D, 10D), 25, List.of(20, 5, 0)),
                WinningsDistributionEntry.createGGPoker(52000, 10_000_000, List.of(1D, 10D), 10, List.of(8, 2, 0)),
                WinningsDistributionEntry.createGGPoker(853_115, 10_000_000, List.of(1D, 10D), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createGGPoker(4_432_257, 10_000_000, List.of(1D, 10D), 3,  List.of(3, 0, 0)),
                WinningsDistributionEntry.createGGPoker(4_648_827, 10_000_000, List.of(1D, 10D), 2,  List.of(2, 0, 0)),
                WinningsDistributionEntry.createGGPoker(4, 10_000_000, List.of(20D), 25_000, List.of(12_500, 7_500, 5_000)),
                WinningsDistributionEntry.createGGPoker(600, 10_000_000, List.of(20D), 100, List.of(60, 30, 10)),
                WinningsDistributionEntry.createGGPoker(1200, 10_000_000, List.of(20D), 50, List.of(30, 15, 5)),
                WinningsDistributionEntry.createGGPoker(12000, 10_000_000, List.of(20D), 25, List.of(20, 5, 0)),
                WinningsDistributionEntry.createGGPoker(52000, 10_000_000, List.of(20D), 10, List.of(8, 2, 0)),
                WinningsDistributionEntry.createGGPoker(853_115, 10_000_000, List.of(20D), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createGGPoker(4_432_263, 10_000_000, List.of(20D), 3,  List.of(3, 0, 0)),
                WinningsDistributionEntry.createGGPoker(4_648_818,10_000_000, List.of(20D), 2,  List.of(2, 0, 0)),
                WinningsDistributionEntry.createGGPoker(5, 10_000_000, List.of(0.25D, 3D, 5D, 50D), 20_000, List.of(10_000, 6000, 4_000)),
                WinningsDistributionEntry.createGGPoker(600, 10_000_000, List.of(0.25D, 3D, 5D, 50D), 100, List.of(60, 30, 10)),
                WinningsDistributionEntry.createGGPoker(1200, 10_000_000, List.of(0.25D, 3D, 5D, 50D), 50, List.of(30, 15, 5)),
                WinningsDistributionEntry.createGGPoker(12000, 10_000_000, List.of(0.25D, 3D, 5D, 50D), 25, List.of(20, 5, 0)),
                WinningsDistributionEntry.createGGPoker(52000, 10_000_000, List.of(0.25D, 3D, 5D, 50D), 10, List.of(8, 2, 0)),
                WinningsDistributionEntry.createGGPoker(853_115, 10_000_000, List.of(0.25D, 3D, 5D, 50D), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createGGPoker(4_432_265, 10_000_000, List.of(0.25D, 3D, 5D, 50D), 3,  List.of(3, 0, 0)),
                WinningsDistributionEntry.createGGPoker(4_648_815, 10_000_000, List.of(0.25D, 3D, 5D, 50D), 2,  List.of(2, 0, 0)),
                WinningsDistributionEntry.createGGPoker(10, 10_000_000, List.of(100D), 10_000, List.of(5_000, 3_000, 2_000)),
                WinningsDistributionEntry.createGGPoker(600, 10_000_000, List.of(100D), 100, List.of(60, 30, 10)),
                WinningsDistributionEntry.createGGPoker(1200, 10_000_000, List.of(100D), 50, List.of(30, 15, 5)),
                WinningsDistributionEntry.createGGPoker(12000, 10_000_000, List.of(100D), 25, List.of(20, 5, 0)),
                WinningsDistributionEntry.createGGPoker(52000, 10_000_000, List.of(100D), 10, List.of(8, 2, 0)),
                WinningsDistributionEntry.createGGPoker(853_115, 10_000_000, List.of(100D), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createGGPoker(4_432_275, 10_000_000, List.of(100D), 3,  List.of(3, 0, 0)),
                WinningsDistributionEntry.createGGPoker(4_648_800, 10_000_000, List.of(100D), 2,  List.of(2, 0, 0)),
                WinningsDistributionEntry.createGGPoker(20, 10_000_000, List.of(200D), 5_000, List.of(2_500, 1_500, 1_000)),
                WinningsDistributionEntry.createGGPoker(600, 10_000_000, List.of(200D), 100, List.of(60, 30, 10)),
                WinningsDistributionEntry.createGGPoker(1200, 10_000_000, List.of(200D), 50, List.of(30, 15, 5)),
                WinningsDistributionEntry.createGGPoker(12000, 10_000_000, List.of(200D), 25, List.of(20, 5, 0)),
                WinningsDistributionEntry.createGGPoker(52000, 10_000_000, List.of(200D), 10, List.of(8, 2, 0)),
                WinningsDistributionEntry.createGGPoker(853_140, 10_000_000, List.of(200D), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createGGPoker(4_432_220, 10_000_000, List.of(200D), 3,  List.of(3, 0, 0)),
                WinningsDistributionEntry.createGGPoker(4_648_820,10_000_000, List.of(200D), 2,  List.of(2, 0, 0))
        ).activeSince(Instant.parse("2023-04-28T20:00:00.000000000Z"));

        // Saved with its own activeSince. For instants after that stamp and up to the next table
        // of the same room, lookups return this table, and the earlier table answers only for
        // instants before it. The 1 and 10 block adds up as 1 + 600 + 1,200 + 12,000 + 52,000 +
        // 853,115 + 4,432,257 + 4,648,827 = 10,000,000.
        save(april2023GGPokerEntriesChanges);

        //August 2024
        var august2024GGPokerEntriesChanges = RoomWinningsDistribution.create(
                WinningsDistributionEntry.createGGPoker(50, 100_000_000, List.of(0.25D), 40_000, List.of(20_000, 12_000, 8_000)),
                WinningsDistributionEntry.createGGPoker(4_000, 100_000_000, List.of(0.25D), 100, List.of(60, 30, 10)),
                WinningsDistributionEntry.createGGPoker(8_000, 100_000_000, List.of(0.25D), 50, List.of(30, 15, 5)),
                WinningsDistributionEntry.createGGPoker(2_350_000, 100_000_000, List.of(0.25D), 10, List.of(8, 2, 0)),
                WinningsDistributionEntry.createGGPoker(2_500_000, 100_000_000, List.of(0.25D), 5,  List.of(5, 0, 0)),
                WinningsDistributionEntry.createGGPoker(2_650_000, 100_000_000, List.of(0.25D), 4,  List.of(4, 0, 0)),
                WinningsDistributionEntry.createGGPoker(44_624_100, 100_000_000, List.of(0.25D), 3,  List.of(3, 0, 0)),
                WinningsDistributionEntry.createGGPoker(47_863_850, 100_000_000, List.of(0.25D), 2,  List.of(2, 0, 0)),
                WinningsDistributionEntry.createGGPoker(20, 100_000_000, List.of(1D, 3D, 10D), 100_000, List.of(50_000, 30_000, 20_000)),
                WinningsDistributionEntry.createGGPoker(4_000, 100_000_000, List.of(1D, 3D, 10D), 100, List.of(60, 30, 10)),
                WinningsDistributionEntry.createGGPoker(8_000, 100_000_000, List.of(1D, 3D, 10D), 50, List.of(30, 15, 5)),
                WinningsDistributionEntry.createGGPoker(2_350_000, 100_000_000, List.of(1D, 3D, 10D), 10, List.of(8, 2, 0)),
                WinningsDistributionEntry.createGGPoker(2_500_000, 100_000_000, List.of(1D, 3D, 10D), 5,  List.of(5, 0, 0)),
                WinningsDistributionEntry.createGGPoker(2_650_000, 100_000_000, List.of(1D, 3D, 10D), 4,  List.of(4, 0, 0)),
                WinningsDistributionEntry.createGGPoker(44_624_040, 100_000_000, List.of(1D, 3D, 10D), 3,  List.of(3, 0, 0)),
                WinningsDistributionEntry.createGGPoker(47_863_940, 100_000_000, List.of(1D, 3D, 10D), 2,  List.of(2, 0, 0)),
                WinningsDistributionEntry.createGGPoker(10, 100_000_000, List.of(5D), 200_000, List.of(100_000, 60_000, 40_000)),
                WinningsDistributionEntry.createGGPoker(4_000, 100_000_000, List.of(5D), 100, List.of(60, 30, 10)),
                WinningsDistributionEntry.createGGPoker(8_000, 100_000_000, List.of(5D), 50, List.of(30, 15, 5)),
                WinningsDistributionEntry.createGGPoker(2_350_000, 100_000_000, List.of(5D), 10, List.of(8, 2, 0)),
                WinningsDistributionEntry.createGGPoker(2_500_000, 100_000_000, List.of(5D), 5,  List.of(5, 0, 0)),
                WinningsDistributionEntry.createGGPoker(2_650_000, 100_000_000, List.of(5D), 4,  List.of(4, 0, 0)),
                WinningsDistributionEntry.createGGPoker(44_624_020, 100_000_000, List.of(5D), 3,  List.of(3, 0, 0)),
                WinningsDistributionEntry.createGGPoker(47_863_970, 100_000_000, List.of(5D), 2,  List.of(2, 0, 0)),
                WinningsDistributionEntry.createGGPoker(40, 100_000_000, List.of(20D), 50_000, List.of(25_000, 15_000, 10_000)),
                WinningsDistributionEntry.createGGPoker(4_000, 100_000_000, List.of(20D), 100, List.of(60, 30, 10)),
                WinningsDistributionEntry.createGGPoker(8_000, 100_000_000, List.of(20D), 50, List.of(30, 15, 5)),
                WinningsDistributionEntry.createGGPoker(2_350_000, 100_000_000, List.of(20D), 10, List.of(8, 2, 0)),
                WinningsDistributionEntry.createGGPoker(2_500_000, 100_000_000, List.of(20D), 5,  List.of(5, 0, 0)),
                WinningsDistributionEntry.createGGPoker(2_650_000, 100_000_000, List.of(20D), 4,  List.of(4, 0, 0)),
                WinningsDistributionEntry.createGGPoker(44_624_080, 100_000_000, List.of(20D), 3,  List.of(3, 0, 0)),
                WinningsDistributionEntry.createGGPoker(47_863_880, 100_000_000, List.of(20D), 2,  List.of(2, 0, 0)),
                WinningsDistributionEntry.createGGPoker(100, 100_000_000, List.of(50D), 20_000, List.of(10_000, 6_000, 4_000)),
                WinningsDistributionEntry.createGGPoker(4_000, 100_000_000, List.of(50D), 100, List.of(60, 30, 10)),
                WinningsDistributionEntry.createGGPoker(8_000, 100_000_000, List.of(50D), 50, List.of(30, 15, 5)),
                WinningsDistributionEntry.createGGPoker(2_350_000, 100_000_000, List.of(50D), 10, List.of(8, 2, 0)),
                WinningsDistributionEntry.createGGPoker(2_500_000, 100_000_000, List.of(50D), 5,  List.of(5, 0, 0)),
                WinningsDistributionEntry.createGGPoker(2_650_000, 100_000_000, List.of(50D), 4,  List.of(4, 0, 0)),
                WinningsDistributionEntry.createGGPoker(44_624_200, 100_000_000, List.of(50D), 3,  List.of(3, 0, 0)),
                WinningsDistributionEntry.createGGPoker(47_863_700, 100_000_000, List.of(50D), 2,  List.of(2, 0, 0)),
                WinningsDistributionEntry.createGGPoker(150, 100_000_000, List.of(100D), 10_000, List.of(5_000, 3_000, 2_000)),
                WinningsDistributionEntry.createGGPoker(4_000, 100_000_000, List.of(100D), 100, List.of(60, 30, 10)),
                WinningsDistributionEntry.createGGPoker(8_000, 100_000_000, List.of(100D), 50, List.of(30, 15, 5)),
                WinningsDistributionEntry.createGGPoker(2_350_000, 100_000_000, List.of(100D), 10, List.of(8, 2, 0)),
                WinningsDistributionEntry.createGGPoker(2_500_000, 100_000_000, List.of(100D), 5,  List.of(5, 0, 0)),
                WinningsDistributionEntry.createGGPoker(2_650_000, 100_000_000, List.of(100D), 4,  List.of(4, 0, 0)),
                WinningsDistributionEntry.createGGPoker(45_124_300, 100_000_000, List.of(100D), 3,  List.of(3, 0, 0)),
                WinningsDistributionEntry.createGGPoker(47_363_550, 100_000_000, List.of(100D), 2,  List.of(2, 0, 0)),
                WinningsDistributionEntry.createGGPoker(300, 100_000_000, List.of(200D), 5_000, List.of(2_500, 1_500, 1_000)),
                WinningsDistributionEntry.createGGPoker(4_000, 100_000_000, List.of(200D), 100, List.of(60, 30, 10)),
                WinningsDistributionEntry.createGGPoker(8_000, 100_000_000, List.of(200D), 50, List.of(30, 15, 5)),
                WinningsDistributionEntry.createGGPoker(2_350_000, 100_000_000, List.of(200D), 10, List.of(8, 2, 0)),
                WinningsDistributionEntry.createGGPoker(2_500_000, 100_000_000, List.of(200D), 5,  List.of(5, 0, 0)),
                WinningsDistributionEntry.createGGPoker(2_650_000, 100_000_000, List.of(200D), 4,  List.of(4, 0, 0)),
                WinningsDistributionEntry.createGGPoker(45_124_600, 100_000_000, List.of(200D), 3,  List.of(3, 0, 0)),
                WinningsDistributionEntry.createGGPoker(47_363_100, 100_000_000, List.of(200D), 2,  List.of(2, 0, 0))
        ).activeSince(Instant.parse("2024-08-01T00:00:00.000000000Z"));

        // Counts here are against 100,000,000 draws, ten times the earlier tables' total. The 0.25
        // block adds up as 50 + 4,000 + 8,000 + 2,350,000 + 2,500,000 + 2,650,000 + 44,624,100 +
        // 47,863,850 = 100,000,000. Every buy-in except 1, 3 and 10 has a one-element list, so the
        // shared middle rows from 4,000 to 2,650,000 occurrences are written out once per block
        // instead of once with a longer list.
        save(august2024GGPokerEntriesChanges);

        //PokerStars
        var pokerstarsEntries = RoomWinningsDistribution.create(
                WinningsDistributionEntry.createPokerstars(1, 1_000_000, List.of(0.25), 12_000, List.of(10_000, 1_000, 1_000)),
                WinningsDistributionEntry.createPokerstars(30, 1_000_000, List.of(0.25), 240, List.of(200, 20, 20)),
                WinningsDistributionEntry.createPokerstars(75, 1_000_000, List.of(0.25), 120, List.of(100, 10, 10)),
                WinningsDistributionEntry.createPokerstars(1_000, 1_000_000, List.of(0.25), 25, List.of(20, 3, 2)),
                // 0.25$ x 10,00 > 1st: 80% 2nd: 20% 3rd: 0%
                WinningsDistributionEntry.createPokerstars(5_000, 1_000_000, List.of(0.25), 10, List.of(8, 2, 0)),
                // 0.25$ x 5 > 1st: 100% 2nd: 0% 3rd: 0%
                WinningsDistributionEntry.createPokerstars(85_000, 1_000_000, List.of(0.25), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createPokerstars(414_012, 1_000_000, List.of(0.25), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createPokerstars(494_882, 1_000_000, List.of(0.25), 2, List.of(2, 0, 0)),
                WinningsDistributionEntry.createPokerstars(1, 1_000_000, List.of((double)1), 12_000, List.of(10_000, 1_000, 1_000)),
                WinningsDistributionEntry.createPokerstars(30, 1_000_000, List.of((double)1), 240, List.of(200, 20, 20)),
                WinningsDistributionEntry.createPokerstars(75, 1_000_000, List.of((double)1), 120, List.of(100, 10, 10)),
                WinningsDistributionEntry.createPokerstars(1_000, 1_000_000, List.of((double)1), 25, List.of(20, 3, 2)),
                //  1$ x 10,00 > 1st: 80% 2nd: 20% 3rd: 0%
                WinningsDistributionEntry.createPokerstars(5_000, 1_000_000, List.of((double)1), 10, List.of(8, 2, 0)),
                // 1$  x 5 > 1st: 100% 2nd: 0% 3rd: 0%
                WinningsDistributionEntry.createPokerstars(85_000, 1_000_000, List.of((double)1), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createPokerstars(414_012, 1_000_000, List.of((double)1), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createPokerstars(494_882, 1_000_000, List.of((double)1), 2, List.of(2, 0, 0)),
                WinningsDistributionEntry.createPokerstars(1, 1_000_000, List.of((double)2), 12_000, List.of(10_000, 1_000, 1_000)),
                WinningsDistributionEntry.createPokerstars(30, 1_000_000, List.of((double)2), 240, List.of(200, 20, 20)),
                WinningsDistributionEntry.createPokerstars(75, 1_000_000, List.of((double)2), 120, List.of(100, 10, 10)),
                WinningsDistributionEntry.createPokerstars(1_000, 1_000_000, List.of((double)2), 25, List.of(20, 3, 2)),
                // 2$  x 10,00 > 1st: 80% 2nd: 20% 3rd: 0%
                WinningsDistributionEntry.createPokerstars(5_000, 1_000_000, List.of((double)2), 10, List.of(8, 2, 0)),
                // 2$  x 5 > 1st: 100% 2nd: 0% 3rd: 0%
                WinningsDistributionEntry.createPokerstars(85_000, 1_000_000, List.of((double)2), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createPokerstars(414_012, 1_000_000, List.of((double)2), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createPokerstars(494_882, 1_000_000, List.of((double)2), 2, List.of(2, 0, 0)),
                WinningsDistributionEntry.createPokerstars(1, 10_000_000, List.of((double)5), 240_000, List.of(200_000, 20_000, 20_000)),
                WinningsDistributionEntry.createPokerstars(300, 10_000_000, List.of((double)5), 240, List.of(200, 20, 20)),
                WinningsDistributionEntry.createPokerstars(750, 10_000_000, List.of((double)5), 120, List.of(100, 10, 10)),
                WinningsDistributionEntry.createPokerstars(10_000, 10_000_000, List.of((double)5), 25, List.of(20, 3, 2)),
                // 5$  x 10,00 > 1st: 80% 2nd: 20% 3rd: 0%
                WinningsDistributionEntry.createPokerstars(50_000, 10_000_000, List.of((double)5), 10, List.of(8, 2, 0)),
                // 5$  x 5 > 1st: 100% 2nd: 0% 3rd: 0%
                WinningsDistributionEntry.createPokerstars(850_000, 10_000_000, List.of((double)5), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createPokerstars(4_020_102, 10_000_000, List.of((double)5), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createPokerstars(5_068_847, 10_000_000, List.of((double)5), 2, List.of(2, 0, 0)),
                WinningsDistributionEntry.createPokerstars(1, 1_000_000, List.of((double)10), 12_000, List.of(10_000, 1_000, 1_000)),
                WinningsDistributionEntry.createPokerstars(30, 1_000_000, List.of((double)10), 240, List.of(200, 20, 20)),
                WinningsDistributionEntry.createPokerstars(75, 1_000_000, List.of((double)10), 120, List.of(100, 10, 10)),
                WinningsDistributionEntry.createPokerstars(1_000, 1_000_000, List.of((double)10), 25, List.of(20, 3, 2)),
                // 10$ x 10,00 > 1st: 80% 2nd: 20% 3rd: 0%
                WinningsDistributionEntry.createPokerstars(5_000, 1_000_000, List.of((double)10), 10, List.of(8, 2, 0)),
                // 10$ x 5 > 1st: 100% 2nd: 0% 3rd: 0%
                WinningsDistributionEntry.createPokerstars(85_000, 1_000_000, List.of((double)10), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createPokerstars(444_012, 1_000_000, List.of((double)10), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createPokerstars(464_882, 1_000_000, List.of((double)10), 2, List.of(2, 0, 0)),
                WinningsDistributionEntry.createPokerstars(1, 1_000_000, List.of((double)25), 12_000, List.of(10_000, 1_000, 1_000)),
                WinningsDistributionEntry.createPokerstars(30, 1_000_000, List.of((double)25), 240, List.of(200, 20, 20)),
                WinningsDistributionEntry.createPokerstars(75, 1_000_000, List.of((double)25), 120, List.of(100, 10, 10)),
                WinningsDistributionEntry.createPokerstars(1_000, 1_000_000, List.of((double)25), 25, List.of(20, 3, 2)),
                // 25$ x 10,00 > 1st: 80% 2nd: 20% 3rd: 0%
                WinningsDistributionEntry.createPokerstars(5_000, 1_000_000, List.of((double)25), 10, List.of(8, 2, 0)),
                // 25$ x 5 > 1st: 100% 2nd: 0% 3rd: 0%
                WinningsDistributionEntry.createPokerstars(85_000, 1_000_000, List.of((double)25), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createPokerstars(474_012, 1_000_000, List.of((double)25), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createPokerstars(434_882, 1_000_000, List.of((double)25), 2, List.of(2, 0, 0)),
                WinningsDistributionEntry.createPokerstars(1, 1_000_000, List.of((double)50), 12_000, List.of(10_000, 1_000, 1_000)),
                WinningsDistributionEntry.createPokerstars(30, 1_000_000, List.of((double)50), 240, List.of(200, 20, 20)),
                WinningsDistributionEntry.createPokerstars(75, 1_000_000, List.of((double)50), 120, List.of(100, 10, 10)),
                WinningsDistributionEntry.createPokerstars(1_000, 1_000_000, List.of((double)50), 25, List.of(20, 3, 2)),
                // 50$ x 10,00 > 1st: 80% 2nd: 20% 3rd: 0%
                WinningsDistributionEntry.createPokerstars(5_000, 1_000_000, List.of((double)50), 10, List.of(8, 2, 0)),
                // 50$ x 5 > 1st: 100% 2nd: 0% 3rd: 0%
                WinningsDistributionEntry.createPokerstars(85_000, 1_000_000, List.of((double)50), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createPokerstars(474_012, 1_000_000, List.of((double)50), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createPokerstars(434_882, 1_000_000, List.of((double)50), 2, List.of(2, 0, 0)),
                WinningsDistributionEntry.createPokerstars(1, 1_000_000, List.of((double)100), 12_000, List.of(10_000, 1_000, 1_000)),
                WinningsDistributionEntry.createPokerstars(30, 1_000_000, List.of((double)100), 240, List.of(200, 20, 20)),
                WinningsDistributionEntry.createPokerstars(75, 1_000_000, List.of((double)100), 120, List.of(100, 10, 10)),
                WinningsDistributionEntry.createPokerstars(1_000, 1_000_000, List.of((double)100), 25, List.of(20, 3, 2)),
                // 100$ x 10,00 > 1st: 80% 2nd: 20% 3rd: 0%
                WinningsDistributionEntry.createPokerstars(5_000, 1_000_000, List.of((double)100), 10, List.of(8, 2, 0)),
                // 100$ x 5 > 1st: 100% 2nd: 0% 3rd: 0%
                WinningsDistributionEntry.createPokerstars(85_000, 1_000_000, List.of((double)100), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createPokerstars(504_012, 1_000_000, List.of((double)100), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createPokerstars(404_882, 1_000_000, List.of((double)100), 2, List.of(2, 0, 0)),
                WinningsDistributionEntry.createPokerstars(1, 1_000_000, List.of((double)250), 4_800, List.of(4_000, 400, 400)),
                WinningsDistributionEntry.createPokerstars(30, 1_000_000, List.of((double)250), 240, List.of(200, 20, 20)),
                WinningsDistributionEntry.createPokerstars(75, 1_000_000, List.of((double)250), 120, List.of(100, 10, 10)),
                WinningsDistributionEntry.createPokerstars(1_000, 1_000_000, List.of((double)250), 25, List.of(20, 3, 2)),
                // 250$ x 10,00 > 1st: 80% 2nd: 20% 3rd: 0%
                WinningsDistributionEntry.createPokerstars(5_000, 1_000_000, List.of((double)250), 10, List.of(8, 2, 0)),
                // 250$ x 5 > 1st: 100% 2nd: 0% 3rd: 0%
                WinningsDistributionEntry.createPokerstars(85_000, 1_000_000, List.of((double)250), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createPokerstars(511_212, 1_000_000, List.of((double)250), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createPokerstars(397_682, 1_000_000, List.of((double)250), 2, List.of(2, 0, 0)),
                WinningsDistributionEntry.createPokerstars(1, 1_000_000, List.of((double)500), 2_400, List.of(2_000, 200, 200)),
                WinningsDistributionEntry.createPokerstars(30, 1_000_000, List.of((double)500), 240, List.of(200, 20, 20)),
                WinningsDistributionEntry.createPokerstars(75, 1_000_000, List.of((double)500), 120, List.of(100, 10, 10)),
                WinningsDistributionEntry.createPokerstars(1_000, 1_000_000, List.of((double)500), 25, List.of(20, 3, 2)),
                // 500$ x 10,00 > 1st: 80% 2nd: 20% 3rd: 0%
                WinningsDistributionEntry.createPokerstars(5_000, 1_000_000, List.of((double)500), 10, List.of(8, 2, 0)),
                // 500$ x 5 > 1st: 100% 2nd: 0% 3rd: 0%
                WinningsDistributionEntry.createPokerstars(85_000, 1_000_000, List.of((double)500), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createPokerstars(513_612, 1_000_000, List.of((double)500), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createPokerstars(395_282, 1_000_000, List.of((double)500), 2, List.of(2, 0, 0)),
                WinningsDistributionEntry.createPokerstars(1, 1_000_000, List.of((double)1_000), 1_200, List.of(1_000, 100, 100)),
                WinningsDistributionEntry.createPokerstars(30, 1_000_000, List.of((double)1_000), 240, List.of(200, 20, 20)),
                WinningsDistributionEntry.createPokerstars(75, 1_000_000, List.of((double)1_000), 120, List.of(100, 10, 10)),
                WinningsDistributionEntry.createPokerstars(1_000, 1_000_000, List.of((double)1_000), 25, List.of(20, 3, 2)),
                // 1000$ x 10,00 > 1st: 80% 2nd: 20% 3rd: 0%
                WinningsDistributionEntry.createPokerstars(5_000, 1_000_000, List.of((double)1_000), 10, List.of(8, 2, 0)),
                // 1000$ x 5 > 1st: 100% 2nd: 0% 3rd: 0%
                WinningsDistributionEntry.createPokerstars(85_000, 1_000_000, List.of((double)1_000), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createPokerstars(514_812, 1_000_000, List.of((double)1_000), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createPokerstars(394_082, 1_000_000, List.of((double)1_000), 2, List.of(2, 0, 0))
        ).activeSince(Instant.parse("2004-10-03T09:00:00.000000000Z"));

        // Each buy-in block has eight rows. The 5 block is the only one counted against 10,000,000
        // draws, and its top row pays 240,000: 1 + 300 + 750 + 10,000 + 50,000 + 850,000 +
        // 4,020,102 + 5,068,847 = 10,000,000. Every other block here adds up to 1,000,000; for 10
        // that is 1 + 30 + 75 + 1,000 + 5,000 + 85,000 + 444,012 + 464,882. The top rows for 250,
        // 500 and 1,000 drop to 4,800, 2,400 and 1,200.
        save(pokerstarsEntries);

        //Party Poker
        var partypokerEntries = RoomWinningsDistribution.create(
                WinningsDistributionEntry.createPartypoker(1, 1_000_000, List.of((double)0.25), 12_000, List.of(10_000, 1_000, 1_000)),
                WinningsDistributionEntry.createPartypoker(2, 1_000_000, List.of((double)0.25), 240, List.of(200, 20, 20)),
                 WinningsDistributionEntry.createPartypoker(5, 1_000_000, List.of((double)0.25), 120, List.of(100, 10, 10)),
                 WinningsDistributionEntry.createPartypoker(25, 1_000_000, List.of((double)0.25), 25, List.of(25, 0, 0)),
                 WinningsDistributionEntry.createPartypoker(500, 1_000_000, List.of((double)0.25), 10, List.of(10, 0, 0)),
                // 0.25$ x 5 > 1st: 100% 2nd: 0% 3rd: 0%
                WinningsDistributionEntry.createPartypoker(114_000, 1_000_000, List.of((double)0.25), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createPartypoker(400_361, 1_000_000, List.of((double)0.25), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createPartypoker(485_106, 1_000_000, List.of((double)0.25), 2, List.of(2, 0, 0)),

                WinningsDistributionEntry.createPartypoker(1, 1_000_000, List.of((double)1), 12_000, List.of(10_000, 1_000, 1_000)),
                WinningsDistributionEntry.createPartypoker(2, 1_000_000, List.of((double)1), 240, List.of(200, 20, 20)),
                 WinningsDistributionEntry.createPartypoker(50, 1_000_000, List.of((double)1), 120, List.of(100, 10, 10)),
                 WinningsDistributionEntry.createPartypoker(100, 1_000_000, List.of((double)1), 25, List.of(25, 0, 0)),
                 WinningsDistributionEntry.createPartypoker(12_500, 1_000_000, List.of((double)1), 10, List.of(10, 0, 0)),
                // 1$ x 5 > 1st: 100% 2nd: 0% 3rd: 0%
                WinningsDistributionEntry.createPartypoker(75_000, 1_000_000, List.of((double)1), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createPartypoker(414_326, 1_000_000, List.of((double)1), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createPartypoker(498_021, 1_000_000, List.of((double)1), 2, List.of(2, 0, 0)),

                 WinningsDistributionEntry.createPartypoker(1, 1_000_000, List.of((double)3), 12_000, List.of(10_000, 1_000, 1_000)),
                 WinningsDistributionEntry.createPartypoker(2, 1_000_000, List.of((double)3), 240, List.of(200, 20, 20)),
                  WinningsDistributionEntry.createPartypoker(50, 1_000_000, List.of((double)3), 120, List.of(100, 10, 10)),
                  WinningsDistributionEntry.createPartypoker(100, 1_000_000, List.of((double)3), 25, List.of(25, 0, 0)),
                  WinningsDistributionEntry.createPartypoker(12_500, 1_000_000, List.of((double)3), 10, List.of(10, 0, 0)),
                 // 3$ x 5 > 1st: 100% 2nd: 0% 3rd: 0%
                 WinningsDistributionEntry.createPartypoker(75_000, 1_000_000, List.of((double)3), 5, List.of(5, 0, 0)),
                 WinningsDistributionEntry.createPartypoker(414_326, 1_000_000, List.of((double)3), 3, List.of(3, 0, 0)),
                 WinningsDistributionEntry.createPartypoker(498_021, 1_000_000, List.of((double)3), 2, List.of(2, 0, 0)),

                 WinningsDistributionEntry.createPartypoker(1, 10_000_000, List.of((double)5), 240_000, List.of(200_000, 20_000, 20_000)),
                 WinningsDistributionEntry.createPartypoker(10, 10_000_000, List.of((double)5), 1_200, List.of(1_000, 100, 100)),
                  WinningsDistributionEntry.createPartypoker(100, 10_000_000, List.of((double)5), 120, List.of(100, 10, 10)),
                  WinningsDistributionEntry.createPartypoker(1_000, 10_000_000, List.of((double)5), 25, List.of(25, 0, 0)),
                  WinningsDistributionEntry.createPartypoker(100_000, 10_000_000, List.of((double)5), 10, List.of(10, 0, 0)),
                 // 5$ x 5 > 1st: 100% 2nd: 0% 3rd: 0%
                 WinningsDistributionEntry.createPartypoker(1_000_000, 10_000_000, List.of((double)5), 5, List.of(5, 0, 0)),
                 WinningsDistributionEntry.createPartypoker(3_513_223, 10_000_000, List.of((double)5), 3, List.of(3, 0, 0)),
                 WinningsDistributionEntry.createPartypoker(5_385_666, 10_000_000, List.of((double)5), 2, List.of(2, 0, 0)),

                WinningsDistributionEntry.createPartypoker(1, 1_000_000, List.of((double)10), 12_000, List.of(10_000, 1_000, 1_000)),
                WinningsDistributionEntry.createPartypoker(2, 1_000_000, List.of((double)10), 240, List.of(200, 20, 20)),
                 WinningsDistributionEntry.createPartypoker(50, 1_000_000, List.of((double)10), 120, List.of(100, 10, 10)),
                 WinningsDistributionEntry.createPartypoker(100, 1_000_000, List.of((double)10), 25, List.of(25, 0, 0)),
                 WinningsDistributionEntry.createPartypoker(20_000, 1_000_000, List.of((double)10), 10, List.of(10, 0, 0)),
                // 10$ x 5 > 1st: 100% 2nd: 0% 3rd: 0%
                WinningsDistributionEntry.createPartypoker(75_000, 1_000_000, List.of((double)10), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createPartypoker(414_326, 1_000_000, List.of((double)10), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createPartypoker(490_521, 1_000_000, List.of((double)10), 2, List.of(2, 0, 0)),

                  WinningsDistributionEntry.createPartypoker(1, 1_000_000, List.of((double)20), 12_000, List.of(10_000, 1_000, 1_000)),
                WinningsDistributionEntry.createPartypoker(2, 1_000_000, List.of((double)20), 240, List.of(200, 20, 20)),
                 WinningsDistributionEntry.createPartypoker(50, 1_000_000, List.of((double)20), 120, List.of(100, 10, 10)),
                 WinningsDistributionEntry.createPartypoker(100, 1_000_000, List.of((double)20), 25, List.of(25, 0, 0)),
                 WinningsDistributionEntry.createPartypoker(20_000, 1_000_000, List.of((double)20), 10, List.of(10, 0, 0)),
                // 20$ x 5 > 1st: 100% 2nd: 0% 3rd: 0%
                WinningsDistributionEntry.createPartypoker(75_000, 1_000_000, List.of((double)20), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createPartypoker(414_326, 1_000_000, List.of((double)20), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createPartypoker(490_521, 1_000_000, List.of((double)20), 2, List.of(2, 0, 0)),

                WinningsDistributionEntry.createPartypoker(1, 1_000_000, List.of((double)50), 12_000, List.of(10_000, 1_000, 1_000)),
                WinningsDistributionEntry.createPartypoker(2, 1_000_000, List.of((double)50), 240, List.of(200, 20, 20)),
                 WinningsDistributionEntry.createPartypoker(50, 1_000_000, List.of((double)50), 120, List.of(100, 10, 10)),
                 WinningsDistributionEntry.createPartypoker(100, 1_000_000, List.of((double)50), 25, List.of(25, 0, 0)),
                 WinningsDistributionEntry.createPartypoker(20_000, 1_000_000, List.of((double)50), 10, List.of(10, 0, 0)),
                // 50$ x 5 > 1st: 100% 2nd: 0% 3rd: 0%
                WinningsDistributionEntry.createPartypoker(85_000, 1_000_000, List.of((double)50), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createPartypoker(414_326, 1_000_000, List.of((double)50), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createPartypoker(480_521, 1_000_000, List.of((double)50), 2, List.of(2, 0, 0)),

                WinningsDistributionEntry.createPartypoker(1, 1_000_000, List.of((double)100), 12_000, List.of(10_000, 1_000, 1_000)),
                WinningsDistributionEntry.createPartypoker(2, 1_000_000, List.of((double)100), 240, List.of(200, 20, 20)),
                 WinningsDistributionEntry.createPartypoker(50, 1_000_000, List.of((double)100), 120, List.of(100, 10, 10)),
                 WinningsDistributionEntry.createPartypoker(100, 1_000_000, List.of((double)100), 25, List.of(25, 0, 0)),
                 WinningsDistributionEntry.createPartypoker(20_000, 1_000_000, List.of((double)100), 10, List.of(10, 0, 0)),
                // 100$ x 5 > 1st: 100% 2nd: 0% 3rd: 0%
                WinningsDistributionEntry.createPartypoker(85_000, 1_000_000, List.of((double)100), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createPartypoker(414_326, 1_000_000, List.of((double)100), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createPartypoker(480_521, 1_000_000, List.of((double)100), 2, List.of(2, 0, 0)),

                 WinningsDistributionEntry.createPartypoker(1, 1_000_000, List.of((double)250), 4_800, List.of(4_000, 400, 400)),
                 WinningsDistributionEntry.createPartypoker(2, 1_000_000, List.of((double)250), 240, List.of(200, 20, 20)),
                  WinningsDistributionEntry.createPartypoker(50, 1_000_000, List.of((double)250), 120, List.of(100, 10, 10)),
                  WinningsDistributionEntry.createPartypoker(100, 1_000_000, List.of((double)250), 25, List.of(25, 0, 0)),
                  WinningsDistributionEntry.createPartypoker(10_000, 1_000_000, List.of((double)250), 10, List.of(10, 0, 0)),
                 // 250$ x 5 > 1st: 100% 2nd: 0% 3rd: 0%
                 WinningsDistributionEntry.createPartypoker(125_000, 1_000_000, List.of((double)250), 5, List.of(5, 0, 0)),
                 WinningsDistributionEntry.createPartypoker(411_526, 1_000_000, List.of((double)250), 3, List.of(3, 0, 0)),
                 WinningsDistributionEntry.createPartypoker(453_321, 1_000_000, List.of((double)250), 2, List.of(2, 0, 0)),

                  WinningsDistributionEntry.createPartypoker(1, 1_000_000, List.of((double)500), 2_400, List.of(2_000, 200, 200)),
                WinningsDistributionEntry.createPartypoker(2, 1_000_000, List.of((double)500), 240, List.of(200, 20, 20)),
                 WinningsDistributionEntry.createPartypoker(50, 1_000_000, List.of((double)500), 120, List.of(100, 10, 10)),
                 WinningsDistributionEntry.createPartypoker(100, 1_000_000, List.of((double)500), 25, List.of(25, 0, 0)),
                 WinningsDistributionEntry.createPartypoker(10_000, 1_000_000, List.of((double)500), 10, List.of(10, 0, 0)),
                // 500$ x 5 > 1st: 100% 2nd: 0% 3rd: 0%
                WinningsDistributionEntry.createPartypoker(125_000, 1_000_000, List.of((double)500), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createPartypoker(413_926, 1_000_000, List.of((double)500), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createPartypoker(450_921, 1_000_000, List.of((double)500), 2, List.of(2, 0, 0))

        ).activeSince(Instant.parse("2004-10-03T09:00:00.000000000Z"));

        // Here the multipliers 25 and 10 give the whole amount to first place, as in 25, 0, 0, not
        // the 20, 3, 2 split of the previous table. The 5 block counts against 10,000,000 draws: 1
        // + 10 + 100 + 1,000 + 100,000 + 1,000,000 + 3,513,223 + 5,385,666 = 10,000,000. The 0.25
        // block adds up as 1 + 2 + 5 + 25 + 500 + 114,000 + 400,361 + 485,106 = 1,000,000.
        save(partypokerEntries);

        //September 2023 PokerStars
        var september2023PokerStars = RoomWinningsDistribution.create(
                WinningsDistributionEntry.createPokerstars(1, 10_000_000,
                        List.of(0.25D, 1D, 2D, 10D, 25D, 50d, 100D), 12_000, List.of(10_000, 1_200, 800)),
                WinningsDistributionEntry.createPokerstars(500, 10_000_000,
                        List.of(0.25D, 1D, 2D, 5D, 10D, 25D, 50d, 100D, 250d, 500D, 1000d), 100, List.of(80, 12, 8)),
                WinningsDistributionEntry.createPokerstars(1_000, 10_000_000,
                        List.of(0.25D, 1D, 2D, 5D, 10D, 25D, 50d, 100D, 250d, 500D, 1000d), 50, List.of(40, 6, 4)),
                WinningsDistributionEntry.createPokerstars(7_500, 10_000_000,
                        List.of(0.25D, 1D, 2D, 5D, 10D, 25D, 50d, 100D, 250d, 500D, 1000d), 25, List.of(20, 3, 2)),
                WinningsDistributionEntry.createPokerstars(100_000, 10_000_000,
                        List.of(0.25D, 1D, 2D, 5D, 10D, 25D, 50d, 100D, 250d, 500D, 1000d), 10, List.of(8, 2, 0)),
                WinningsDistributionEntry.createPokerstars(250_000, 10_000_000,
                        List.of(0.25D, 1D, 2D, 5D, 10D, 25D, 50d, 100D, 250d, 500D, 1000d), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createPokerstars(900_000, 10_000_000,
                        List.of(0.25D, 1D, 2D, 5D, 10D, 25D, 50d, 100D, 250d, 500D, 1000d), 4, List.of(4, 0, 0)),
                WinningsDistributionEntry.createPokerstars(3_968_502, 10_000_000,
                        List.of(0.25D, 1D, 2D), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createPokerstars(4_772_497, 10_000_000,
                        List.of(0.25D, 1D, 2D), 2, List.of(2, 0, 0)),

                WinningsDistributionEntry.createPokerstars(1, 10_000_000, List.of(5D), 240_000, List.of(200_000, 24_000, 16_000)),
                WinningsDistributionEntry.createPokerstars(3_740_502, 10_000_000, List.of(5D), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createPokerstars(5_000_497, 10_000_000, List.of(5D), 2, List.of(2, 0, 0)),

                WinningsDistributionEntry.createPokerstars(4_268_502, 10_000_000, List.of(10D), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createPokerstars(4_472_497, 10_000_000, List.of(10D), 2, List.of(2, 0, 0)),

                WinningsDistributionEntry.createPokerstars(4_568_502, 10_000_000,List.of(25D, 50D), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createPokerstars(4_172_497, 10_000_000,List.of(25D, 50D), 2, List.of(2, 0, 0)),

                WinningsDistributionEntry.createPokerstars(4_868_502, 10_000_000, List.of(100D), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createPokerstars(3_872_497, 10_000_000, List.of(100D), 2, List.of(2, 0, 0)),

                WinningsDistributionEntry.createPokerstars(1, 10_000_000, List.of(250D), 4_800, List.of(4_000, 480, 320)),
                WinningsDistributionEntry.createPokerstars(4_875_702, 10_000_000, List.of(250D), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createPokerstars(3_865_297, 10_000_000, List.of(250D), 2, List.of(2, 0, 0)),

                WinningsDistributionEntry.createPokerstars(1, 10_000_000, List.of(500D), 2_400, List.of(2_000, 240, 160)),
                WinningsDistributionEntry.createPokerstars(4_878_102, 10_000_000, List.of(500D), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createPokerstars(3_862_897, 10_000_000, List.of(500D), 2, List.of(2, 0, 0)),

                WinningsDistributionEntry.createPokerstars(1, 10_000_000, List.of(1_000D), 1_200, List.of(1_000, 120, 80)),
                WinningsDistributionEntry.createPokerstars(4_879_302, 10_000_000, List.of(1_000D), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createPokerstars(3_861_697, 10_000_000, List.of(1_000D), 2, List.of(2, 0, 0))

        ).activeSince(Instant.parse("2023-09-01T00:00:00.000000000Z"));

        // Many rows here list several buy-ins, so the draws for one buy-in are spread over several
        // rows. For 250 they come from its single 1-occurrence row, the six shared rows from 500
        // to 900,000 occurrences (1,259,000 together), and its own 4,875,702 and 3,865,297 rows,
        // which adds up to 10,000,000. The 12,000 row lists 0.25, 1, 2, 10, 25, 50 and 100 but not
        // 5, which has a separate 240,000 row.
        save(september2023PokerStars);

        //October 2023
        var october2023GGPoker = RoomWinningsDistribution.create(
                WinningsDistributionEntry.createGGPoker(1, 100_000_000, List.of(1D, 10D), 100_000, List.of(50_000, 30_000, 20_000)),
                WinningsDistributionEntry.createGGPoker(4_000, 100_000_000, List.of(1D, 10D), 100, List.of(60, 30, 10)),
                WinningsDistributionEntry.createGGPoker(8_000, 100_000_000, List.of(1D, 10D), 50, List.of(30, 15, 5)),
                WinningsDistributionEntry.createGGPoker(2_450_000, 100_000_000, List.of(1D, 10D), 10, List.of(8, 2, 0)),
                WinningsDistributionEntry.createGGPoker(2_800_000, 100_000_000, List.of(1D, 10D), 5,  List.of(5, 0, 0)),
                WinningsDistributionEntry.createGGPoker(3_000_000, 100_000_000, List.of(1D, 10D), 4,  List.of(4, 0, 0)),
                WinningsDistributionEntry.createGGPoker(44_124_002, 100_000_000, List.of(1D, 10D), 3,  List.of(3, 0, 0)),
                WinningsDistributionEntry.createGGPoker(47_613_997, 100_000_000, List.of(1D, 10D), 2,  List.of(2, 0, 0)),
                WinningsDistributionEntry.createGGPoker(4, 100_000_000, List.of(20D), 25_000, List.of(12_500, 7_500, 5_000)),
                WinningsDistributionEntry.createGGPoker(4_000, 100_000_000, List.of(20D), 100, List.of(60, 30, 10)),
                WinningsDistributionEntry.createGGPoker(8_000, 100_000_000, List.of(20D), 50, List.of(30, 15, 5)),
                WinningsDistributionEntry.createGGPoker(2_450_000, 100_000_000, List.of(20D), 10, List.of(8, 2, 0)),
                WinningsDistributionEntry.createGGPoker(2_800_000, 100_000_000, List.of(20D), 5,  List.of(5, 0, 0)),
                WinningsDistributionEntry.createGGPoker(3_000_000, 100_000_000, List.of(20D), 4,  List.of(4, 0, 0)),
                WinningsDistributionEntry.createGGPoker(44_124_008, 100_000_000, List.of(20D), 3,  List.of(3, 0, 0)),
                WinningsDistributionEntry.createGGPoker(47_613_988, 100_000_000, List.of(20D), 2,  List.of(2, 0, 0)),
                WinningsDistributionEntry.createGGPoker(5, 100_000_000, List.of(0.25D, 3D, 5D, 50D), 20_000, List.of(10_000, 6_000, 4_000)),
                WinningsDistributionEntry.createGGPoker(4_000, 100_000_000, List.of(0.25D, 3D, 5D, 50D), 100, List.of(60, 30, 10)),
                WinningsDistributionEntry.createGGPoker(8_000, 100_000_000, List.of(0.25D, 3D, 5D, 50D), 50, List.of(30, 15, 5)),
                WinningsDistributionEntry.createGGPoker(2_450_000, 100_000_000, List.of(0.25D, 3D, 5D, 50D), 10, List.of(8, 2, 0)),
                WinningsDistributionEntry.createGGPoker(2_800_000, 100_000_000, List.of(0.25D, 3D, 5D, 50D), 5,  List.of(5, 0, 0)),
                WinningsDistributionEntry.createGGPoker(3_000_000, 100_000_000, List.of(0.25D, 3D, 5D, 50D), 4,  List.of(4, 0, 0)),
                WinningsDistributionEntry.createGGPoker(44_124_020, 100_000_000, List.of(0.25D, 3D, 5D, 50D), 3,  List.of(3, 0, 0)),
                WinningsDistributionEntry.createGGPoker(47_613_975, 100_000_000, List.of(0.25D, 3D, 5D, 50D), 2,  List.of(2, 0, 0)),
                WinningsDistributionEntry.createGGPoker(10, 100_000_000, List.of(100D), 10_000, List.of(5_000, 3_000, 2_000)),
                WinningsDistributionEntry.createGGPoker(4_000, 100_000_000, List.of(100D), 100, List.of(60, 30, 10)),
                WinningsDistributionEntry.createGGPoker(8_000, 100_000_000, List.of(100D), 50, List.of(30, 15, 5)),
                WinningsDistributionEntry.createGGPoker(2_450_000, 100_000_000, List.of(100D), 10, List.of(8, 2, 0)),
                WinningsDistributionEntry.createGGPoker(2_800_000, 100_000_000, List.of(100D), 5,  List.of(5, 0, 0)),
                WinningsDistributionEntry.createGGPoker(3_000_000, 100_000_000, List.of(100D), 4,  List.of(4, 0, 0)),
                WinningsDistributionEntry.createGGPoker(44_124_020, 100_000_000, List.of(100D), 3,  List.of(3, 0, 0)),
                WinningsDistributionEntry.createGGPoker(47_613_970, 100_000_000, List.of(100D), 2,  List.of(2, 0, 0)),

                WinningsDistributionEntry.createGGPoker(20, 100_000_000, List.of(200D), 5_000, List.of(2_500, 1_500, 1_000)),
                WinningsDistributionEntry.createGGPoker(4_000, 100_000_000, List.of(200D), 100, List.of(60, 30, 10)),
                WinningsDistributionEntry.createGGPoker(8_000, 100_000_000, List.of(200D), 50, List.of(30, 15, 5)),
                WinningsDistributionEntry.createGGPoker(2_450_000, 100_000_000, List.of(200D), 10, List.of(8, 2, 0)),
                WinningsDistributionEntry.createGGPoker(2_800_000, 100_000_000, List.of(200D), 5,  List.of(5, 0, 0)),
                WinningsDistributionEntry.createGGPoker(3_000_000, 100_000_000, List.of(200D), 4,  List.of(4, 0, 0)),
                WinningsDistributionEntry.createGGPoker(44_124_040, 100_000_000, List.of(200D), 3,  List.of(3, 0, 0)),
                WinningsDistributionEntry.createGGPoker(47_613_940, 100_000_000, List.of(200D), 2,  List.of(2, 0, 0))
                ).activeSince(Instant.parse("2023-10-01T00:00:00.000000000Z"));

        // Saved after the table above even though its activeSince is earlier. Lookups order tables
        // by activeSince, so for instants past both stamps the table with the later stamp is
        // returned. The 1 and 10 block adds up as 1 + 4,000 + 8,000 + 2,450,000 + 2,800,000 +
        // 3,000,000 + 44,124,002 + 47,613,997 = 100,000,000.
        save(october2023GGPoker);

        // Counts here are against 100,000 draws, and all six rows share one seven-value buy-in
        // list. findMultipliers therefore gives each of those buy-ins the same result, 1,000, 50,
        // 8, 5, 3, 2, and findRoomLimits returns 1, 2, 5, 10, 20, 50, 100 once each, even though
        // every value appears in six rows.
        var october2023IPoker = RoomWinningsDistribution.create(
                WinningsDistributionEntry.createIPoker(2, 100_000, List.of(1D,2D,5D,10d,20d,50D,100D),
                        1_000, List.of(800, 100, 100)),
                WinningsDistributionEntry.createIPoker(50, 100_000, List.of(1D,2D,5D,10d,20d,50D,100D),
                        50, List.of(50, 0, 0)),
                WinningsDistributionEntry.createIPoker(4_000, 100_000, List.of(1D,2D,5D,10d,20d,50D,100D),
                        8, List.of(8, 0, 0)),
                WinningsDistributionEntry.createIPoker(9_534, 100_000, List.of(1D,2D,5D,10d,20d,50D,100D),
                        5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createIPoker(22_002, 100_000, List.of(1D,2D,5D,10d,20d,50D,100D),
                        3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createIPoker(64_412, 100_000, List.of(1D,2D,5D,10d,20d,50D,100D),
                        2, List.of(2, 0, 0))

                ).activeSince(Instant.parse("2023-10-01T00:00:00.000000000Z"));

        // The counts add up as 2 + 50 + 4,000 + 9,534 + 22,002 + 64,412 = 100,000. Weighted by
        // occurrences, the multipliers average (2×1,000 + 50×50 + 4,000×8 + 9,534×5 + 22,002×3 +
        // 64,412×2) / 100,000 = 279,000 / 100,000 = 2.79.
        save(october2023IPoker);

        //July 2024 IPoker
        var july2024IPoker = RoomWinningsDistribution.create(
            WinningsDistributionEntry.createIPoker(2, 100_000, List.of(1D,2D,3D,5D,10d,15D,20D,25D,50D,100D),
                 1_000, List.of(800, 100, 100)),

            WinningsDistributionEntry.createIPoker(50, 100_000, List.of(20D,25D,50D,100D),
                50, List.of(40, 5, 5)),
            WinningsDistributionEntry.createIPoker(50, 100_000, List.of(1D,2D,3D,5D,10d,15D),
                50, List.of(50, 0, 0)),
            WinningsDistributionEntry.createIPoker(4_000, 100_000, List.of(1D,2D,3D,5D,10d,15D,20D,25D,50D,100D),
                8, List.of(8, 0, 0)),
            WinningsDistributionEntry.createIPoker(9_534, 100_000, List.of(1D,2D,3D,5D,10d,15D,20D,25D,50D,100D),
                5, List.of(5, 0, 0)),
            WinningsDistributionEntry.createIPoker(22_002, 100_000, List.of(1D,2D,3D,5D,10d,15D,20D,25D,50D,100D),
                3, List.of(3, 0, 0)),
            WinningsDistributionEntry.createIPoker(64_412, 100_000, List.of(1D,2D,3D,5D,10d,15D,20D,25D,50D,100D),
                2, List.of(2, 0, 0)),
            WinningsDistributionEntry.createIPoker(3, 100_000, List.of(200D), 1_000,
                    List.of(800, 100, 100)),
            WinningsDistributionEntry.createIPoker(50, 100_000, List.of(200D), 50,
                    List.of(40, 5, 5)),
            WinningsDistributionEntry.createIPoker(4_000, 100_000, List.of(200D), 8,
                    List.of(8, 0, 0)),
            WinningsDistributionEntry.createIPoker(10_200, 100_000, List.of(200D), 5,
                    List.of(5, 0, 0)),
            WinningsDistributionEntry.createIPoker(25_006, 100_000, List.of(200D), 3,
                    List.of(3, 0, 0)),
            WinningsDistributionEntry.createIPoker(60_741, 100_000, List.of(200D), 2,
                    List.of(2, 0, 0))

        ).activeSince(Instant.parse("2024-07-01T00:00:00.000000000Z"));

        // Two rows share the count 50 and the multiplier 50 but list disjoint buy-ins with
        // different splits (40, 5, 5 against 50, 0, 0), so each buy-in picks up exactly one of
        // them. For 20, the draws add up as 2 + 50 + 4,000 + 9,534 + 22,002 + 64,412 = 100,000.
        // The 200 block stands apart: 3 + 50 + 4,000 + 10,200 + 25,006 + 60,741 = 100,000.
        save(july2024IPoker);

        // Splits here add up to their multiplier, as in 750 + 150 + 100 = 1,000, and 38 + 7 + 5 =
        // 50 in the 200 block. The first block's counts add up as 5 + 100 + 500 + 5,000 + 40,000 +
        // 130,000 + 346,200 + 478,195 = 1,000,000. The 200 block adds up as 1 + 20 + 200 + 5,000 +
        // 40,000 + 130,000 + 345,430 + 479,349 = 1,000,000.
        var june2025Betclic = RoomWinningsDistribution.create(
                WinningsDistributionEntry.createBetclic(5, 1_000_000,
                        List.of(0.2D, 1D, 2D, 5D, 10D, 20D, 50D, 100D), 1_000, List.of(750, 150, 100)),
                WinningsDistributionEntry.createBetclic(100, 1_000_000,
                        List.of(0.2D, 1D, 2D, 5D, 10D, 20D, 50D, 100D), 100, List.of(75, 15, 10)),
                WinningsDistributionEntry.createBetclic(500, 1_000_000,
                        List.of(0.2D, 1D, 2D, 5D, 10D, 20D, 50D, 100D), 20, List.of(15, 3, 2)),
                WinningsDistributionEntry.createBetclic(5_000, 1_000_000,
                        List.of(0.2D, 1D, 2D, 5D, 10D, 20D, 50D, 100D), 10, List.of(10, 0, 0)),
                WinningsDistributionEntry.createBetclic(40_000, 1_000_000,
                        List.of(0.2D, 1D, 2D, 5D, 10D, 20D, 50D, 100D), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createBetclic(130_000, 1_000_000,
                        List.of(0.2D, 1D, 2D, 5D, 10D, 20D, 50D, 100D), 4, List.of(4, 0, 0)),
                WinningsDistributionEntry.createBetclic(346_200, 1_000_000,
                        List.of(0.2D, 1D, 2D, 5D, 10D, 20D, 50D, 100D), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createBetclic(478_195, 1_000_000,
                        List.of(0.2D, 1D, 2D, 5D, 10D, 20D, 50D, 100D), 2, List.of(2, 0, 0)),

                WinningsDistributionEntry.createBetclic(1, 1_000_000,
                        List.of(200D), 5_000, List.of(3_750, 750, 500)),
                WinningsDistributionEntry.createBetclic(20, 1_000_000,
                        List.of(200D), 500, List.of(375, 75, 50)),
                WinningsDistributionEntry.createBetclic(200, 1_000_000,
                        List.of(200D), 50, List.of(38, 7, 5)),
                WinningsDistributionEntry.createBetclic(5_000, 1_000_000,
                        List.of(200D), 10, List.of(10, 0, 0)),
                WinningsDistributionEntry.createBetclic(40_000, 1_000_000,
                        List.of(200D), 5, List.of(5, 0, 0)),
                WinningsDistributionEntry.createBetclic(130_000, 1_000_000,
                        List.of(200D), 4, List.of(4, 0, 0)),
                WinningsDistributionEntry.createBetclic(345_430, 1_000_000,
                        List.of(200D), 3, List.of(3, 0, 0)),
                WinningsDistributionEntry.createBetclic(479_349, 1_000_000,
                        List.of(200D), 2, List.of(2, 0, 0))
        ).activeSince(Instant.parse("2004-06-01T00:00:00.000000000Z"));

        // Last table appended. After this call the list holds the eleven tables built above, in
        // the order they were saved, which is what findAll then reports.
        save(june2025Betclic);


    }

    /**
     * Appends one table to the shared list and checks nothing else. A table equal to one already
     * stored is added again, and two tables of one room with the same activeSince are both kept,
     * leaving findRoomDistributions to pick one of them.
     */
    public void save(RoomWinningsDistribution distribution){
        // The new table is added to a copy because after a reset the field holds List.of(), which
        // throws UnsupportedOperationException on add. Copying also leaves any list already handed
        // out by findAll with exactly the contents it had.
        var newList = new ArrayList<>(availableDistributions);
        newList.add(distribution);
        // The field is switched to the copy only after the add, so code that reads the field later
        // in the same thread sees the new table, while a stream already running over the old list
        // keeps iterating that unchanged list.
        availableDistributions = newList;
    }

    /**
     * Returns the list object the field holds right now, not a copy. A later save swaps the field
     * to a new list, so a list obtained before that save does not show the newer table.
     */
    @VisibleForTesting
    public List<RoomWinningsDistribution> findAll(){
        return availableDistributions;
    }

    /**
     * Can be called on any instance. It replaces the static instance and, through the constructor,
     * rebuilds the shared list. The object it was called on keeps working and reads the rebuilt
     * list because the list is static. The effect matches getNewInstance, except that nothing is
     * returned.
     */
    @VisibleForTesting
    public void reinitialize(){
        instance = new PrizePoolDistributionRepository();
    }

    // The latest distribution of the room that became active before the given date
    public Optional<RoomWinningsDistribution> findRoomDistributions(PokerRoom pokerRoom, Instant date){
        // Rooms match by exact String.equals between this value and each table's getRoom, so a
        // difference in case or spacing means no match and an empty Optional. A null pokerRoom
        // fails here with a NullPointerException before any table is examined.
        String room = pokerRoom.getPokerRoom();

        // isAfter is strict: at exactly activeSince the previous distribution, or none, still
        // applies. Returns an empty Optional when the room has nothing active before the date.
        // Only activeSince is compared; save order plays no part.
        return availableDistributions.stream()
                .filter(r -> r.getRoom().equals(room) && date.isAfter(r.getActiveSince()))
                .max(Comparator.comparing(RoomWinningsDistribution::getActiveSince));
    }

    /**
     * Lists the distinct buy-ins of the single table that applies at the given instant, in
     * ascending order. Rows from tables of the same room that are not active at that instant
     * contribute nothing.
     */
    public List<BigDecimal> findRoomLimits(PokerRoom pokerRoom, Instant date){
        // Uses the same table choice as findMultipliers, so for one room and instant the two
        // methods read the rows of the same table.
        var roomDistributions = findRoomDistributions(pokerRoom, date);
        if(roomDistributions.isEmpty()){
            // No table of the room was active before this instant, or no table carries the room's
            // name. The caller gets an immutable empty list rather than an error.
            return List.of();
        }
        // distinct is needed because a buy-in appears in many rows: in a table with eight rows per
        // buy-in, each value would otherwise come out eight times. distinct relies on
        // BigDecimal.equals, which compares scale, so 1.0 and 1.00 would both survive, while
        // sorted uses compareTo and would place them side by side.
        return roomDistributions.get()
                .getDistributionEntries()
                .stream()
                .flatMap(winningsDistributionEntry -> winningsDistributionEntry.getBuyIns().stream())
                .distinct()
                .sorted()
                .collect(Collectors.toList());
    }

    /**
     * Maps each buy-in to the distinct multipliers of every entry whose list contains it, largest
     * first. Example: for buy-in 5 in the September 2023 PokerStars set, the result is 240,000,
     * 100, 50, 25, 10, 5, 4, 3, 2.
     */
    public Map<BigDecimal, List<Integer>> findMultipliers(PokerRoom pokerRoom ,Instant date){
        // Starts from the same table choice as findRoomLimits, so the buy-ins used as keys below
        // are the ones that method would list for this room and instant.
        var roomDistributions = findRoomDistributions(pokerRoom, date);
        if(roomDistributions.isEmpty()){
            // Unlike findRoomLimits, the empty result here is a new mutable HashMap.
            return new HashMap<>();
        }

        // Rows are grouped by their whole buy-in list, compared with List.equals, so only rows
        // listing the same buy-ins in the same order share a group. A row listing only 5 and a row
        // listing 0.25 through 1,000 land in separate groups even though both cover 5. The next
        // step brings them back together for each buy-in.
        Map<List<BigDecimal>, List<WinningsDistributionEntry>> groupedByLimits =
                roomDistributions.get()
                        .getDistributionEntries()
                        .stream()
                        .collect(Collectors.groupingBy(WinningsDistributionEntry::getBuyIns));

        // Each group is expanded into one pair per buy-in in its key, and every pair carries the
        // group's full row list. toMap then keys the pairs by buy-in and merges the multiplier
        // lists of every group that covers that buy-in. In the table with split 50 rows, buy-in 20
        // gets 1,000, 8, 5, 3, 2 from the shared group and 50 from the 20 to 100 group, while
        // buy-in 1 takes its 50 from the 1 to 15 group instead.
        Map<BigDecimal, List<Integer>> result = groupedByLimits.entrySet()
                .stream()
                .flatMap(e ->
                         e.getKey()
                                 .stream()
                                 .map(limit ->
                                         new AbstractMap.SimpleEntry<>(limit, e.getValue()))
                ).collect(
                        Collectors.toMap(
                                Map.Entry::getKey,
                                e -> e.getValue().stream()
                                        .map(WinningsDistributionEntry::getMultiplier)
                                        .collect(Collectors.toList()),
                                (oldValue, newValue) -> {
                                    // The merge appends the later group's multipliers to the list
                                    // already stored for that buy-in and keeps that list. The
                                    // order of the combined list follows the iteration order of
                                    // the groupingBy map, which is not guaranteed, so the next
                                    // pass sorts it.
                                    oldValue.addAll(newValue);
                                    // Returning oldValue keeps one list per buy-in, so a buy-in
                                    // covered by three groups gathers all three groups'
                                    // multipliers in that one list.
                                    return oldValue;
                                }
                        )
                );

        // Second pass. distinct drops a multiplier that two groups both supplied for one buy-in,
        // and reverse natural order puts the largest first. Buy-in 0.25 in the table with the
        // 12,000 row is a worked case: it collects 12,000 from one group, 100, 50, 25, 10, 5, 4
        // from the shared group and 3, 2 from the 0.25, 1, 2 group, in whatever order they merged.
        // It comes out as 12,000, 100, 50, 25, 10, 5, 4, 3, 2.
        result = result.entrySet()
                .stream()
                .collect(Collectors.toMap(
                        Map.Entry::getKey,
                        e -> e.getValue()
                                .stream()
                                .distinct()
                                .sorted(Collections.reverseOrder())
                                .collect(Collectors.toList())
                ));

        // Keys come from Collectors.toMap, so iterating over the buy-ins follows no particular
        // order. findRoomLimits gives the same buy-ins in ascending order for the same room and
        // instant.
        return result;
    }

}
