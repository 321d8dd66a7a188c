/*
 * Stores the info-box display settings in the Java Preferences user root node: a layout type, a
 * GGPoker region and a set of show/hide flags. Getters read a key and fall back to a default when
 * it is absent. Save methods write the value and flush it to the backing store at once. Clear
 * methods remove the key and flush, so the next read returns the default again. Every method works
 * on the one shared Preferences node, and flush failures surface as unchecked RuntimeException.
 */
package com.zalvitia.settings.data;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.inject.Singleton;

/**
 * Injected consumers share one provider, but the settings themselves live in the Preferences store
 * rather than in this object, so they survive restarts.
 */
@Singleton
public class InfoBoxSettingsProvider {
    /**
     * Keys are written straight into the user root node, not a package-specific child, so they
     * share one namespace with anything else stored at that level.
     */
    private final Preferences prefs = Preferences.userRoot();

    /**
     * These string values are the keys actually persisted; changing one leaves previously saved
     * values unreachable and reads fall back to defaults.
     */
    private static final String INFO_BOX_TYPE_KEY = "infoBoxType";
    private static final String GG_POKER_REGION_TYPE_KEY = "ggPokerRegionType";
    private static final String SHOW_NET_WON_KEY = "showNetWon";
    private static final String SHOW_SPIN_EV_KEY = "showSpinEV";
    private static final String SHOW_RAKE_BACK_KEY = "showRakeBack";
    private static final String SHOW_RAKE_KEY = "showRake";
    private static final String SHOW_POOL_EV_KEY = "showPoolEV";
    private static final String SHOW_POOL_EV_PLUS_RB_KEY = "showPoolEVPlusRB";
    private static final String SHOW_SPIN_EV_PLUS_RB_KEY = "showSpinEVPlusRB";
    private static final String SHOW_POOL_EV_PLUS_RB_PER_HOUR_KEY = "showPoolEVPlusRBPerHour";
    private static final String SHOW_SPIN_EV_PLUS_RB_PER_HOUR_KEY = "showSpinEVPlusRBPerHour";
    private static final String SHOW_DAYS_PLAYED_KEY = "showDaysPlayed";

    /**
     * Preferences.getBoolean returns the default both when the key is missing and when the stored
     * text is not "true" or "false" (case-insensitive).
     */
    private boolean getBooleanPreference(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    /**
     * Flushing right after the put makes the change reach the backing store now instead of at some
     * later automatic sync; the checked BackingStoreException is wrapped so callers need no
     * try/catch.
     */
    private void saveBooleanPreference(String key, boolean value) {
        prefs.putBoolean(key, value);
        try {
            prefs.flush();
        } catch (BackingStoreException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * After removal and flush, the matching getter returns its hard-coded default.
     */
    private void clearPreference(String key) {
        prefs.remove(key);
        try {
            prefs.flush();
        } catch (BackingStoreException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The stored text is upper-cased and matched against enum constant names, so a fresh store
     * yields VERTICAL; valueOf throws IllegalArgumentException if the text matches no constant,
     * and the save/read round trip depends on getType() upper-cased equalling the constant name.
     */
    public InfoBoxType getInfoBoxType() {
        String infoBoxTypeString = prefs.get(INFO_BOX_TYPE_KEY, "VERTICAL");
        return InfoBoxType.valueOf(infoBoxTypeString.toUpperCase());
    }

    /**
     * Persists getType() rather than name(); getInfoBoxType upper-cases it on the way back.
     */
    public void saveInfoBoxType(InfoBoxType infoBoxType) {
        prefs.put(INFO_BOX_TYPE_KEY, infoBoxType.getType());
        try {
            prefs.flush();
        } catch (BackingStoreException e) {
            throw new RuntimeException(e);
        }
    }

    public void clearInfoBoxType() {
        clearPreference(INFO_BOX_TYPE_KEY);
    }

    /**
     * With no stored value the lookup uses ".com"; the text is lower-cased before being resolved
     * through GGPokerRegionType.getValue.
     */
    public GGPokerRegionType getGGPokerRegionType() {
        String ggPokerRegionTypeString = prefs.get(GG_POKER_REGION_TYPE_KEY, ".com");
        return GGPokerRegionType.getValue(ggPokerRegionTypeString.toLowerCase());
    }

    public void saveGGPokerRegionType(GGPokerRegionType ggPokerRegionType) {
        prefs.put(GG_POKER_REGION_TYPE_KEY, ggPokerRegionType.getType());
        try {
            prefs.flush();
        } catch (BackingStoreException e) {
            throw new RuntimeException(e);
        }
    }

    public void clearGGPokerRegionType() {
        clearPreference(GG_POKER_REGION_TYPE_KEY);
    }

    /**
     * Every boolean flag here defaults to true, so with nothing stored all values are shown.
     */
    public boolean getShowNetWon() {
        return getBooleanPreference(SHOW_NET_WON_KEY, true);
    }

    public void saveShowNetWon(boolean value) {
        saveBooleanPreference(SHOW_NET_WON_KEY, value);
    }

    public void clearShowNetWon() {
        clearPreference(SHOW_NET_WON_KEY);
    }

    public boolean getShowSpinEV() {
        return getBooleanPreference(SHOW_SPIN_EV_KEY, true);
    }

    public void saveShowSpinEV(boolean value) {
        saveBooleanPreference(SHOW_SPIN_EV_KEY, value);
    }

    public void clearShowSpinEV() {
        clearPreference(SHOW_SPIN_EV_KEY);
    }

    public boolean getShowRakeBack() {
        return getBooleanPreference(SHOW_RAKE_BACK_KEY, true);
    }

    public void saveShowRakeBack(boolean value) {
        saveBooleanPreference(SHOW_RAKE_BACK_KEY, value);
    }

    public void clearShowRakeBack() {
        clearPreference(SHOW_RAKE_BACK_KEY);
    }

    public boolean getShowRake() {
        return getBooleanPreference(SHOW_RAKE_KEY, true);
    }

    public void saveShowRake(boolean value) {
        saveBooleanPreference(SHOW_RAKE_KEY, value);
    }

    public void clearShowRake() {
        clearPreference(SHOW_RAKE_KEY);
    }

    public boolean getShowPoolEV() {
        return getBooleanPreference(SHOW_POOL_EV_KEY, true);
    }

    public void saveShowPoolEV(boolean value) {
        saveBooleanPreference(SHOW_POOL_EV_KEY, value);
    }

    public void clearShowPoolEV() {
        clearPreference(SHOW_POOL_EV_KEY);
    }

    public boolean getShowPoolEVPlusRB() {
        return getBooleanPreference(SHOW_POOL_EV_PLUS_RB_KEY, true);
    }

    public void saveShowPoolEVPlusRB(boolean value) {
        saveBooleanPreference(SHOW_POOL_EV_PLUS_RB_KEY, value);
    }

    /**
     * The per-hour flag has its own key, independent of the plain pool EV+RB flag.
     */
    public void saveShowPoolEVPlusRBPerHour(boolean value) {
        saveBooleanPreference(SHOW_POOL_EV_PLUS_RB_PER_HOUR_KEY, value);
    }

    public boolean getShowPoolEVPlusRBPerHour() {
        return getBooleanPreference(SHOW_POOL_EV_PLUS_RB_PER_HOUR_KEY, true);
    }

    public void clearShowPoolEVPlusRB() {
        clearPreference(SHOW_POOL_EV_PLUS_RB_KEY);
    }

    public boolean getShowSpinEVPlusRB() {
        return getBooleanPreference(SHOW_SPIN_EV_PLUS_RB_KEY, true);
    }

    public void saveShowSpinEVPlusRB(boolean value) {
        saveBooleanPreference(SHOW_SPIN_EV_PLUS_RB_KEY, value);
    }

    public void saveShowSpinEVPlusRBPerHour(boolean value) {
        saveBooleanPreference(SHOW_SPIN_EV_PLUS_RB_PER_HOUR_KEY, value);
    }

    public boolean getShowSpinEVPlusRBPerHour() {
        return getBooleanPreference(SHOW_SPIN_EV_PLUS_RB_PER_HOUR_KEY, true);
    }

    public void clearShowSpinEVPlusRB() {
        clearPreference(SHOW_SPIN_EV_PLUS_RB_KEY);
    }

    public boolean getShowDaysPlayed() {
        return getBooleanPreference(SHOW_DAYS_PLAYED_KEY, true);
    }

    public void saveShowDaysPlayed(boolean value) {
        saveBooleanPreference(SHOW_DAYS_PLAYED_KEY, value);
    }

    public void clearShowDaysPlayed() {
        clearPreference(SHOW_DAYS_PLAYED_KEY);
    }
}
