package com.zalvitia.poolev.actions;

import com.zalvitia.flow.Action;

/**
 * The player edited the weight of one multiplier; it is applied to the configuration in the state.
 */
public record ChangeMultiplierWeight(int multiplier, double weight) implements Action {
}
