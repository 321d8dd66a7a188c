package com.zalvitia.poolev.actions;

import com.zalvitia.flow.Action;

/**
 * Drop every stored configuration, back to the default weights.
 */
public record ResetPoolEvConfigurations() implements Action {
}
