/*
 * A pure reducer from panel state and action to the next state. Each handled action yields a fresh
 * copy, and any other action returns the same instance. Choosing a room, choosing a buy-in and a
 * reset all first clear the buy-in and what was loaded for it, so weights and rake never outlive
 * the selection they were loaded for.
 */
package com.zalvitia.poolev;

import com.jalviza.pokergamesparsers.data.FullBuyIn;
import com.jalviza.spinev.PrizePoolDistributionRepository;
import com.zalvitia.flow.Action;
import com.zalvitia.poolev.actions.ChangeMultiplierWeight;
import com.zalvitia.poolev.actions.LoadEffectiveRake;
import com.zalvitia.poolev.actions.LoadEvPoolConfiguration;
import com.zalvitia.poolev.actions.ResetPoolEvConfigurations;
import com.zalvitia.poolev.actions.SelectFullBuyInForPoolEv;
import com.zalvitia.poolev.actions.SelectPokerRoomForPoolEv;

import java.time.Instant;
import java.util.Optional;

/**
 * Reduces the pool-EV panel's actions into its state.
 */
public final class EvPoolStateReducer {

    private EvPoolStateReducer() {
    }

    public static EvPoolState reduce(EvPoolState state, Action action) {
        if (action instanceof SelectPokerRoomForPoolEv select) {
            // The buy-ins keep the scale of the distribution table, which the default
            // configuration lookup compares with equals; no rake, currency unknown.
            return withoutBuyIn(state).withSelectedRoom(select.pokerRoom())
                    .withAvailableBuyIns(PrizePoolDistributionRepository.getInstance()
                            .findRoomLimits(select.pokerRoom(), Instant.now()).stream()
                            .map(buyIn -> FullBuyIn.create(buyIn, buyIn)).toList());
        }
        if (action instanceof SelectFullBuyInForPoolEv select) {
            return withoutBuyIn(state).withSelectedFullBuyIn(select.fullBuyIn());
        }
        if (action instanceof LoadEvPoolConfiguration load) {
            // Both copies start equal. ChangeMultiplierWeight edits only the configuration, so the
            // original keeps the weights as loaded.
            return state.copy().withOriginalConfiguration(load.configuration()).withConfiguration(load.configuration());
        }
        if (action instanceof LoadEffectiveRake load) {
            return state.copy().withEffRake(load.effRake());
        }
        if (action instanceof ChangeMultiplierWeight change) {
            // With no configuration loaded, the Optional stays empty and the edit is dropped.
            return state.copy().withConfiguration(
                    state.getConfiguration().map(c -> c.modifyWeight(change.multiplier(), change.weight())));
        }
        if (action instanceof ResetPoolEvConfigurations) {
            // The stored weights are gone; choosing a buy-in again loads the default ones.
            return withoutBuyIn(state);
        }
        return state;
    }

    /**
     * Keeps the chosen room and the offered rooms and buy-ins; clears the chosen buy-in, both
     * configurations and the effective rake.
     */
    private static ImmutableEvPoolState withoutBuyIn(EvPoolState state) {
        return state.copy().withSelectedFullBuyIn(Optional.empty()).withOriginalConfiguration(Optional.empty())
                .withConfiguration(Optional.empty()).withEffRake(Optional.empty());
    }
}
