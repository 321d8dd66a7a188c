/*
 * Immutable settings snapshot generated by Immutables; create fills it from the stored
 * preferences. The style strips both get and is prefixes, so builder and with-methods are named
 * after the bare attribute: isShowNetWon becomes showNetWon and withShowNetWon.
 */
package com.zalvitia.settings;

import com.zalvitia.logging.data.LogSendingState;
import com.zalvitia.settings.data.GGPokerRegionType;
import com.zalvitia.settings.data.InfoBoxSettingsProvider;
import com.zalvitia.settings.data.InfoBoxType;

import org.immutables.value.Value;

/**
 * The settings screen's state: log sending, the GGPoker region and what the info box shows.
 */
@Value.Immutable
@Value.Style(get = {"get*", "is*"})
public abstract class SettingsState {

    public ImmutableSettingsState copy() {
        return ImmutableSettingsState.copyOf(this);
    }

    /**
     * The values kept in the preferences.
     */
    public static SettingsState create(InfoBoxSettingsProvider provider) {
        // Every attribute is abstract with no default, so build throws unless each one is set, and
        // a new flag must be read here too. Log sending always starts at NONE because it is not
        // read from the preferences.
        return ImmutableSettingsState.builder()
                .logSendingState(LogSendingState.NONE)
                .gGPokerRegionType(provider.getGGPokerRegionType())
                .infoBoxType(provider.getInfoBoxType())
                .showNetWon(provider.getShowNetWon())
                .showSpinEV(provider.getShowSpinEV())
                .showRakeBack(provider.getShowRakeBack())
                .showRake(provider.getShowRake())
                .showPoolEV(provider.getShowPoolEV())
                .showPoolEVPlusRB(provider.getShowPoolEVPlusRB())
                .showSpinEVPlusRB(provider.getShowSpinEVPlusRB())
                .showPoolEVPlusRBPerHour(provider.getShowPoolEVPlusRBPerHour())
                .showSpinEVPlusRBPerHour(provider.getShowSpinEVPlusRBPerHour())
                .showDaysPlayed(provider.getShowDaysPlayed())
                .build();
    }

    public abstract LogSendingState getLogSendingState();

    // Stripping get leaves GGPokerRegionType, and its first letter is lowercased for the builder,
    // which gives gGPokerRegionType above.
    public abstract GGPokerRegionType getGGPokerRegionType();

    public abstract InfoBoxType getInfoBoxType();

    public abstract boolean isShowNetWon();

    public abstract boolean isShowSpinEV();

    public abstract boolean isShowRakeBack();

    public abstract boolean isShowRake();

    public abstract boolean isShowPoolEV();

    public abstract boolean isShowPoolEVPlusRB();

    public abstract boolean isShowSpinEVPlusRB();

    public abstract boolean isShowPoolEVPlusRBPerHour();

    public abstract boolean isShowSpinEVPlusRBPerHour();

    public abstract boolean isShowDaysPlayed();
}
