/*
 * Describes the TOURNAMENTS table to jOOQ by hand. Rows are plain Records whose fields carry their
 * Java types, and enum and instant columns go through the shared Converters.
 */
package com.zalvitia.tournaments.records;

import static com.zalvitia.infrastructure.db.Converters.enumType;
import static com.zalvitia.infrastructure.db.Converters.instantType;

import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.PokerRoom;

import java.math.BigDecimal;
import java.time.Instant;

import org.jooq.Record;
import org.jooq.TableField;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * The TOURNAMENTS table: the columns the filters use, the tournament as JSON without its hands,
 * and the hands as JSON.
 */
public class PokerTournamentTable extends TableImpl<Record> {

    /**
     * The only instance, since the constructor is private; columns are reached as TOURNAMENTS.ID
     * and so on.
     */
    public static final PokerTournamentTable TOURNAMENTS = new PokerTournamentTable();

    public final TableField<Record, String> ID = createField(DSL.name("ID"), SQLDataType.VARCHAR);
    /**
     * Read and written as PokerRoom values through Converters.enumType, as CURRENCY is with
     * Currency.
     */
    public final TableField<Record, PokerRoom> POKER_ROOM = createField(DSL.name("POKER_ROOM"), enumType(PokerRoom.class));
    public final TableField<Record, BigDecimal> BUY_IN = createField(DSL.name("BUY_IN"), SQLDataType.NUMERIC);
    public final TableField<Record, Currency> CURRENCY = createField(DSL.name("CURRENCY"), enumType(Currency.class));
    public final TableField<Record, Instant> START_DATE = createField(DSL.name("START_DATE"), instantType());
    public final TableField<Record, Boolean> WAS_TOURNAMENT_SENT = createField(DSL.name("WAS_TOURNAMENT_SENT"), SQLDataType.BOOLEAN);
    /**
     * TOURNAMENT and HANDS are large text (CLOB) columns that hold JSON.
     */
    public final TableField<Record, String> TOURNAMENT = createField(DSL.name("TOURNAMENT"), SQLDataType.CLOB);
    public final TableField<Record, String> HANDS = createField(DSL.name("HANDS"), SQLDataType.CLOB);

    private PokerTournamentTable() {
        super(DSL.name("TOURNAMENTS"));
    }
}
