package com.zalvitia.poolev.actions;

import com.zalvitia.flow.Action;

/**
 * Save the edited weights of the chosen buy-in and recalculate its tournaments.
 */
public record ApplyEvPoolSizing() implements Action {
}
