package com.zalvitia.settings.actions;

import com.zalvitia.flow.Action;
import com.zalvitia.settings.data.InfoBoxType;

/**
 * The info-box layout the player chose.
 */
public record SelectInfoBoxType(InfoBoxType infoBoxType) implements Action {
}
