package com.zalvitia.handhistory.actions;

import com.zalvitia.flow.Action;

import java.nio.file.Path;
import java.util.List;

/**
 * The player chose to ignore these new hand-history files.
 */
public record CopyFileIgnorePaths(List<Path> paths) implements Action {
}
