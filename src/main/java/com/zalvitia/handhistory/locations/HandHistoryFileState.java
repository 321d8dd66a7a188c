/*
 * Stored by constant name in the STATE column, so renaming a constant leaves stored rows that no
 * longer match it.
 */
package com.zalvitia.handhistory.locations;

/**
 * A known hand-history file: copied and to be reported to the backend, reported, or ignored by
 * the player.
 */
public enum HandHistoryFileState {
    PENDING,
    SENT,
    IGNORED
}
