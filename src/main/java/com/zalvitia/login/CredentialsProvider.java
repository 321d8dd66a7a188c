/*
 * Provides the signed-in player's stable user id and the login state built from it. Both read
 * Settings.stableUserId() on every call, so an empty id means nobody is signed in.
 */
package com.zalvitia.login;

import com.zalvitia.infrastructure.Settings;

import java.util.Optional;
import java.util.UUID;

import javax.inject.Singleton;

/**
 * Stand-in for the sign-in service, which this program cannot reach here: the signed-in player's
 * stable user id comes from the ZALVITIA_STABLE_USER_ID setting (README). Without it nobody is
 * signed in and nothing is sent to the backend.
 */
@Singleton
public class CredentialsProvider {

    public Optional<UUID> getStableUserId() {
        return Settings.stableUserId();
    }

    /**
     * Builds a new LoginState on each call from the current id.
     */
    public LoginState getLoginState() {
        return LoginState.create(getStableUserId());
    }
}
