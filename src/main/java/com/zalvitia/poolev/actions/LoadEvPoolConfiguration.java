package com.zalvitia.poolev.actions;

import com.zalvitia.poolev.data.EvPoolConfiguration;
import com.zalvitia.flow.Action;

/**
 * The stored (or default) configuration of the chosen room and buy-in.
 */
public record LoadEvPoolConfiguration(EvPoolConfiguration configuration) implements Action {
}
