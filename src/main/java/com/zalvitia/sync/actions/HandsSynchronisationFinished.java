package com.zalvitia.sync.actions;

import com.zalvitia.flow.Action;

/**
 * Tournaments were sent to or received from the backend.
 */
public record HandsSynchronisationFinished(String message, int numberOfTournaments) implements Action {
}
