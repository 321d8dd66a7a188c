/*
 * An immutable tournament record read and written as JSON through its generated class. Its money
 * values are BigDecimal, its start is an Instant and its hands are a list of PokerTrackerGame.
 */
package com.jalviza.pokergamesparsers.data.tournament;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerTrackerGame;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.List;
import java.util.Optional;

import org.immutables.value.Value;

/**
 * One played spin tournament: its buy-in, prize pool and the hero's result, with its hands.
 */
@Value.Immutable
@JsonSerialize(as = ImmutablePokerTournament.class)
@JsonDeserialize(as = ImmutablePokerTournament.class)
public abstract class PokerTournament {

    public ImmutablePokerTournament copy() {
        return ImmutablePokerTournament.copyOf(this);
    }

    /**
     * Identifier of the tournament in its room; with the room it is the storage key.
     */
    public abstract String getTournamentId();

    public abstract PokerRoom getPokerRoom();

    public abstract GameType getGameType();

    public abstract BigDecimal getBuyIn();

    /**
     * Optional, unlike the rake of FullBuyIn; getFullBuyIn treats empty as zero.
     */
    public abstract Optional<BigDecimal> getRake();

    public abstract Currency getCurrency();

    /**
     * Written as ISO-8601 text by TbObjectMapper.
     */
    public abstract Instant getStartDate();

    public abstract Optional<BigDecimal> getPrizePool();

    public abstract String getHeroFinishPosition();

    /**
     * An int, while Player.getInitialStack is a BigDecimal.
     */
    public abstract int getInitialChips();

    public abstract Optional<BigDecimal> getAllinAdjustedWinnings();

    public abstract Optional<BigDecimal> getPoolEv();

    public abstract List<PokerTrackerGame> getHands();

    /**
     * Buy-in plus rake; without a recorded rake, the buy-in alone.
     */
    @JsonIgnore
    public BigDecimal getFullBuyIn() {
        return getBuyIn().add(getRake().orElse(BigDecimal.ZERO));
    }
}
