package com.zalvitia.poolev.actions;

import com.zalvitia.flow.Action;

/**
 * The effective rake of the chosen room and buy-in under the current weights.
 */
public record LoadEffectiveRake(double effRake) implements Action {
}
