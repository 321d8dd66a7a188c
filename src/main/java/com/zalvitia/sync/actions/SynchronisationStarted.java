package com.zalvitia.sync.actions;

import com.zalvitia.flow.Action;

/**
 * A synchronisation pipeline started.
 */
public record SynchronisationStarted() implements Action {
}
