/*
 * jOOQ definition of the tracked-folder table, with one shared instance whose PATH column is its
 * only field.
 */
package com.zalvitia.handhistory.locations.records;

import org.jooq.Record;
import org.jooq.TableField;
import org.jooq.impl.DSL;
import org.jooq.impl.SQLDataType;
import org.jooq.impl.TableImpl;

/**
 * The HAND_HISTORY_FOLDERS table: the tracked folders by absolute path.
 */
public class HandHistoryFolderTable extends TableImpl<Record> {

    public static final HandHistoryFolderTable HAND_HISTORY_FOLDERS = new HandHistoryFolderTable();

    /**
     * addTrackedFolder relies on a conflict on this column to skip folders already recorded.
     */
    public final TableField<Record, String> PATH = createField(DSL.name("PATH"), SQLDataType.VARCHAR);

    private HandHistoryFolderTable() {
        super(DSL.name("HAND_HISTORY_FOLDERS"));
    }
}
