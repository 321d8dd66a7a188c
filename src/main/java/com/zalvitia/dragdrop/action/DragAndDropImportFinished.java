package com.zalvitia.dragdrop.action;

import com.zalvitia.flow.Action;

/**
 * Published by the drag-and-drop importer (not part of this program) when an import ends.
 */
public record DragAndDropImportFinished() implements Action {
}
