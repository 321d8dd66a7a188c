/*
 * Writes a tournament holding one full hand to JSON with TbObjectMapper, reads it back as
 * PokerTournament, and requires an equal value and the same concrete action classes. The hand
 * mixes money and plain actions over two streets, with a dealt hero hand, a board, blinds and an
 * ante. The tournament fills its money, date and result fields, so all of these take part in the
 * round trip.
 */
package com.jalviza.domain;

import static org.junit.jupiter.api.Assertions.*;

import com.jalviza.domain.game.GameAction;
import com.jalviza.domain.game.GameMoneyAction;
import com.jalviza.domain.game.ImmutableGame;
import com.jalviza.domain.game.ImmutablePlayer;
import com.jalviza.domain.game.PlayerId;
import com.jalviza.domain.game.Street;
import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerTrackerGame;
import com.jalviza.pokergamesparsers.data.tournament.GameType;
import com.jalviza.pokergamesparsers.data.tournament.ImmutablePokerTournament;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class TbObjectMapperTest {

  @Test
  void tournamentWithHandsReadsBackEqual() throws Exception {
    var hero = PlayerId.create("hero");
    var villain = PlayerId.create("villain");
    // Fractional amounts, one of them with a trailing zero, and a millisecond instant further down
    // all go through the same round trip.
    var game = ImmutableGame.builder()
        .addPlayers(ImmutablePlayer.builder().playerId(hero).positionName("BTN")
            .initialStack(new BigDecimal("500")).isHero(true).isDealer(true)
            .hand(Hand.create(List.of(Card.create("Ah"), Card.create("Tc")))).build())
        .addPlayers(ImmutablePlayer.builder().playerId(villain).positionName("BB")
            .initialStack(new BigDecimal("480.5")).build())
        .addActions(GameMoneyAction.create(hero, Street.PREFLOP, "R", new BigDecimal("40")))
        .addActions(GameAction.create(villain, Street.PREFLOP, "C"))
        .addActions(GameAction.create(villain, Street.FLOP, "X"))
        .addActions(GameMoneyAction.create(hero, Street.FLOP, "ALLIN", new BigDecimal("460")))
        .addActions(GameAction.create(villain, Street.FLOP, "F"))
        .board(List.of(Card.create("2d"), Card.create("Ks"), Card.create("9h")))
        .bigBlindSize(new BigDecimal("20")).anteSize(new BigDecimal("2.50")).heroName("hero")
        .build();
    PokerTournament tournament = ImmutablePokerTournament.builder()
        .tournamentId("T1").pokerRoom(PokerRoom.POKER_STARS).gameType(GameType.SPIN_3)
        .buyIn(new BigDecimal("9.50")).rake(new BigDecimal("0.50")).currency(Currency.USD)
        .startDate(Instant.parse("2024-03-01T12:30:15.123Z")).prizePool(new BigDecimal("19.00"))
        .heroFinishPosition("1").initialChips(500).allinAdjustedWinnings(new BigDecimal("-12.5"))
        .addHands(PokerTrackerGame.create("H1", PokerRoom.POKER_STARS, "hero", game, Optional.of(60)))
        .build();

    var mapper = new TbObjectMapper();
    var json = mapper.writeValueAsString(tournament);
    var read = mapper.readValue(json, PokerTournament.class);

    // The JSON is the failure message, so a mismatch shows what was written.
    assertEquals(tournament, read, json);
    var actions = read.getHands().get(0).getGame().getActions();
    // The action types are not left to equality alone: the raise must read back as a
    // GameMoneyAction, and the call must not become one.
    assertInstanceOf(GameMoneyAction.class, actions.get(0));
    assertFalse(actions.get(1) instanceof GameMoneyAction);
  }
}
