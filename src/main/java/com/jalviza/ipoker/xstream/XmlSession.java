/*
 * Maps an XStream session element (a sessioncode attribute, one general block and a list of game
 * elements) and turns it into domain objects. createDomainPokerGames converts each game against
 * the shared general block. createTournament builds on those games and adds prize pool, finish
 * place, winnings, buy-in, rake and currency through successive copy().with... calls. The static
 * helpers split a total buy-in into a tiered percentage rake and a currency.
 */
package com.jalviza.ipoker.xstream;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.jalviza.pokergamesparsers.data.FullBuyIn;
import com.jalviza.pokergamesparsers.data.PokerTrackerGame;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournamentId;
import com.jalviza.pokergamesparsers.elementsparser.GameCurrencyParser;
import com.jalviza.spinev.SpinEvCalculationService;

import java.math.BigDecimal;
import java.util.List;

@XStreamAlias("session")
public class XmlSession {

    @XStreamAsAttribute
    private String sessioncode;

    private XmlGeneral general;

    @XStreamImplicit
    private List<XmlGame> game;

    public List<XmlGame> getGames() {
        return game;
    }

    public List<PokerTrackerGame> createDomainPokerGames() {
        return game.stream().map(xmlGame -> xmlGame.createDomainPokerGame(general)).toList();
    }

    public PokerTournament createTournament() {
        // Sessions with a table size above 3 are refused with an exception, so only tables of up
        // to three seats become tournaments here.
        if (general.getTablesize() > 3) {
            throw new RuntimeException("MTT game should not be read");
        }
        List<PokerTrackerGame> pokerTrackerGames = createDomainPokerGames();

        PokerTournamentId tournamentId = PokerTournamentId.create(general.getTournamentcode());

        PokerTournament tournament = PokerTournament.create(tournamentId, pokerTrackerGames);

        BigDecimal buyIn = BigDecimal.valueOf(XmlGame.readDoubleValueFromString(general.getTotalbuyin()));
        String buyInString = general.getBuyin();
        FullBuyIn fullBuyIn = XmlGame.readIPokerBuyIn(buyInString, general.getTotalbuyin());

        // With no rewarddrawn value, the prize pool defaults to twice the total buy-in, so a
        // totalbuyin of 5 gives 10.
        boolean rewardDrawnDoesNotExist = general.getRewarddrawn() == null;
        BigDecimal prizePool = rewardDrawnDoesNotExist ?
                buyIn.multiply(BigDecimal.valueOf(2.0)) :
                BigDecimal.valueOf(XmlGame.readDoubleValueFromString(general.getRewarddrawn()));

        // Prize pool, finish place and winnings are each applied only when positive, so zero
        // values leave the tournament unchanged.
        if (prizePool.compareTo(BigDecimal.ZERO) > 0) {
            tournament = tournament.copy()
                    .withPrizePool(prizePool);
        }

        int heroFinishPosition = general.getPlace();
        if (heroFinishPosition > 0) {
            tournament = tournament.copy()
                    .withHeroFinishPosition(String.valueOf(heroFinishPosition));
        }

        BigDecimal cashWinnings = BigDecimal.valueOf(XmlGame.readDoubleValueFromString(general.getWin()));
        if (cashWinnings.compareTo(BigDecimal.ZERO) > 0) {
            tournament = tournament.copy()
                    .withCashWinnings(cashWinnings);
        }

        // When rewarddrawn exists and positive winnings equal it exactly, the prize pool becomes
        // the buy-in times the multiplier that SpinEvCalculationService reports, so buy-in 5 with
        // multiplier 6 gives 30.
        boolean shouldCheckIfCorrectMulti = !rewardDrawnDoesNotExist && cashWinnings.doubleValue() > 0 && (prizePool.doubleValue() == cashWinnings.doubleValue());
        if (shouldCheckIfCorrectMulti) {
            int multiplier = SpinEvCalculationService.getInstance().findOriginalMultiplier(tournament.getPokerRoom(), tournament.getBuyIn(), heroFinishPosition, cashWinnings, tournament.getStartDate());
            tournament = tournament.copy().withPrizePool(buyIn.multiply(BigDecimal.valueOf(multiplier)));
        }

        return tournament.copy()
                .withBuyIn(buyIn)
                .withRake(fullBuyIn.getRake())
                .withCurrency(fullBuyIn.getCurrency().get());
    }

    public static FullBuyIn createFullBuyInFromTotalBuyIn(String totalbuyin) {
        GameCurrencyParser gameCurrencyParser = new GameCurrencyParser();
        // The rake is computed from the total truncated by intValue, so a total of 1.50 is raked
        // as 1.
        BigDecimal total = BigDecimal.valueOf(XmlGame.readDoubleValueFromString(totalbuyin));
        return FullBuyIn.create(total, findIPokerRake(total.intValue()), gameCurrencyParser.parse(totalbuyin).get());
    }

    public static BigDecimal findIPokerRake(int fullBuyIn) {
        // Totals below 200 pay 7 percent and the rest pay 5 percent, so 100 gives about 7 and 200
        // gives about 10; the double product carries its binary rounding.
        if (fullBuyIn < 200) {
            return BigDecimal.valueOf(fullBuyIn * 0.07);
        } else {
            return BigDecimal.valueOf(fullBuyIn * 0.05);
        }
    }

}
