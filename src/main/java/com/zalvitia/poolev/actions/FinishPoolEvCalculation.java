package com.zalvitia.poolev.actions;

import com.zalvitia.flow.Action;

/**
 * A pool-EV recalculation has been saved.
 */
public record FinishPoolEvCalculation() implements Action {
}
