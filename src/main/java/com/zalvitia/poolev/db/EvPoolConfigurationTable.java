/*
 * Hand-written jOOQ table model of EV_POOL, shared as the single EV_POOL instance; queries use its
 * fields to name columns and get typed values. Room and currency go through enum converters and
 * the full buy-in through a JSON converter. One row therefore carries the buy-in both as a plain
 * number with its currency and as the whole FullBuyIn.
 */
package com.zalvitia.poolev.db;

import static com.zalvitia.infrastructure.db.Converters.enumType;
import static com.zalvitia.infrastructure.db.Converters.jsonType;

import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.FullBuyIn;
import com.jalviza.pokergamesparsers.data.PokerRoom;

import java.math.BigDecimal;

import org.jooq.Record;
import org.jooq.TableField;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * The EV_POOL table: one row per room, full buy-in and multiplier with the weight the player set
 * (column FREQUENCY). IDENTIFIER is unique.
 */
public class EvPoolConfigurationTable extends TableImpl<Record> {

    public static final EvPoolConfigurationTable EV_POOL = new EvPoolConfigurationTable();

    public final TableField<Record, String> IDENTIFIER = createField(DSL.name("IDENTIFIER"), SQLDataType.VARCHAR);
    public final TableField<Record, PokerRoom> POKER_ROOM = createField(DSL.name("POKER_ROOM"), enumType(PokerRoom.class));
    public final TableField<Record, BigDecimal> BUY_IN = createField(DSL.name("BUY_IN"), SQLDataType.NUMERIC);
    public final TableField<Record, Currency> CURRENCY = createField(DSL.name("CURRENCY"), enumType(Currency.class));
    public final TableField<Record, FullBuyIn> FULL_BUY_IN = createField(DSL.name("FULL_BUY_IN"), jsonType(FullBuyIn.class));
    public final TableField<Record, Integer> MULTIPLIER = createField(DSL.name("MULTIPLIER"), SQLDataType.INTEGER);
    public final TableField<Record, Double> FREQUENCY = createField(DSL.name("FREQUENCY"), SQLDataType.DOUBLE);

    /**
     * Private, so EV_POOL stays the only instance; the table name carries no schema.
     */
    private EvPoolConfigurationTable() {
        super(DSL.name("EV_POOL"));
    }
}
