/*
 * Side-effect handler that writes settings changes to InfoBoxSettingsProvider as their actions
 * pass. It reads nothing from the application state and holds nothing to release.
 */
package com.zalvitia.settings;

import com.google.inject.Inject;
import com.zalvitia.flow.Action;
import com.zalvitia.flow.Saga;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.settings.actions.ChangeInfoBoxFlag;
import com.zalvitia.settings.actions.SelectGGPokerRegionType;
import com.zalvitia.settings.actions.SelectInfoBoxType;
import com.zalvitia.settings.data.InfoBoxSettingsProvider;

/**
 * Keeps the settings the player chooses on the settings screen in the preferences, so a restart
 * shows them again.
 */
public class SettingsSaga implements Saga {

    private final InfoBoxSettingsProvider provider;

    @Inject
    public SettingsSaga(InfoBoxSettingsProvider provider) {
        this.provider = provider;
    }

    @Override
    public void update(Action action, ApplicationState state) {
        // These are independent ifs; each action type matches at most one of them, and every other
        // action is ignored.
        if (action instanceof SelectGGPokerRegionType select) {
            provider.saveGGPokerRegionType(select.ggPokerRegionType());
        }
        if (action instanceof SelectInfoBoxType select) {
            provider.saveInfoBoxType(select.infoBoxType());
        }
        if (action instanceof ChangeInfoBoxFlag change) {
            // Each flag carries its own saver, so a new InfoBoxFlag needs no branch here.
            change.flag().save(provider, change.shown());
        }
    }

    @Override
    public void close() {
    }
}
