/*
 * Immutable record of the optional stable user id. Being signed in means exactly that the id is
 * present.
 */
package com.zalvitia.login;

import java.util.Optional;
import java.util.UUID;

import org.immutables.value.Value;

/**
 * Who is signed in: the stable user id under which results go to the backend.
 */
@Value.Immutable
public abstract class LoginState {

    public static LoginState create(Optional<UUID> stableUserId) {
        return ImmutableLoginState.builder().stableUserId(stableUserId).build();
    }

    public abstract Optional<UUID> getStableUserId();

    /**
     * An empty id means nobody is signed in, and senders such as LoggingService then skip the
     * backend.
     */
    public boolean isUserLoggedIn() {
        return getStableUserId().isPresent();
    }
}
