/*
 * jOOQ store of tournaments, one row each: the tournament as JSON with its hands emptied, the
 * hands as a separate JSON list, plain room, buy-in, currency and start-date columns, and a sent
 * flag. Saves are upserts keyed on a room-and-id string. flagAsSent sets the sent flag, and
 * flagAsNotSent or a first insert clears it.
 */
package com.zalvitia.tournaments;

import static com.zalvitia.tournaments.records.PokerTournamentTable.TOURNAMENTS;

import com.fasterxml.jackson.core.type.TypeReference;
import com.zalvitia.filtering.filters.GamesFilter;
import com.zalvitia.infrastructure.db.Converters;
import com.jalviza.pokergamesparsers.data.PokerTrackerGame;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;

import java.time.Instant;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.jooq.Condition;
import org.jooq.DSLContext;
import org.jooq.Query;
import org.jooq.Record;
import org.jooq.impl.DSL;

/**
 * The stored tournaments. A tournament is kept under its room and tournament id; its hands are
 * stored beside it and read only by the "with hands" calls.
 */
public class TournamentsRepository {

    /**
     * Type token that lets Jackson read the HANDS column back as a typed list of PokerTrackerGame.
     */
    private static final TypeReference<List<PokerTrackerGame>> HANDS = new TypeReference<>() {};

    private final DSLContext dslContext;

    @Inject
    public TournamentsRepository(DSLContext dslContext) {
        this.dslContext = dslContext;
    }

    /**
     * The matching tournaments without their hands.
     */
    public List<PokerTournament> findAll(List<GamesFilter> filters) {
        // Reads only the TOURNAMENT column, so the returned tournaments carry the empty hand list
        // they were stored with.
        return dslContext.select(TOURNAMENTS.TOURNAMENT).from(TOURNAMENTS)
                .where(conditions(filters))
                .fetch(r -> Converters.fromJson(r.value1(), PokerTournament.class));
    }

    public Iterable<PokerTournament> findAllWithHands(List<GamesFilter> filters) {
        return dslContext.select(TOURNAMENTS.TOURNAMENT, TOURNAMENTS.HANDS).from(TOURNAMENTS)
                .where(conditions(filters))
                .fetch(r -> Converters.fromJson(r.value1(), PokerTournament.class).copy()
                        .withHands(Converters.fromJson(r.value2(), HANDS)));
    }

    /**
     * Stores the tournaments' own values; hands stored earlier stay as they are. Returns how many
     * were stored.
     */
    public int saveAll(List<PokerTournament> tournaments) {
        // On insert, the hands start as an empty JSON list and the row as not sent. On conflict,
        // only the plain columns and the tournament JSON are rewritten, so the stored hands and
        // the sent flag stay as they were.
        List<Query> queries = tournaments.stream()
                .map(t -> dslContext.insertInto(TOURNAMENTS)
                        .set(columns(t))
                        .set(TOURNAMENTS.WAS_TOURNAMENT_SENT, false)
                        .set(TOURNAMENTS.HANDS, "[]")
                        .onConflict(TOURNAMENTS.ID)
                        .doUpdate()
                        .set(columns(t)))
                .collect(Collectors.toList());
        dslContext.batch(queries).execute();
        // Returns the input size whatever the database reports, e.g. 3 for three tournaments even
        // if some rows did not change.
        return tournaments.size();
    }

    /**
     * Stores the tournaments with their hands, replacing what was stored under their ids.
     */
    public int saveAllWithHands(List<PokerTournament> tournaments) {
        List<Query> queries = tournaments.stream()
                .map(t -> dslContext.insertInto(TOURNAMENTS)
                        .set(columns(t))
                        .set(TOURNAMENTS.WAS_TOURNAMENT_SENT, false)
                        .set(TOURNAMENTS.HANDS, Converters.toJson(t.getHands()))
                        .onConflict(TOURNAMENTS.ID)
                        .doUpdate()
                        .set(columns(t))
                        .set(TOURNAMENTS.HANDS, Converters.toJson(t.getHands())))
                .collect(Collectors.toList());
        dslContext.batch(queries).execute();
        return tournaments.size();
    }

    /**
     * Returns the number of rows the update changed, so tournaments that were never stored are not
     * counted.
     */
    public int flagAsSent(List<PokerTournament> tournaments) {
        return dslContext.update(TOURNAMENTS)
                .set(TOURNAMENTS.WAS_TOURNAMENT_SENT, true)
                .where(TOURNAMENTS.ID.in(tournaments.stream().map(TournamentsRepository::id).toList()))
                .execute();
    }

    /**
     * Tournaments started at or after the instant are to be sent again.
     */
    public int flagAsNotSent(Instant from) {
        return dslContext.update(TOURNAMENTS)
                .set(TOURNAMENTS.WAS_TOURNAMENT_SENT, false)
                .where(TOURNAMENTS.START_DATE.ge(from))
                .execute();
    }

    private Record columns(PokerTournament tournament) {
        Record record = dslContext.newRecord(TOURNAMENTS.ID, TOURNAMENTS.POKER_ROOM, TOURNAMENTS.BUY_IN,
                TOURNAMENTS.CURRENCY, TOURNAMENTS.START_DATE, TOURNAMENTS.TOURNAMENT);
        // The key is the room name, a colon and the tournament id, e.g. the room's enum name
        // followed by ":42" for tournament 42. Equal ids in different rooms therefore stay apart.
        record.set(TOURNAMENTS.ID, id(tournament));
        record.set(TOURNAMENTS.POKER_ROOM, tournament.getPokerRoom());
        record.set(TOURNAMENTS.BUY_IN, tournament.getBuyIn());
        record.set(TOURNAMENTS.CURRENCY, tournament.getCurrency());
        record.set(TOURNAMENTS.START_DATE, tournament.getStartDate());
        // Hands are emptied in this JSON copy so that they live only in the HANDS column.
        record.set(TOURNAMENTS.TOURNAMENT, Converters.toJson(tournament.copy().withHands(List.of())));
        return record;
    }

    private static String id(PokerTournament tournament) {
        return tournament.getPokerRoom().name() + ":" + tournament.getTournamentId();
    }

    /**
     * Every filter must hold: each GamesFilter supplies its own jOOQ condition, and the conditions
     * are joined with AND.
     */
    private static Condition conditions(List<GamesFilter> filters) {
        return DSL.and(filters.stream().map(GamesFilter::toCondition).toList());
    }
}
