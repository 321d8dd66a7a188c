/*
 * Keeps pool EV multiplier configurations in one SQL table through jOOQ, one row per multiplier.
 * save turns a configuration into upsert queries via toQuery and runs them as a batch.
 * findConfiguration reads the matching rows and folds them back into configurations with
 * toInstance; when no row matches, it builds one from the room's current default prize
 * distribution instead. delete and clear only remove rows, and every method works through the
 * injected dslContext.
 */
package com.zalvitia.poolev.db;

import static com.zalvitia.poolev.db.EvPoolConfigurationTable.EV_POOL;
import static org.jooq.impl.DSL.and;
import static org.jooq.impl.DSL.asterisk;

import com.zalvitia.poolev.data.EvPoolConfiguration;
import com.zalvitia.poolev.data.MultiplierConfiguration;
import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.FullBuyIn;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.spinev.PrizePoolDistributionRepository;
import com.jalviza.spinev.RoomWinningsDistribution;

import java.time.Instant;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.inject.Inject;
import javax.sql.DataSource;

import org.jooq.DSLContext;
import org.jooq.Query;
import org.jooq.Record;
import org.jooq.Result;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SQLitePoolEvConfigurationsRepository implements PoolEvConfigurationsRepository {

    private static final Logger LOG = LoggerFactory.getLogger(SQLitePoolEvConfigurationsRepository.class);
    /**
     * Holds the default prize distributions, which findConfiguration reads only when no stored row
     * matches.
     */
    private final PrizePoolDistributionRepository defaultDistributionRepository = PrizePoolDistributionRepository.getInstance();

    @Inject
    DataSource dataSource;
    @Inject
    DSLContext dslContext;

    @Override
    public void save(EvPoolConfiguration configuration) {
        // Each multiplier becomes its own upsert query.
        List<Query> queries = toQuery(configuration);
        // All the upserts go to the database in one batch rather than one call per multiplier.
        dslContext.batch(queries).execute();
    }

    @Override
    public EvPoolConfiguration findConfiguration(PokerRoom room, FullBuyIn fullBuyIn) {
        // Matches on the buy-in amount and on the buy-in's currency or none, so a configuration
        // stored without a currency also serves the buy-in in every currency.
        Result<Record> rows = dslContext.select(asterisk())
                .from(EV_POOL)
                .where(and(EV_POOL.POKER_ROOM.eq(room),
                        EV_POOL.BUY_IN.eq(fullBuyIn.getBuyIn()),
                        EV_POOL.CURRENCY.in(fullBuyIn.getCurrency().orElse(Currency.NONE), Currency.NONE)))
                .fetch();

        if (rows.isEmpty()) {
            // Looks up the room's distributions as of the current instant; if the room has none,
            // the get() below throws NoSuchElementException.
            Optional<RoomWinningsDistribution> roomDistributions = defaultDistributionRepository.findRoomDistributions(room, Instant.now());

            // Keeps only the distribution entries whose buy-in list holds this buy-in amount and
            // weights each multiplier 1.0, so entries with multipliers 2, 5 and 10 covering the
            // amount give three configurations of equal weight.
            List<MultiplierConfiguration> configurations = roomDistributions.get().getDistributionEntries().stream()
                    .filter(e -> e.getBuyIns().contains(fullBuyIn.getBuyIn()))
                    .map(e -> MultiplierConfiguration.create(e.getMultiplier(), 1.0))
                        .toList();

            // The fallback configuration is returned directly and is not saved, so each call
            // rebuilds it.
            return EvPoolConfiguration.create(room, fullBuyIn, configurations);

        } else {
            // Because the query accepts both the buy-in's currency and NONE, the rows can fold
            // into up to two configurations for the same room.
            List<EvPoolConfiguration> evPoolConfigurations = toInstance(rows);
            // The configuration in the buy-in's own currency comes before one stored without a currency.
            return evPoolConfigurations.stream()
                .filter(config -> config.getPokerRoom().equals(room))
                .min(Comparator.comparing(config -> config.getFullBuyIn().getCurrency().orElse(Currency.NONE) == Currency.NONE))
                .get();
        }
    }

    @Override
    public void delete(EvPoolConfiguration configuration) {
        PokerRoom room = configuration.getPokerRoom();
        FullBuyIn fullBuyIn = configuration.getFullBuyIn();

        // Deletes every multiplier row for the room, buy-in amount and currency.
        dslContext.deleteFrom(EV_POOL)
                .where(and(EV_POOL.POKER_ROOM.eq(room),
                        EV_POOL.BUY_IN.eq(fullBuyIn.getBuyIn()),
                        EV_POOL.CURRENCY.eq(fullBuyIn.getCurrency().orElse(Currency.NONE))))
                .execute();
    }

    @Override
    public void clear() {
        // Removes the rows of every room and buy-in, not just one configuration.
        dslContext.deleteFrom(EV_POOL).execute();
    }

    /**
     * Groups rows by the room's string joined with the stored full buy-in, so each group becomes
     * one configuration. Its room and buy-in come from the group's first row, and it holds one
     * multiplier and frequency pair per row, in row order. The order of the returned
     * configurations follows the grouping map and is not defined.
     */
    private List<EvPoolConfiguration> toInstance(List<Record> rows) {
        return rows.stream()
                // aggregation gathering pool configuration
                .collect(Collectors.groupingBy(p -> p.get(EV_POOL.POKER_ROOM).getPokerRoom() + p.get(EV_POOL.FULL_BUY_IN)))
                .values().stream()

                // mapping to multiplierConfiguration
                .map(records -> EvPoolConfiguration.create(
                        records.get(0).get(EV_POOL.POKER_ROOM),
                        records.get(0).get(EV_POOL.FULL_BUY_IN),
                        records.stream()
                                .map(r -> MultiplierConfiguration.create(
                                        r.get(EV_POOL.MULTIPLIER),
                                        r.get(EV_POOL.FREQUENCY)
                                ))
                                .collect(Collectors.toList())))
                .collect(Collectors.toList());
    }

    private List<Query> toQuery(EvPoolConfiguration configuration) {
        PokerRoom room = configuration.getPokerRoom();
        FullBuyIn fullBuyIn = configuration.getFullBuyIn();
        // A buy-in without a currency is stored as Currency.NONE, which is the value
        // findConfiguration and delete match against.
        Currency currency = fullBuyIn.getCurrency().orElse(Currency.NONE);

        // One upsert per multiplier, keyed by room, full buy-in, its currency if it has one and
        // multiplier joined into one string. A conflict only rewrites the frequency. Multipliers
        // left out of the new configuration keep their stored rows.
        return configuration.getConfigurations().stream()
                .map(c -> dslContext.insertInto(EV_POOL)
                        .set(EV_POOL.IDENTIFIER, room.getPokerRoom() + fullBuyIn.getFullBuyIn()
                                + fullBuyIn.getCurrency().map(String::valueOf).orElse("") + c.getMultiplier())
                        .set(EV_POOL.POKER_ROOM, room)
                        .set(EV_POOL.BUY_IN, fullBuyIn.getBuyIn())
                        .set(EV_POOL.CURRENCY, currency)
                        .set(EV_POOL.FULL_BUY_IN, fullBuyIn)
                        .set(EV_POOL.MULTIPLIER, c.getMultiplier())
                        .set(EV_POOL.FREQUENCY, c.getWeight())
                        .onConflict(EV_POOL.IDENTIFIER)
                        .doUpdate()
                        .set(EV_POOL.FREQUENCY, c.getWeight())
                )
                .collect(Collectors.toList());
    }
}
