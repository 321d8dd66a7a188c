/*
 * Builds one seat of the hand replayer. The seat is a column of the player's cards (face-up labels
 * when a hand is known, two logo-backed backs otherwise), a block with the name, stack and an
 * optional equity, and a last-action badge that starts hidden. The constructor shows the initial
 * stack. On each replay step, applyState updates the stack text, the folded or active style and
 * the badge. changePlayerStackFormat redraws the remembered stack in chips or big blinds. Every
 * amount passes through formatStack, which reads the shared bigBlind and showBigBlinds fields, so
 * a format change also shapes later Bet and Raise badges.
 */
package com.zalvitia.tournaments.gui.replayer;

import com.zalvitia.elements.svg.SVGPTLogo;
import com.zalvitia.tournaments.gui.CardsLabel;
import com.jalviza.domain.Hand;
import com.jalviza.domain.game.GameAction;
import com.jalviza.domain.game.GameMoneyAction;
import com.jalviza.domain.game.Player;

import java.math.BigDecimal;
import java.util.Optional;

import javafx.geometry.Pos;
import javafx.scene.Group;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

public class ReplayerPlayerBox extends VBox {

    private final Label nameLabel;
    private final Label stackLabel;
    private final Label equityLabel;
    private final Label actionBadge;
    private final VBox  infoBox;
    private final HBox  cardsRow;

    /**
     * These defaults make stacks render as whole chips until changePlayerStackFormat supplies a
     * real big blind and turns on big-blind mode.
     */
    private BigDecimal bigBlind = BigDecimal.ONE;
    private boolean showBigBlinds = false;
    /**
     * Holds the last stack shown, so a format switch can redraw it without waiting for the next
     * state.
     */
    private BigDecimal currentStack;

    public ReplayerPlayerBox(Player player, String displayName, boolean isDealer) {

    	getStyleClass().add("replayer-player-box");

        // box
        setAlignment(Pos.CENTER);
        setSpacing(4);

        //players's card
        cardsRow = buildCardsRow(player.getHand());

        //info box
        infoBox = new VBox(2);
        infoBox.setAlignment(Pos.CENTER);
        infoBox.getStyleClass().add("replayer-info-box");

        //player's name
        nameLabel = new Label(displayName);
        nameLabel.getStyleClass().add("replayer-player-name");

        //player's stack
        currentStack = player.getInitialStack();
        // This runs with the default format fields, so the first text is always the initial stack
        // rounded to whole chips.
        String stackStr = formatStack(player.getInitialStack());

        stackLabel = new Label(stackStr);
        stackLabel.getStyleClass().add("replayer-player-stack");

        // equity label, hidden until an equity is set
        equityLabel = new Label();
        equityLabel.getStyleClass().add("replayer-equity-label");
        equityLabel.setVisible(false);

        //badge with last action (fold, check, raise, bet, etc.)
        actionBadge = new Label();
        actionBadge.getStyleClass().add("replayer-action-badge");
        actionBadge.setVisible(false);
        // The badge is unmanaged while hidden, so it takes no room in this column's layout until
        // an action is shown.
        actionBadge.setManaged(false);

        //display all
        infoBox.getChildren().addAll(nameLabel, stackLabel, equityLabel);
        getChildren().addAll(cardsRow, infoBox, actionBadge);

    }

    public String getDisplayName() {
    	return nameLabel.getText();
    }

    public void changePlayerStackFormat(BigDecimal bigBlind, boolean showBigBlinds) {

        this.bigBlind = bigBlind;
        this.showBigBlinds = showBigBlinds;

        // If the stack is null, the label keeps its current text; otherwise it is reformatted with
        // the new settings.
        if(currentStack != null)
            stackLabel.setText(formatStack(currentStack));
    }

    /* shows the equity as a rounded percentage, or hides it when absent */
    public void setEquity(Optional<Double> equity) {

        equity.ifPresentOrElse(equityPercent -> {
            // The value is treated as a percentage already, so 47.6 shows as "48%" while a
            // fraction like 0.476 would show "0%".
            equityLabel.setText((int) Math.round(equityPercent) + "%");
            equityLabel.setVisible(true);
        }, () ->
            equityLabel.setVisible(false)
        );
    }

    /**
     * Atualiza estado do jogador.
     */
    public void applyState(
            BigDecimal   stack,
            boolean      folded,
            boolean      isNextActive,
            boolean      isLastActed,
            GameAction   lastAction) {

        // Stack
        animateStack(stack);

        // Estilo
        getStyleClass().removeAll("replayer-active", "replayer-folded");
        // Both state classes are cleared first so at most one remains; when a player is both
        // folded and next to act, folded wins.
        if (folded)
            getStyleClass().add("replayer-folded");
        else if (isNextActive)
            getStyleClass().add("replayer-active");

        // Badge de última ação
        if (isLastActed && lastAction != null) {

            // The badge text and the badge class are both chosen from this symbol, so the two
            // switches must list matching cases.
            String symbol = lastAction.getSymbol();

            // Texto: nome legível da ação, ou o próprio símbolo se desconhecido
            String text = switch (symbol) {
                case "F"     -> "Fold";
                case "X"     -> "Check";
                case "C"     -> "Call";
                // Only Bet and Raise carry an amount. For example, a 300 bet with a big blind of
                // 100 in big-blind mode reads "Bet 3 BB".
                case "B"     -> "Bet "   + formatAmount(lastAction);
                case "R"     -> "Raise " + formatAmount(lastAction);
                case "ALLIN" -> "All In";
                default      -> symbol;
            };

            actionBadge.setText(text);

            // Every badge class is removed before one is added, so the previous action's style
            // cannot linger; X and any unknown symbol both get badge-check.
            actionBadge.getStyleClass().removeAll(
                "badge-fold", "badge-check", "badge-call",
                "badge-bet", "badge-raise", "badge-allin"
            );
            actionBadge.getStyleClass().add(switch (symbol) {
                case "F"     -> "badge-fold";
                case "C"     -> "badge-call";
                case "B"     -> "badge-bet";
                case "R"     -> "badge-raise";
                case "ALLIN" -> "badge-allin";
                default      -> "badge-check";
            });

            actionBadge.setVisible(true);
            // Visibility and managed are switched together so the column reflows when the badge
            // appears or disappears.
            actionBadge.setManaged(true);

        } else {
            actionBadge.setVisible(false);
            actionBadge.setManaged(false);
        }
    }

    private void animateStack(BigDecimal newStack) {

        // A null stack keeps the previous label text and the remembered stack.
        if (newStack == null) return;

        stackLabel.setText(formatStack(newStack));
        currentStack = newStack;
    }

    private HBox buildCardsRow(Optional<Hand> handOpt) {

        HBox row = new HBox(4);
        row.setAlignment(Pos.CENTER);
        row.getStyleClass().add("replayer-cards-row");

        // A known hand adds one label per card; with no hand, exactly two backs are shown.
        if(handOpt.isPresent()) {

        	Hand hand = handOpt.get();

            hand.getCards().forEach(card ->
                row.getChildren().add(new CardsLabel(card))
            );

        }else {
        	// Sem hand: mostra verso da carta
        	row.getChildren().addAll(closedCard(), closedCard());
        }

        return row;
    }

    private StackPane closedCard() {

        StackPane card = new StackPane();
        card.getStyleClass().add("replayer-closed-card");

        Group logo = SVGPTLogo.icon();
        logo.setScaleX(0.9);
        logo.setScaleY(0.9);
        logo.setOpacity(0.95);

        card.getChildren().add(logo);
        StackPane.setAlignment(logo, Pos.CENTER);

        return card;
    }

    private String formatStack(BigDecimal stack) {
    	return ReplayerWindowStackFormatter.format(stack, bigBlind, showBigBlinds);
    }

    private String formatAmount(GameAction action) {
        // A non-money action, or a missing, zero or negative amount, gives an empty string, so the
        // badge shows only the action word.
        if (action instanceof GameMoneyAction ma) {
        	BigDecimal amount = ma.getAmount();
            return amount != null && amount.compareTo(BigDecimal.ZERO) > 0
                    ? formatStack(amount) : "";
        }
        return "";
    }
}
