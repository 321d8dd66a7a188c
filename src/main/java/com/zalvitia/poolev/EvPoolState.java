/*
 * Immutable state of the pool-EV panel, generated by Immutables: copy() gives the generated
 * ImmutableEvPoolState, whose with-methods return changed copies, and the reducer builds every new
 * state that way. The offered rooms and buy-ins default to empty lists. Every selection, both
 * configurations and the rake stay absent until an action sets them.
 */
package com.zalvitia.poolev;

import com.zalvitia.poolev.data.EvPoolConfiguration;
import com.jalviza.pokergamesparsers.data.FullBuyIn;
import com.jalviza.pokergamesparsers.data.PokerRoom;

import java.util.List;
import java.util.Optional;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * The pool-EV sizing panel: the rooms and buy-ins offered, the chosen ones, the configuration as
 * loaded and as edited, and the effective rake.
 */
@Value.Immutable
@Serial.Structural
public abstract class EvPoolState {

    public ImmutableEvPoolState copy() {
        return ImmutableEvPoolState.copyOf(this);
    }

    @Value.Default
    public List<PokerRoom> getAvailableRooms() {
        return List.of();
    }

    @Value.Default
    public List<FullBuyIn> getAvailableBuyIns() {
        return List.of();
    }

    public abstract Optional<PokerRoom> getSelectedRoom();

    public abstract Optional<FullBuyIn> getSelectedFullBuyIn();

    public abstract Optional<EvPoolConfiguration> getOriginalConfiguration();

    public abstract Optional<EvPoolConfiguration> getConfiguration();

    public abstract Optional<Double> getEffRake();
}
