package com.zalvitia.poolev.actions;

import com.zalvitia.flow.Action;

/**
 * Copy the edited weights by rank to every buy-in of the room and recalculate the room.
 */
public record ApplyAllEVPoolSizing() implements Action {
}
