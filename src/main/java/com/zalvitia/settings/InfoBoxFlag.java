/*
 * Ties each info-box value to the three places it lives, so the panel, the state and the
 * preferences are driven by iterating the constants rather than by one branch per value. isShown
 * reads the state, withShown returns a changed copy and save writes the preferences.
 * InfoBoxConfigurationsBox builds one check box per constant, and SettingsSaga calls save on
 * ChangeInfoBoxFlag.
 */
package com.zalvitia.settings;

import com.zalvitia.settings.data.InfoBoxSettingsProvider;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Predicate;

/**
 * A value the info box can show or hide: its label in the settings screen, its flag in
 * SettingsState and where InfoBoxSettingsProvider keeps it.
 */
public enum InfoBoxFlag {
    /**
     * Declaration order is the panel layout: the constant with ordinal n goes to column n % 2, row
     * n / 2, so NET_WON and SPIN_EV share the first row. A new constant needs its own
     * SettingsState flag and its own provider getter and saver.
     */
    NET_WON("Net won", SettingsState::isShowNetWon, ImmutableSettingsState::withShowNetWon, InfoBoxSettingsProvider::saveShowNetWon),
    SPIN_EV("Spin EV", SettingsState::isShowSpinEV, ImmutableSettingsState::withShowSpinEV, InfoBoxSettingsProvider::saveShowSpinEV),
    RAKE_BACK("Rakeback", SettingsState::isShowRakeBack, ImmutableSettingsState::withShowRakeBack, InfoBoxSettingsProvider::saveShowRakeBack),
    RAKE("Rake", SettingsState::isShowRake, ImmutableSettingsState::withShowRake, InfoBoxSettingsProvider::saveShowRake),
    POOL_EV("Pool EV", SettingsState::isShowPoolEV, ImmutableSettingsState::withShowPoolEV, InfoBoxSettingsProvider::saveShowPoolEV),
    POOL_EV_PLUS_RB("Pool EV + RB", SettingsState::isShowPoolEVPlusRB, ImmutableSettingsState::withShowPoolEVPlusRB, InfoBoxSettingsProvider::saveShowPoolEVPlusRB),
    SPIN_EV_PLUS_RB("Spin EV + RB", SettingsState::isShowSpinEVPlusRB, ImmutableSettingsState::withShowSpinEVPlusRB, InfoBoxSettingsProvider::saveShowSpinEVPlusRB),
    POOL_EV_PLUS_RB_PER_HOUR("Pool EV + RB per hour", SettingsState::isShowPoolEVPlusRBPerHour, ImmutableSettingsState::withShowPoolEVPlusRBPerHour, InfoBoxSettingsProvider::saveShowPoolEVPlusRBPerHour),
    SPIN_EV_PLUS_RB_PER_HOUR("Spin EV + RB per hour", SettingsState::isShowSpinEVPlusRBPerHour, ImmutableSettingsState::withShowSpinEVPlusRBPerHour, InfoBoxSettingsProvider::saveShowSpinEVPlusRBPerHour),
    DAYS_PLAYED("Days played", SettingsState::isShowDaysPlayed, ImmutableSettingsState::withShowDaysPlayed, InfoBoxSettingsProvider::saveShowDaysPlayed);

    private final String label;
    private final Predicate<SettingsState> shown;
    private final BiFunction<ImmutableSettingsState, Boolean, ImmutableSettingsState> wither;
    private final BiConsumer<InfoBoxSettingsProvider, Boolean> saver;

    InfoBoxFlag(String label, Predicate<SettingsState> shown,
            BiFunction<ImmutableSettingsState, Boolean, ImmutableSettingsState> wither,
            BiConsumer<InfoBoxSettingsProvider, Boolean> saver) {
        this.label = label;
        this.shown = shown;
        this.wither = wither;
        this.saver = saver;
    }

    public String getLabel() {
        return label;
    }

    public boolean isShown(SettingsState state) {
        return shown.test(state);
    }

    /**
     * The wither works on the generated immutable type, so the state is copied first. The argument
     * is left unchanged and the new state is returned.
     */
    public SettingsState withShown(SettingsState state, boolean value) {
        return wither.apply(state.copy(), value);
    }

    public void save(InfoBoxSettingsProvider provider, boolean value) {
        saver.accept(provider, value);
    }
}
