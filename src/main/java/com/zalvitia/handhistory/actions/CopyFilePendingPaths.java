package com.zalvitia.handhistory.actions;

import com.zalvitia.flow.Action;

import java.nio.file.Path;
import java.util.List;

/**
 * The player chose to copy and parse these new hand-history files.
 */
public record CopyFilePendingPaths(List<Path> paths) implements Action {
}
