package com.zalvitia.sync.actions;

import com.zalvitia.flow.Action;

/**
 * A synchronisation pipeline failed.
 */
public record SynchronisationFailed() implements Action {
}
