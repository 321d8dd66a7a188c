package com.zalvitia.settings.actions;

import com.zalvitia.settings.data.GGPokerRegionType;
import com.zalvitia.flow.Action;

/**
 * The GGPoker region the player chose.
 */
public record SelectGGPokerRegionType(GGPokerRegionType ggPokerRegionType) implements Action {
}
