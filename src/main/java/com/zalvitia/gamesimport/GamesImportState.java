/*
 * Immutables generates ImmutableGamesImportState from this class; create() sets no attribute, so
 * isApplicationFree takes its default, true.
 */
package com.zalvitia.gamesimport;

import org.immutables.value.Value;

/**
 * Whether an import of hand histories is running; the importers are not part of this program, so
 * the application stays free.
 */
@Value.Immutable
@Value.Style(get = {"get*", "is*"})
public abstract class GamesImportState {

    public static GamesImportState create() {
        return ImmutableGamesImportState.builder().build();
    }

    @Value.Default
    public boolean isApplicationFree() {
        return true;
    }
}
