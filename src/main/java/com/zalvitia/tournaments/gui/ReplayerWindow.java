/*
 * Shows a hand replayer window that steps through the recorded actions of poker hands, one hand at
 * a time, on a drawn table with seats for two or three players. The constructor fixes a seat for
 * each player across all the given games, then loadGameData replays the current hand into a list
 * of states and adds a final winner state. buildPlayArea draws the table and player boxes for that
 * hand, and updateDisplay paints the state at currentStateIdx onto them. Keys, buttons and the
 * hand dropdown move between states or hands; switching hands rebuilds the play area, reapplies
 * the stack format and repaints. Equities are requested asynchronously for each shown state and
 * written back through a callback.
 */
package com.zalvitia.tournaments.gui;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.zalvitia.autofound.TileInformationAllocationService;
import com.zalvitia.elements.gui.ColoredNumberLabel;
import com.zalvitia.elements.svg.SVGPTLogo;
import com.zalvitia.elements.svg.utils.Shapes;
import com.zalvitia.tournaments.gui.replayer.HandReplayer;
import com.zalvitia.tournaments.gui.replayer.RawHandTextFinder;
import com.zalvitia.tournaments.gui.replayer.ReplayedHandState;
import com.zalvitia.tournaments.gui.replayer.ReplayerEquityCalculator;
import com.zalvitia.tournaments.gui.replayer.ReplayerPlayerBox;
import com.zalvitia.tournaments.gui.replayer.ReplayerWindowStackFormatter;
import com.jalviza.domain.Card;
import com.jalviza.domain.TbObjectMapper;
import com.jalviza.domain.game.Game;
import com.jalviza.domain.game.Player;
import com.jalviza.pokergamesparsers.data.PokerTrackerGame;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javafx.animation.PauseTransition;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.Group;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.paint.CycleMethod;
import javafx.scene.paint.LinearGradient;
import javafx.scene.paint.Stop;
import javafx.scene.shape.Circle;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.Shape;
import javafx.scene.transform.Scale;
import javafx.scene.transform.Translate;
import javafx.stage.Stage;
import javafx.util.Duration;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReplayerWindow extends Stage {

  private static final Logger LOG = LoggerFactory.getLogger(ReplayerWindow.class);

  /**
   * The play area is laid out in fixed design coordinates of 1280 by 820 and then scaled to fit;
   * 820 is the window height of 900 minus the 80 pixel navigation bar.
   */
  private static final double WINDOW_WIDTH = 1280;
  private static final double WINDOW_HEIGHT = 900;
  private static final double NAV_BAR_HEIGHT = 80;
  private static final double PLAY_AREA_HEIGHT = 820;
  private static final double TABLE_CENTER_X = 640;
  private static final double TABLE_CENTER_Y = 380;
  private static final double TABLE_WIDTH = 960;
  private static final double TABLE_HEIGHT = 475;

  /**
   * Each row is an x, y layout position indexed by table slot, where slot 0 holds the hero; the
   * three-row SNG tables are used when any hand had more than two players, otherwise the two-row
   * HU tables.
   */
  private static final double[][] PLAYER_BOX_POSITIONS_SNG = {
    {560, 560}, // bottom player slot
    {100, 155}, // left player slot
    {1000, 155} // right player slot
  };
  private static final double[][] PLAYER_BOX_POSITIONS_HU = {
    {70, 313}, // left player slot
    {1050, 313} // right player slot
  };

  private static final double[][] STACK_POSITIONS_SNG = {
    {710, 505}, // bottom player slot
    {270, 325}, // left player slot
    {935, 325} // right player slot
  };
  private static final double[][] STACK_POSITIONS_HU = {
    {300, 375}, // left player slot
    {925, 375} // right player slot
  };

  private static final double[][] DEALER_POSITIONS_SNG = {
    {710, 565},
    {300, 220},
    {915, 220}
  };
  private static final double[][] DEALER_POSITIONS_HU = {
    {255, 422},
    {1000, 422}
  };

  /**
   * Every hand in the list shares one seat assignment, so a player keeps the same slot from hand
   * to hand.
   */
  private final List<PokerTrackerGame> allGames;
  private final int maxPlayersInTournament;
  /**
   * Player identifiers mapped to table slots, computed once from the largest hand in the
   * constructor.
   */
  private final Map<String, Integer> playerIdToPositionOnTable;

  private int currentGameIdx;
  private Game game;
  private List<Player> players;
  /**
   * One state per replayed step, with the synthetic winner state always last; currentStateIdx
   * indexes this list.
   */
  private List<ReplayedHandState> states;
  /**
   * Maps each table slot to an index into players for the current hand, or -1 when no player of
   * this hand sits in that slot.
   */
  private int[] uiPositionOnTableToPlayerId;
  /**
   * Both lists are indexed by table slot and hold null for empty slots, so they stay aligned with
   * uiPositionOnTableToPlayerId.
   */
  private final List<ReplayerPlayerBox> playerBoxes = new ArrayList<>();
  private final List<Label> stackLabels = new ArrayList<>();

  private Pane playArea;
  private Pane playAreaPane;
  private Scale playAreaScale;
  private HBox communityCardsBox;
  private Label potLabel;
  private StackPane root;
  private Label potOddsLabel;
  private int currentStateIdx = 0;
  private Button btnGoToStart;
  private Button btnPrevious;
  private Button btnNext;
  private Button btnGoToEnd;
  private ComboBox<Integer> handDropdown;
  /**
   * Set while switchGame selects the new hand in the dropdown so the selection listener does not
   * call switchGame again.
   */
  private boolean suppressDropdownUpdate = false;

  private boolean showInBigBlinds = false;
  private Button btnCopyHand;
  private Button btnSettings;
  private StackPane settingsMenu;

  private final ReplayerEquityCalculator replayerEquityCalculator =
      new ReplayerEquityCalculator();

  public ReplayerWindow(List<PokerTrackerGame> games, int startGameIdx) {
    allGames = games;

    // With no games this falls back to 2, which selects the heads-up layout.
    maxPlayersInTournament = games.stream()
        .mapToInt(g -> g.getGame().getPlayers().size())
        .max()
        .orElse(2);
    playerIdToPositionOnTable = assignPlayersToSeats(games);
    currentGameIdx = startGameIdx;

    // Must run before buildRoot, because buildPlayArea reads the slot mapping and players that it
    // sets.
    loadGameData(startGameIdx);

    setTitle("Hand Replayer");
    setResizable(true);
    setMinWidth(640);
    setMinHeight(480);
    setWidth(WINDOW_WIDTH);
    setHeight(WINDOW_HEIGHT);

    root = buildRoot();
    Scene scene = new Scene(root, WINDOW_WIDTH, WINDOW_HEIGHT);

    String mainCss = getClass().getResource("/css/main-style.css").toExternalForm();
    String replayCss = getClass().getResource("/css/replayer-style.css").toExternalForm();
    String tournamentCss = getClass().getResource("/css/tournament-history-style.css").toExternalForm();
    scene.getStylesheets().addAll(mainCss, tournamentCss, replayCss);

    // An event filter runs before the focused control sees the key, so the arrow keys step the
    // replay even while the dropdown has focus; consuming the event stops the control from
    // handling it as well.
    scene.addEventFilter(KeyEvent.KEY_PRESSED, e -> {
      switch (e.getCode()) {
        case RIGHT -> {
          nextStep();
          e.consume();
        }
        case LEFT -> {
          previousStep();
          e.consume();
        }
        case DOWN -> {
          nextGame(); // next hand
          e.consume();
        }
        case UP -> {
          switchToPreviousGame(); // prev hand
          e.consume();
        }
        default -> { }
      }
    });

    setScene(scene);
    // Closing the window releases the equity calculator.
    setOnHidden(e -> replayerEquityCalculator.close());
    updateDisplay();
  }

  /**
   * Resets the equity calculator so cached results and any pending request from the previous hand
   * are dropped, then replays the chosen hand and rebuilds the slot mapping for its players.
   */
  private void loadGameData(int currentGameIndex) {
    replayerEquityCalculator.clearCache();
    replayerEquityCalculator.cancelEquityCalculationRequest();

    PokerTrackerGame pokerTrackerGame = allGames.get(currentGameIndex);
    game = pokerTrackerGame.getGame();
    players = game.getPlayers();

    states = HandReplayer.replay(
        players, game.getActions(), game.getBigBlindSize(), game.getAnteSize(), game.getBoard());
    // The replay result is copied into an ArrayList so the winner state can be appended to it.
    states = new ArrayList<>(states);
    states.add(buildWinnerState(pokerTrackerGame));

    uiPositionOnTableToPlayerId = buildUiSlotMapping();
  }

  /**
   * Builds the final state from the last replayed one: the pot goes to the winner's stack, the pot
   * and every street contribution drop to zero, and the previous pot is passed along as well. For
   * example stacks [1000, 500] with a pot of 300 and winner 1 become [1000, 800]. With no winner
   * found, the stacks are unchanged.
   */
  private ReplayedHandState buildWinnerState(PokerTrackerGame pokerTrackerGame) {
    // Requires the replay to have produced at least one state.
    ReplayedHandState last = states.get(states.size() - 1);
    int winnerId = findWinnerPlayerIdx(last, pokerTrackerGame);

    BigDecimal[] newStacks = last.playerStacks.clone();
    if (winnerId >= 0) {
      newStacks[winnerId] = newStacks[winnerId].add(last.pot);
    }

    BigDecimal[] zeroContributions = new BigDecimal[last.playerStreetContribution.length];
    Arrays.fill(zeroContributions, BigDecimal.ZERO);

    return new ReplayedHandState(
        last.communityCards,
        BigDecimal.ZERO,
        newStacks,
        zeroContributions,
        last.playerFolded,
        -1,
        winnerId,
        null,
        true,
        winnerId,
        last.pot,
        BigDecimal.ZERO
    );
  }

  /**
   * Returns the index of the winning player in players, or -1 when no winner can be chosen. A hand
   * where everyone but one player folded is settled by that player alone; otherwise the hero's
   * recorded winnings decide.
   */
  private int findWinnerPlayerIdx(
      ReplayedHandState lastActionState,
      PokerTrackerGame pokerTrackerGame) {

    // if only one player has not folded, that player is the winner
    int nonFolded = 0;
    int lastNonFolded = -1;
    for (int playerIdx = 0; playerIdx < lastActionState.playerFolded.length; playerIdx++) {
      if (!lastActionState.playerFolded[playerIdx]) {
        nonFolded++;
        lastNonFolded = playerIdx;
      }
    }
    if (nonFolded == 1) {
      return lastNonFolded;
    }

    // otherwise use winnings
    Optional<Integer> winnings = pokerTrackerGame.getWinnings();
    if (winnings.isPresent()) {
      for (int playerIdx = 0; playerIdx < players.size(); playerIdx++) {
        if (players.get(playerIdx).isHero()) {
          // A positive result means the hero won; zero or a loss falls through to the search for
          // another player still in the hand.
          if (winnings.get() > 0) {
            return playerIdx;
          } else {
            break;
          }
        }
      }
      // hero lost so winner must be another player
      for (int playerIdx = 0; playerIdx < players.size(); playerIdx++) {
        if (!players.get(playerIdx).isHero() && !lastActionState.playerFolded[playerIdx]) {
          return playerIdx;
        }
      }
    }
    return -1;
  }

  private void switchToPreviousGame() {
    if (currentGameIdx > 0) {
      switchGame(currentGameIdx - 1);
    }
  }

  private void nextGame() {
    if (currentGameIdx < allGames.size() - 1) {
      switchGame(currentGameIdx + 1);
    }
  }

  /**
   * Reloads the hand data and rebuilds the whole play area, because player boxes, stack labels,
   * community cards and pot labels are created per hand by buildPlayArea. The new pane gets a
   * fresh scale transform, and recomputeScale fits it to the current size.
   */
  private void switchGame(int gameIndex) {
    currentGameIdx = gameIndex;
    loadGameData(gameIndex);
    currentStateIdx = 0;

    playerBoxes.clear();
    stackLabels.clear();
    playAreaScale = new Scale(1.0, 1.0, 0, 0);
    playAreaPane = buildPlayArea();
    playAreaPane.getTransforms().add(playAreaScale);
    playArea.getChildren().setAll(playAreaPane);
    recomputeScale();

    // Selecting the dropdown item fires its listener, which would call back into switchGame
    // without this flag.
    suppressDropdownUpdate = true;
    handDropdown.getSelectionModel().select(gameIndex);
    suppressDropdownUpdate = false;
    // Needed because the new player boxes do not yet know the big-blind display setting.
    applyChangeToStackFormat();
    updateDisplay();
  }

  /**
   * Stacks the bars and play area in a column, then layers the copy button, the settings button
   * and the hidden settings overlay above it; the overlay is added last so it covers everything
   * when shown.
   */
  private StackPane buildRoot() {
    VBox vbox = new VBox();
    vbox.getStyleClass().add("replayer-root");

    playAreaScale = new Scale(1.0, 1.0, 0, 0);
    playAreaPane = buildPlayArea();
    playAreaPane.getTransforms().add(playAreaScale);

    playArea = new Pane();
    playArea.setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
    playArea.getChildren().add(playAreaPane);
    // Any resize of the play area refits the scaled table.
    playArea.widthProperty().addListener((obs, o, n) -> recomputeScale());
    playArea.heightProperty().addListener((obs, o, n) -> recomputeScale());

    HBox topBar = buildTopBar();
    HBox navigationBar = buildNavigationBar();

    VBox.setVgrow(playArea, Priority.ALWAYS);
    vbox.getChildren().addAll(topBar, playArea, navigationBar);

    btnCopyHand = buildCopyIconButton();
    StackPane.setAlignment(btnCopyHand, Pos.TOP_RIGHT);
    StackPane.setMargin(btnCopyHand, new Insets(12, 12, 0, 0));

    settingsMenu = buildSettingsMenu();
    btnSettings = buildSettingsButton();
    StackPane.setAlignment(btnSettings, Pos.BOTTOM_LEFT);
    StackPane.setMargin(btnSettings, new Insets(0, 0, 12, 12));

    return new StackPane(vbox, btnCopyHand, btnSettings, settingsMenu);
  }

  /**
   * Scales the design-size pane uniformly by the smaller of the two ratios and centres it. For a
   * 1600 by 820 area the ratios are 1.25 and 1.0, so the scale is 1.0 and the pane shifts 160
   * pixels right and 0 down.
   */
  private void recomputeScale() {
    double width = playArea.getWidth();
    double height = playArea.getHeight();

    // Before the first layout the size can be zero, which would give a zero scale.
    if (width <= 0 || height <= 0) {
      return;
    }

    double scaleRatio = Math.min(width / WINDOW_WIDTH, height / PLAY_AREA_HEIGHT);

    playAreaScale.setX(scaleRatio);
    playAreaScale.setY(scaleRatio);
    playAreaPane.setTranslateX((width - WINDOW_WIDTH * scaleRatio) / 2);
    playAreaPane.setTranslateY((height - PLAY_AREA_HEIGHT * scaleRatio) / 2);
  }

  /**
   * Creates a pane in design coordinates holding the logo, the table, the community card row, the
   * pot labels and one player box, stack label and, for the dealer, a dealer button per occupied
   * slot. It also replaces the communityCardsBox, potLabel and potOddsLabel fields, which
   * updateDisplay then writes to.
   */
  private Pane buildPlayArea() {
    communityCardsBox = new HBox(8);
    communityCardsBox.setAlignment(Pos.CENTER);
    for (int cardIndex = 0; cardIndex < 5; cardIndex++) {
      communityCardsBox.getChildren().add(emptyCardPlaceholder());
    }

    potLabel = new Label("Pot: 0");
    potLabel.getStyleClass().add("replayer-pot-label");
    potOddsLabel = new Label();
    potOddsLabel.getStyleClass().add("replayer-pot-odds-label");
    potOddsLabel.setVisible(false);

    Pane pane = new Pane();
    pane.setPrefSize(WINDOW_WIDTH, PLAY_AREA_HEIGHT);
    pane.getStyleClass().add("replayer-play-area");

    // The table rectangle's top-left corner: 640 - 480 = 160 and 380 - 237.5 = 142.5.
    double tblX = TABLE_CENTER_X - TABLE_WIDTH / 2.0;
    double tblY = TABLE_CENTER_Y - TABLE_HEIGHT / 2.0;

    HBox logoWrapper = new HBox(new SVGPTLogo());
    logoWrapper.setAlignment(Pos.CENTER);
    logoWrapper.setPrefWidth(WINDOW_WIDTH);
    logoWrapper.setLayoutX(0);
    logoWrapper.setLayoutY(tblY - 58);
    logoWrapper.getStyleClass().add("replayer-logo-above-table");

    Rectangle table = new Rectangle(tblX, tblY, TABLE_WIDTH, TABLE_HEIGHT);
    table.setArcWidth(491);
    table.setArcHeight(491);
    table.setFill(Color.web("#09083E"));
    table.setStroke(Color.TRANSPARENT);

    double inset = 18;
    Rectangle tableInner = new Rectangle(tblX + inset, tblY + inset, TABLE_WIDTH - 2 * inset, TABLE_HEIGHT - 2 * inset);
    tableInner.setArcWidth(455);
    tableInner.setArcHeight(455);
    tableInner.setFill(
        new LinearGradient(0, 0, 0, 1, true, CycleMethod.NO_CYCLE,
            new Stop(0.0, Color.web("#09083E")),
            new Stop(0.9999, Color.web("#110F71")),
            new Stop(0.9999, Color.web("#15128A")),
            new Stop(1.0, Color.web("#1916A4"))
        )
    );
    tableInner.setStroke(Color.web("#121054"));
    tableInner.setStrokeWidth(5.5);

    // Binding layout to the negated half size keeps the card row centred on the table centre
    // whatever its width; for a 300 pixel wide row the left edge lands at 490.
    communityCardsBox.layoutXProperty().bind(communityCardsBox.widthProperty().negate().divide(2).add(TABLE_CENTER_X));
    communityCardsBox.layoutYProperty().bind(communityCardsBox.heightProperty().negate().divide(2).add(TABLE_CENTER_Y));

    VBox potInfoBox = new VBox(6, potLabel, potOddsLabel);
    potInfoBox.setAlignment(Pos.CENTER);
    potInfoBox.setPrefWidth(400);
    potInfoBox.layoutXProperty().bind(potInfoBox.widthProperty().negate().divide(2).add(TABLE_CENTER_X));
    // Places the pot labels just above the card row with a 6 pixel gap, following the row as its
    // position changes.
    potInfoBox.layoutYProperty().bind(communityCardsBox.layoutYProperty().subtract(potInfoBox.heightProperty()).subtract(6));

    pane.getChildren().addAll(logoWrapper, table, tableInner, communityCardsBox, potInfoBox);

    boolean isHU = maxPlayersInTournament <= 2;
    double[][] playerPos = isHU ? PLAYER_BOX_POSITIONS_HU : PLAYER_BOX_POSITIONS_SNG;
    double[][] stackPos = isHU ? STACK_POSITIONS_HU : STACK_POSITIONS_SNG;
    double[][] dealerPos = isHU ? DEALER_POSITIONS_HU : DEALER_POSITIONS_SNG;

    for (int positionOnTable = 0; positionOnTable < uiPositionOnTableToPlayerId.length; positionOnTable++) {
      int playerId = uiPositionOnTableToPlayerId[positionOnTable];
      // Empty slots still get null entries so the lists keep matching slot indexes.
      if (playerId == -1) {
        playerBoxes.add(null);
        stackLabels.add(null);
        continue;
      }

      Player player = players.get(playerId);
      String name = resolvePlayerName(player);
      boolean isDealer = player.isDealer();

      ReplayerPlayerBox box = new ReplayerPlayerBox(player, name, isDealer);
      box.setLayoutX(playerPos[positionOnTable][0]);
      box.setLayoutY(playerPos[positionOnTable][1]);
      playerBoxes.add(box);

      Label stackLabel = new Label();
      stackLabel.getStyleClass().add("replayer-stack-amount");
      stackLabel.setLayoutX(stackPos[positionOnTable][0]);
      stackLabel.setLayoutY(stackPos[positionOnTable][1]);
      stackLabels.add(stackLabel);

      if (isDealer) {
        Label dealerBtn = new Label("D");
        dealerBtn.getStyleClass().add("replayer-dealer-btn");
        dealerBtn.setLayoutX(dealerPos[positionOnTable][0]);
        dealerBtn.setLayoutY(dealerPos[positionOnTable][1]);
        pane.getChildren().add(dealerBtn);
      }

      pane.getChildren().addAll(box, stackLabel);
    }

    return pane;
  }

  private HBox buildTopBar() {
    HBox bar = new HBox();
    bar.setAlignment(Pos.CENTER_LEFT);
    bar.setPadding(new Insets(8, 12, 8, 12));
    bar.getStyleClass().add("replayer-top-bar");

    // The dropdown items are hand indexes into allGames, rendered by the two cell factories.
    handDropdown = new ComboBox<>();
    handDropdown.getStyleClass().add("replayer-hand-dropdown");
    for (int i = 0; i < allGames.size(); i++) {
      handDropdown.getItems().add(i);
    }
    handDropdown.setButtonCell(createButtonCell());
    handDropdown.setCellFactory(lv -> createListCell());
    handDropdown.getSelectionModel().select(currentGameIdx);
    handDropdown.setMaxWidth(300);
    handDropdown.getSelectionModel().selectedItemProperty().addListener((obs, oldVal, newVal) -> {
      // Ignores programmatic selections and a reselect of the hand already shown.
      if (!suppressDropdownUpdate && newVal != null && newVal != currentGameIdx) {
        switchGame(newVal);
      }
    });

    bar.getChildren().add(handDropdown);
    return bar;
  }

  /**
   * Renders the selected hand in the dropdown's button: room icon, hero cards or a question mark,
   * hero name and, when known, the signed winnings.
   */
  private ListCell<Integer> createButtonCell() {
    return new ListCell<>() {
      @Override
      protected void updateItem(Integer idx, boolean empty) {
        super.updateItem(idx, empty);
        if (empty || idx == null) {
          setGraphic(null);
          setText(null);
          return;
        }

        PokerTrackerGame ptGame = allGames.get(idx);

        HBox cardsContainer = new HBox(3);
        cardsContainer.setAlignment(Pos.CENTER_LEFT);
        cardsContainer.getStyleClass().add("replayer-hand-cards");
        ptGame.getGame().getHeroHand().ifPresentOrElse(
            hand -> hand.getCards().forEach(c -> cardsContainer.getChildren().add(new CardsLabel(c))),
            () -> cardsContainer.getChildren().add(new Label("?"))
        );

        ImageView roomLogo = new ImageView(TileInformationAllocationService.getIconPathForGame(ptGame.getPokerRoom().getPokerRoom()));
        roomLogo.setFitWidth(20);
        roomLogo.setFitHeight(20);
        roomLogo.setPreserveRatio(true);

        String heroName = ptGame.getGameUsername();
        Label nameLabel = new Label(heroName != null && !heroName.isBlank() ? heroName : "Hero");
        nameLabel.getStyleClass().add("replayer-popup-hand-label");

        HBox content = new HBox(10, roomLogo, cardsContainer, nameLabel);
        content.setAlignment(Pos.CENTER_LEFT);

        String winningsText = formatChipsWon(ptGame);
        if (!winningsText.isEmpty()) {
          ColoredNumberLabel winningsLabel = new ColoredNumberLabel();
          winningsLabel.setValue(winningsText);
          HBox.setMargin(winningsLabel, new Insets(0, 0, 0, 8));
          content.getChildren().add(winningsLabel);
        }

        setGraphic(content);
        setText(null);
      }
    };
  }

  /**
   * Renders each hand in the dropdown list the same way as the button cell, with an extra style
   * class for the popup.
   */
  private ListCell<Integer> createListCell() {
    return new ListCell<>() {
      {
        getStyleClass().add("replayer-popup-cell");
      }

      @Override
      protected void updateItem(Integer idx, boolean empty) {
        super.updateItem(idx, empty);

        if (empty || idx == null) {
          setText(null);
          setGraphic(null);
          return;
        }

        PokerTrackerGame ptGame = allGames.get(idx);

        HBox cardsContainer = new HBox(3);
        cardsContainer.setAlignment(Pos.CENTER_LEFT);
        cardsContainer.getStyleClass().add("replayer-hand-cards");
        ptGame.getGame().getHeroHand().ifPresentOrElse(
            hand -> hand.getCards().forEach(c -> cardsContainer.getChildren().add(new CardsLabel(c))),
            () -> cardsContainer.getChildren().add(new Label("?"))
        );

        ImageView roomLogo = new ImageView(TileInformationAllocationService.getIconPathForGame(ptGame.getPokerRoom().getPokerRoom()));
        roomLogo.setFitWidth(20);
        roomLogo.setFitHeight(20);
        roomLogo.setPreserveRatio(true);

        String heroName = ptGame.getGameUsername();
        Label name = new Label(heroName != null && !heroName.isBlank() ? heroName : "Hero");
        name.getStyleClass().add("replayer-popup-hand-label");

        HBox content = new HBox(10, roomLogo, cardsContainer, name);
        content.setAlignment(Pos.CENTER_LEFT);

        String winningsText = formatChipsWon(ptGame);
        if (!winningsText.isEmpty()) {

          ColoredNumberLabel winningsLabel = new ColoredNumberLabel();
          winningsLabel.setValue(winningsText);

          HBox.setMargin(winningsLabel, new Insets(0, 0, 0, 8));
          content.getChildren().add(winningsLabel);
        }

        setText(null);
        setGraphic(content);
      }
    };
  }

  /**
   * Prefixes positive winnings with a plus, so 150 gives "+150" and -150 gives "-150"; zero gives
   * "0", and missing winnings give an empty string, which the cells treat as nothing to show.
   */
  private String formatChipsWon(PokerTrackerGame game) {
    return game.getWinnings()
        .map(v -> v > 0 ? "+" + v : String.valueOf(v))
        .orElse("");
  }

  private HBox buildNavigationBar() {
    HBox bar = new HBox(16);
    bar.setAlignment(Pos.CENTER);
    bar.setPrefHeight(NAV_BAR_HEIGHT);
    bar.setMinHeight(NAV_BAR_HEIGHT);
    bar.setPadding(new Insets(10));
    bar.getStyleClass().add("replayer-nav-bar");

    btnGoToStart = navButton("\u23EE");
    btnPrevious = navButton("\u25C0");
    btnNext = navButton("\u25B6");
    btnGoToEnd = navButton("\u23ED");

    btnGoToStart.setTooltip(new Tooltip("Go to start"));
    btnPrevious.setTooltip(new Tooltip("Previous step"));
    btnNext.setTooltip(new Tooltip("Next step"));
    btnGoToEnd.setTooltip(new Tooltip("Go to end"));

    btnGoToStart.setOnAction(e -> goToStart());
    btnPrevious.setOnAction(e -> previousStep());
    btnNext.setOnAction(e -> nextStep());
    btnGoToEnd.setOnAction(e -> goToEnd());

    bar.getChildren().addAll(btnGoToStart, btnPrevious, btnNext, btnGoToEnd);
    return bar;
  }


  private static final ObjectMapper objectMapper = new TbObjectMapper();

  /**
   * Copies the raw hand history text when it can be found, otherwise a JSON form of the game; if
   * serialisation throws, nothing is copied and no feedback is shown.
   */
  private void copyHandToClipboard() {
    PokerTrackerGame pokerTrackerGame = allGames.get(currentGameIdx);
    Optional<String> rawTextFromHH = RawHandTextFinder.find(pokerTrackerGame.getGameId());

    String handText;
    if (rawTextFromHH.isPresent()) {
      handText = rawTextFromHH.get();
    } else {
      try {
        handText = objectMapper.writeValueAsString(pokerTrackerGame);
      } catch (Exception e) {
        return;
      }
    }

    ClipboardContent content = new ClipboardContent();
    content.putString(handText);
    Clipboard.getSystemClipboard().setContent(content);

    // Swaps the button icon for a check mark for two seconds, then restores the copy icon and its
    // style.
    Label checkLabel = new Label("\u2713");
    checkLabel.setStyle("-fx-font-size: 20px; -fx-text-fill: #045ce4; -fx-font-weight: bold;");
    btnCopyHand.setGraphic(checkLabel);
    btnCopyHand.getStyleClass().add("replayer-copy-btn-success");

    PauseTransition pause = new PauseTransition(Duration.seconds(2));
    pause.setOnFinished(ev -> {
      btnCopyHand.setGraphic(buildCopyIconGraphic());
      btnCopyHand.getStyleClass().remove("replayer-copy-btn-success");
    });
    pause.play();
  }

  private Button buildCopyIconButton() {
    Button btn = new Button();
    btn.setGraphic(buildCopyIconGraphic());
    btn.getStyleClass().add("replayer-copy-btn");
    btn.setOnAction(e -> copyHandToClipboard());
    return btn;
  }

  private HBox buildBBToggleRow() {
    Label label = new Label("Show in BB");
    label.getStyleClass().add("replayer-settings-option-label");

    Region spacer = new Region();
    HBox.setHgrow(spacer, Priority.ALWAYS);

    HBox row = new HBox(12, label, spacer, buildBBToggleSwitch());
    row.setAlignment(Pos.CENTER_LEFT);
    row.getStyleClass().add("replayer-settings-option-row");
    return row;
  }

  /**
   * Draws a 40 by 22 track with a radius 9 thumb; the thumb sits 2 pixels in when off and 20 when
   * on, leaving 2 pixels at the right edge since 20 + 18 = 38. Clicking flips showInBigBlinds,
   * moves the thumb and repaints all amounts.
   */
  private StackPane buildBBToggleSwitch() {
    Rectangle switchTrack = new Rectangle(40, 22);
    switchTrack.setArcWidth(22);
    switchTrack.setArcHeight(22);
    switchTrack.setFill(Color.web(showInBigBlinds ? "#045ce4" : "#2a2a5a"));
    switchTrack.setStroke(Color.web("#3a3a8a"));
    switchTrack.setStrokeWidth(1);

    Circle thumbCircle = new Circle(9);
    thumbCircle.setFill(Color.WHITE);

    StackPane toggleSwitch = new StackPane(switchTrack, thumbCircle);
    StackPane.setAlignment(thumbCircle, Pos.CENTER_LEFT);
    thumbCircle.setTranslateX(showInBigBlinds ? 20 : 2);
    toggleSwitch.setCursor(Cursor.HAND);

    toggleSwitch.setOnMouseClicked(e -> {
      showInBigBlinds = !showInBigBlinds;
      switchTrack.setFill(Color.web(showInBigBlinds ? "#045ce4" : "#2a2a5a"));
      thumbCircle.setTranslateX(showInBigBlinds ? 20 : 2);
      applyChangeToStackFormat();
      updateDisplay();
    });

    return toggleSwitch;
  }

  /**
   * Passes the current big blind and display setting to every player box; the big blind is null
   * before any game is loaded.
   */
  private void applyChangeToStackFormat() {
    BigDecimal bb = null;
    if (game != null) {
      bb = game.getBigBlindSize();
    }
    for (ReplayerPlayerBox box : playerBoxes) {
      if (box != null) {
        box.changePlayerStackFormat(bb, showInBigBlinds);
      }
    }
  }

  private Button buildSettingsButton() {
    Button btn = new Button();
    btn.setGraphic(buildSettingsIconGraphic());
    btn.getStyleClass().add("replayer-settings-btn");
    btn.setOnAction(e -> settingsMenu.setVisible(true));
    return btn;
  }

  private Group buildSettingsIconGraphic() {
    Shape gear = Shapes.createSvgPathShape(Color.web("#045ce4"),
        "m41.63 26.786-1.96-.25a9.853 9.853 0 0 0-.592-1.43l1.21-1.558a1.548 1.548 0 0 0-.128-2.061l-1.64-1.641a1.552 1.552 0 0 0-2.068-.132l-1.555 1.21a9.804 9.804 0 0 0-1.433-.594l-.249-1.955A1.56 1.56 0 0 0 31.667 17h-2.333a1.56 1.56 0 0 0-1.548 1.372l-.25 1.958a9.7 9.7 0 0 0-1.431.593l-1.557-1.21a1.55 1.55 0 0 0-2.061.128l-1.641 1.64a1.552 1.552 0 0 0-.132 2.068l1.21 1.556a9.74 9.74 0 0 0-.594 1.432l-1.955.249A1.56 1.56 0 0 0 18 28.334v2.333c0 .789.59 1.454 1.372 1.548l1.958.25c.162.496.36.975.593 1.43l-1.21 1.558a1.547 1.547 0 0 0 .128 2.061l1.64 1.641a1.554 1.554 0 0 0 2.068.131l1.556-1.21c.456.234.935.433 1.432.594l.249 1.954A1.56 1.56 0 0 0 29.334 42h2.333a1.56 1.56 0 0 0 1.548-1.372l.25-1.958c.491-.16.97-.358 1.43-.593l1.558 1.21c.63.489 1.52.432 2.061-.128l1.641-1.64a1.552 1.552 0 0 0 .132-2.068l-1.209-1.556c.233-.456.432-.935.593-1.432l1.954-.249A1.56 1.56 0 0 0 43 30.667v-2.333a1.558 1.558 0 0 0-1.37-1.548zM30.5 34.709a5.214 5.214 0 0 1-5.208-5.209 5.214 5.214 0 0 1 5.208-5.208 5.214 5.214 0 0 1 5.21 5.208 5.215 5.215 0 0 1-5.21 5.21z");
    gear.getTransforms().addAll(new Translate(-18, -17), new Scale(0.88, 0.88));
    return new Group(gear);
  }

  /**
   * The overlay starts hidden and covers the window; clicking outside the panel hides it, while
   * clicks on the panel are consumed so they never reach the overlay's handler.
   */
  private StackPane buildSettingsMenu() {
    StackPane settingsMenu = new StackPane();
    settingsMenu.getStyleClass().add("replayer-settings-overlay");
    settingsMenu.setVisible(false);
    // Lets the overlay's empty, transparent area receive clicks.
    settingsMenu.setPickOnBounds(true);

    VBox panel = new VBox(12);
    panel.getStyleClass().add("replayer-settings-panel");
    panel.setMaxWidth(420);
    panel.setMaxHeight(320);

    HBox header = new HBox();
    header.setAlignment(Pos.CENTER_LEFT);
    header.getStyleClass().add("replayer-settings-header");

    Label title = new Label("Settings");
    title.getStyleClass().add("replayer-settings-title");

    Region spacer = new Region();
    HBox.setHgrow(spacer, Priority.ALWAYS);

    Button closeBtn = new Button("\u2715");
    closeBtn.getStyleClass().add("replayer-settings-close-btn");
    closeBtn.setOnAction(e -> settingsMenu.setVisible(false));

    header.getChildren().addAll(title, spacer, closeBtn);

    panel.getChildren().addAll(header, buildBBToggleRow());

    panel.setOnMouseClicked(e -> e.consume());

    settingsMenu.setOnMouseClicked(e -> settingsMenu.setVisible(false));

    settingsMenu.getChildren().add(panel);
    return settingsMenu;
  }

  /**
   * Two 13 by 13 rounded squares offset by 4 pixels; the front one is filled so it hides the part
   * of the back one it overlaps.
   */
  private Group buildCopyIconGraphic() {
    Rectangle back = new Rectangle(4, 0, 13, 13);
    back.setFill(Color.TRANSPARENT);
    back.setStroke(Color.web("#045ce4"));
    back.setStrokeWidth(1.8);
    back.setArcWidth(2.5);
    back.setArcHeight(2.5);

    Rectangle front = new Rectangle(0, 4, 13, 13);
    front.setFill(Color.web("#09083E"));
    front.setStroke(Color.web("#045ce4"));
    front.setStrokeWidth(1.8);
    front.setArcWidth(2.5);
    front.setArcHeight(2.5);

    return new Group(back, front);
  }

  private Button navButton(String text) {
    Button btn = new Button(text);
    btn.getStyleClass().add("replayer-nav-btn");
    return btn;
  }

  private Region emptyCardPlaceholder() {
    Region r = new Region();
    r.getStyleClass().add("community-card-placeholder");
    return r;
  }

  /**
   * Disables the backward buttons on the first state and the forward buttons on the last, the
   * winner state.
   */
  private void updateNavButtons() {
    btnGoToStart.setDisable(currentStateIdx == 0);
    btnGoToEnd.setDisable(currentStateIdx == states.size() - 1);
    btnPrevious.setDisable(currentStateIdx == 0);
    btnNext.setDisable(currentStateIdx == states.size() - 1);
  }

  private void nextStep() {
    if (currentStateIdx < states.size() - 1) {
      currentStateIdx++;
      updateDisplay();
    }
  }

  private void previousStep() {
    if (currentStateIdx > 0) {
      currentStateIdx--;
      updateDisplay();
    }
  }

  private void goToStart() {
    if (currentStateIdx != 0) {
      currentStateIdx = 0;
      updateDisplay();
    }
  }

  private void goToEnd() {
    if (currentStateIdx != states.size() - 1) {
      currentStateIdx = states.size() - 1;
      updateDisplay();
    }
  }

  /**
   * Paints the state at currentStateIdx: pot, optional pot odds, up to five community cards with
   * placeholders for the rest, and each occupied slot's player box and floating amount. It then
   * clears the equities and, except for the winner state, requests new ones asynchronously.
   */
  private void updateDisplay() {
    updateNavButtons();

    ReplayedHandState state = states.get(currentStateIdx);

    potLabel.setText("Pot: " + formatStack(state.pot));

    state.potOdds().ifPresentOrElse(odds -> {
      String ratio = state.potOddsRatio().orElse("");
      potOddsLabel.setText("Pot odds: " + ratio + " - " + odds + "%");
      potOddsLabel.setVisible(true);
    }, () -> {
      potOddsLabel.setVisible(false);
    });

    List<Card> communityCards = state.communityCards;
    // Always replaces all five children, so earlier cards from a later state are removed when
    // stepping back.
    for (int i = 0; i < 5; i++) {
      communityCardsBox.getChildren().set(i,
          i < communityCards.size()
              ? new CardsLabel(communityCards.get(i))
              : emptyCardPlaceholder());
    }

    for (int positionOnTable = 0; positionOnTable < playerBoxes.size(); positionOnTable++) {
      if (playerBoxes.get(positionOnTable) != null) {
        int playerIdx = uiPositionOnTableToPlayerId[positionOnTable];
        BigDecimal stack = state.playerStacks[playerIdx];
        boolean folded = state.playerFolded[playerIdx];
        boolean isNextActive = state.nextActivePlayerIndex == playerIdx;
        boolean isLastActed = state.lastActedPlayerIndex == playerIdx;

        playerBoxes.get(positionOnTable).applyState(stack, folded, isNextActive, isLastActed, state.lastAction);

        Label floatingLabel = stackLabels.get(positionOnTable);
        boolean showFloating = false;

        // In the winner state only the winner shows a floating amount, the pot won; in other
        // states each player still in with a positive street contribution shows that contribution.
        if (state.isWinnerState && playerIdx == state.winnerPlayerIndex
            && state.potWon.compareTo(BigDecimal.ZERO) > 0) {
          floatingLabel.setText(formatStack(state.potWon));
          showFloating = true;
        } else if (!state.isWinnerState && !folded
            && state.playerStreetContribution[playerIdx].compareTo(BigDecimal.ZERO) > 0) {
          floatingLabel.setText(formatStack(state.playerStreetContribution[playerIdx]));
          showFloating = true;
        }

        floatingLabel.setVisible(showFloating);
        // Hidden labels are also unmanaged so they take no part in layout.
        floatingLabel.setManaged(showFloating);
      }
    }

    if (state.isWinnerState) {
      clearEquities();
      return;
    }

    // Clearing first keeps the previous state's equities from showing while the new result is
    // pending.
    clearEquities();
    replayerEquityCalculator.requestEquityCalc(
        players,
        state.playerFolded,
        state.communityCards,
        buildEquityCacheKey(state),
        this::applyEquities
    );
  }

  /**
   * The result map is keyed by player index; a player without an entry gets an empty equity.
   */
  private void applyEquities(Map<Integer, Double> equities) {
    for (int positionOnTable = 0; positionOnTable < playerBoxes.size(); positionOnTable++) {
      ReplayerPlayerBox replayerPlayerBox = playerBoxes.get(positionOnTable);
      if (replayerPlayerBox != null) {
        int playerIdx = uiPositionOnTableToPlayerId[positionOnTable];
        Double pct = equities.get(playerIdx);
        replayerPlayerBox.setEquity(Optional.ofNullable(pct));
      }
    }
  }

  private void clearEquities() {
    for (ReplayerPlayerBox playerBox : playerBoxes) {
      if (playerBox != null) {
        playerBox.setEquity(Optional.empty());
      }
    }
  }

  /**
   * Builds a cache key from the board cards followed by one flag per player; for example a
   * three-card board with only the second player folded ends in "|010".
   */
  private String buildEquityCacheKey(ReplayedHandState state) {
    StringBuilder sb = new StringBuilder();
    for (Card c : state.communityCards) {
      sb.append(c.toString());
    }
    sb.append('|');
    for (boolean f : state.playerFolded) {
      sb.append(f ? '1' : '0');
    }
    return sb.toString();
  }

  /**
   * Seats players from the hand with the most players: the hero, or the first player when none is
   * marked hero, goes to slot 0, and the next two others in list order go to slots 1 and 2.
   * Further players get no slot.
   */
  private Map<String, Integer> assignPlayersToSeats(List<PokerTrackerGame> games) {
    List<Player> seatingArrangementOfPlayers = games.stream()
        .max(Comparator.comparingInt(g -> g.getGame().getPlayers().size()))
        .map(g -> g.getGame().getPlayers())
        .orElse(List.of());

    int heroPosition = -1;
    for (int i = 0; i < seatingArrangementOfPlayers.size(); i++) {
      if (seatingArrangementOfPlayers.get(i).isHero()) {
        heroPosition = i;
        break;
      }
    }
    if (heroPosition == -1) {
      heroPosition = 0;
    }

    Map<String, Integer> seatAssignments = new HashMap<>();
    seatAssignments.put(playerId(seatingArrangementOfPlayers.get(heroPosition)), 0); // hero → bottom

    int positionOnTable = 1;
    for (int i = 0; i < seatingArrangementOfPlayers.size()
        && positionOnTable < 3; i++) {
      if (i == heroPosition) {
        continue;
      }
      seatAssignments.put(playerId(seatingArrangementOfPlayers.get(i)), positionOnTable++); // non-hero → left/right
    }

    return seatAssignments;
  }

  /**
   * In a hand with fewer players than the largest one, slots whose player is absent stay -1; ids
   * mapped to slot 2 are dropped in the two-slot layout.
   */
  private int[] buildUiSlotMapping() {
    int maxSlots = maxPlayersInTournament <= 2 ? 2 : 3;
    int[] mapping = new int[maxSlots];
    Arrays.fill(mapping, -1);

    for (int i = 0; i < players.size(); i++) {
      Integer positionOnTable = playerIdToPositionOnTable.get(playerId(players.get(i)));
      if (positionOnTable != null && positionOnTable < maxSlots) {
        mapping[positionOnTable] = i;
      }
    }
    return mapping;
  }

  /**
   * Falls back to the position name when the player has no usable id, so seat lookups still work
   * for unnamed players.
   */
  private String playerId(Player player) {
    String id = player.getPlayerId()
        .getId();
    return id != null && !id.isBlank() ? id : player.getPositionName();
  }

  /**
   * The hero is shown under the game's hero name or "Hero"; others under their id or, failing
   * that, their position name.
   */
  private String resolvePlayerName(Player player) {
    if (player.isHero()) {
      String heroName = game.getHeroName();
      return heroName != null && !heroName.isBlank() ? heroName : "Hero";
    }
    String id = player.getPlayerId()
        .getId();
    if (id != null && !id.isBlank()) {
      return id;
    }
    return player.getPositionName();
  }

  /**
   * All chip amounts go through here so the big-blind toggle applies to pot, contributions and
   * winnings alike.
   */
  private String formatStack(BigDecimal value) {
    BigDecimal bb = null;
    if (game != null) {
      bb = game.getBigBlindSize();
    }
    return ReplayerWindowStackFormatter.format(value, bb, showInBigBlinds);
  }
}
