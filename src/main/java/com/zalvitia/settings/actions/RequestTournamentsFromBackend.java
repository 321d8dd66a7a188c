package com.zalvitia.settings.actions;

import com.zalvitia.flow.Action;

import java.time.Instant;
import java.util.Optional;

/**
 * Fetch the player's tournaments from the backend, since the date when one is given.
 */
public record RequestTournamentsFromBackend(Optional<Instant> date) implements Action {
}
