/*
 * A plain jOOQ table definition with one shared instance; its quoted names must match the columns
 * the migrations create.
 */
package com.zalvitia.handhistory.locations.records;

import static com.zalvitia.infrastructure.db.Converters.enumType;

import com.zalvitia.handhistory.locations.HandHistoryFileState;

import org.jooq.Record;
import org.jooq.TableField;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * The HAND_HISTORY_FILES table: each known file of a tracked folder, its copy in the data folder
 * and its state, paths absolute.
 */
public class HandHistoryFileTable extends TableImpl<Record> {

    public static final HandHistoryFileTable HAND_HISTORY_FILES = new HandHistoryFileTable();

    /**
     * The conflict target of the repository's upserts.
     */
    public final TableField<Record, String> SOURCE_PATH = createField(DSL.name("SOURCE_PATH"), SQLDataType.VARCHAR);
    public final TableField<Record, String> COPY_PATH = createField(DSL.name("COPY_PATH"), SQLDataType.VARCHAR);
    /**
     * Converted through enumType, so the VARCHAR holds the constant's name.
     */
    public final TableField<Record, HandHistoryFileState> STATE = createField(DSL.name("STATE"), enumType(HandHistoryFileState.class));

    /**
     * Private, so that HAND_HISTORY_FILES stays the only instance.
     */
    private HandHistoryFileTable() {
        super(DSL.name("HAND_HISTORY_FILES"));
    }
}
