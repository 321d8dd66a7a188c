package com.zalvitia.settings.actions;

import com.zalvitia.flow.Action;
import com.zalvitia.settings.InfoBoxFlag;

/**
 * The player ticked or unticked a value the info box shows.
 */
public record ChangeInfoBoxFlag(InfoBoxFlag flag, boolean shown) implements Action {
}
