package com.zalvitia.settings.actions;

import com.zalvitia.flow.Action;

/**
 * Recalculate the pool EV of every stored tournament.
 */
public record RecalculateEvValuesRequested() implements Action {
}
