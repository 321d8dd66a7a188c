/*
 * Immutable whole-program state generated by Immutables. The style treats both get and is prefixes
 * as accessors, so the generated copy has withers such as withLoginState and withWindowMinimized.
 * StateReducer makes each change by copying and calling a wither, which gives a new instance and
 * leaves the old one unchanged. create builds the start state from the parts that are loaded
 * outside, and sets defaults for the rest.
 */
package com.zalvitia.main;

import com.zalvitia.gamesimport.GamesImportState;
import com.zalvitia.login.LoginState;
import com.zalvitia.menu.data.Tabs;
import com.zalvitia.poolev.EvPoolState;
import com.zalvitia.settings.SettingsState;
import com.zalvitia.sync.SynchronisationStatus;

import java.util.Optional;

import org.immutables.value.Value;

/**
 * The whole state of the program; the store replaces it with a new one for every action.
 */
@Value.Immutable
@Value.Style(get = {"get*", "is*"})
public abstract class ApplicationState {

    // Returns the generated type so that callers can reach its with* methods.
    public ImmutableApplicationState copy() {
        return ImmutableApplicationState.copyOf(this);
    }

    // Start state: a fresh games import, synchronisation NONE with no message, the settings tab
    // selected and the window shown.
    public static ApplicationState create(LoginState loginState, SettingsState settingsState, EvPoolState evPoolState) {
        return ImmutableApplicationState.builder()
                .loginState(loginState)
                .settingsState(settingsState)
                .evPoolState(evPoolState)
                .gamesImportState(GamesImportState.create())
                .synchronisationStatus(SynchronisationStatus.NONE)
                .selectedTab(Tabs.SETTINGS)
                .windowMinimized(false)
                .build();
    }

    public abstract LoginState getLoginState();

    public abstract SettingsState getSettingsState();

    public abstract EvPoolState getEvPoolState();

    public abstract GamesImportState getGamesImportState();

    public abstract SynchronisationStatus getSynchronisationStatus();

    /**
     * What the last finished synchronisation reported, for the main window's status line.
     */
    public abstract Optional<String> getSynchronisationMessage();

    public abstract Tabs getSelectedTab();

    public abstract boolean isWindowMinimized();

    /**
     * A tab is hidden while the window is minimized or another tab is shown.
     */
    public boolean shouldHideThisTab(Tabs tab) {
        // For example, with SETTINGS selected and the window shown, shouldHideThisTab(SETTINGS) is
        // false; once minimized it is true for every tab.
        return isWindowMinimized() || getSelectedTab() != tab;
    }
}
