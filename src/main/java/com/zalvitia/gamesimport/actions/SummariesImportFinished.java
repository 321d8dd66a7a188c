package com.zalvitia.gamesimport.actions;

import com.zalvitia.flow.Action;

/**
 * Published by the summaries importer (not part of this program) when an import ends.
 */
public record SummariesImportFinished() implements Action {
}
