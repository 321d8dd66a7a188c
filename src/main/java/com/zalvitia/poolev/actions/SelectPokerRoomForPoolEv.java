package com.zalvitia.poolev.actions;

import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.zalvitia.flow.Action;

/**
 * The room chosen in the pool-EV panel.
 */
public record SelectPokerRoomForPoolEv(PokerRoom pokerRoom) implements Action {
}
