package com.zalvitia.ggpoker.actions;

import com.zalvitia.flow.Action;

/**
 * Published by the GGPoker starred-hands importer (not part of this program) when an import ends.
 */
public record StarredHandsImported() implements Action {
}
