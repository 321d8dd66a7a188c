package com.zalvitia.poolev.actions;

import com.jalviza.pokergamesparsers.data.FullBuyIn;
import com.zalvitia.flow.Action;

/**
 * The buy-in chosen in the pool-EV panel.
 */
public record SelectFullBuyInForPoolEv(FullBuyIn fullBuyIn) implements Action {
}
