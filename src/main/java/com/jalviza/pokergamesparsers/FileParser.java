/*
 * Reads poker hand-history or tournament-summary text from one shared Scanner and turns it into
 * PokerTrackerGame or PokerSummary objects. Each line has stray line breaks and commas stripped
 * and is buffered until a boundary (an ID line, a blank line, a separator or the last line). The
 * buffer then goes to GameParser or SummaryParser. The iterators read lazily: hasNext reads and
 * parses, and next only returns the cached result, so each next must follow its own hasNext.
 * Closing the parser closes the Scanner that every iterator reads from.
 */
package com.jalviza.pokergamesparsers;

import com.google.common.annotations.VisibleForTesting;
import com.google.common.collect.Lists;
import com.jalviza.pokergamesparsers.data.PokerTrackerGame;
import com.jalviza.pokergamesparsers.data.tournament.PokerSummary;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;
import com.jalviza.pokergamesparsers.elementsparser.GameIdParser;
import com.jalviza.pokergamesparsers.elementsparser.TournamentIdParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.Scanner;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.commons.io.IOUtils;
import org.mozilla.universalchardet.UniversalDetector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileParser implements AutoCloseable {

    private static final Logger LOG = LoggerFactory.getLogger(FileParser.class);

    /**
     * A single Scanner is consumed by whichever iterator or method reads it, so the input can be
     * walked only once.
     */
    Scanner fileText;

    GameIdParser gameIdParser = new GameIdParser();
    TournamentIdParser tournamentIdParser = new TournamentIdParser();

    public FileParser(InputStream in) {
        // Streams are always decoded as UTF-8; only the Path constructor detects the charset.
        this.fileText = new Scanner(in, StandardCharsets.UTF_8);
    }

    public FileParser(Path file) {
        this.fileText = createScannerFromFile(file);
    }

    @VisibleForTesting
    public List<PokerTrackerGame> parse() {
        // Any exception, including the one next rethrows for an unparseable hand, yields an empty
        // list rather than partial results.
        try {
            return Lists.newArrayList(parseTournaments());
        } catch (Exception e) {
            return List.of();
        }
    }

    public Iterator<PokerTrackerGame> parseTournaments() {
        return new PokerHandsIterator(fileText);
    }

    /**
     * hasNext consumes lines until one hand parses, so calling it twice in a row skips a hand.
     */
    private class PokerHandsIterator implements Iterator<PokerTrackerGame> {

        private final Scanner scanner;

        /**
         * The buffer survives between hasNext calls, so the boundary line that closed one hand can
         * seed the next.
         */
        private List<String> handText = new LinkedList<>();

        private PokerTrackerGame lastParsedHand = null;

        private Exception lastException = null;

        public PokerHandsIterator(Scanner scanner) {
            this.scanner = scanner;
        }

        @Override
        public boolean hasNext() {
            // gameStarted is local, so each call appends lines only after it has seen a start
            // marker itself.
            boolean gameStarted = false;
            while (scanner.hasNextLine()) {
                // nextLine already drops the terminator, so this removes embedded carriage
                // returns, and comma removal turns 1,500 into 1500.
                String lastLine = scanner.nextLine()
                        .replaceAll("\\r\\n|\\r|\\n", "")
                        .replace(",", "");
                Optional<String> gameID = gameIdParser.parse(lastLine);
                boolean betclicHandsSeparatorPresent = lastLine.equals("*** HEADER ***");
                // A game ID counts as a start only while at most two lines are buffered; the final
                // line and the *** HEADER *** separator also count.
                boolean shouldCreateGame = gameID.isPresent() && handText.size() <= 2
                        || !scanner.hasNextLine()
                        || betclicHandsSeparatorPresent;
                if (shouldCreateGame) {
                    gameStarted = true;
                }
                // Parsing needs at least two buffered lines plus a blank line, the last line or a
                // start marker; for example, ten lines followed by an empty line are parsed.
                boolean shouldTryToParseHandFromSavedText = handText.size() > 1 && (lastLine.equals("") || !scanner.hasNextLine() || shouldCreateGame);
                if (shouldTryToParseHandFromSavedText) {
                    GameParser gameParser = new GameParser(handText);
                    try {
                        Optional<PokerTrackerGame> rawNewGame = gameParser.createPokerTrackerGameLightDangerous();
                        if (rawNewGame.isPresent()) {
                            // On success the current line seeds the next buffer so a new hand's
                            // first line is kept; a blank line is not carried over.
                            handText = new LinkedList<>();
                            if (!lastLine.equals("")) {
                                handText.add(lastLine);
                            }
                            lastException = null;
                            lastParsedHand = rawNewGame.get();
                            return true;
                        }
                    } catch (Exception e) {
                        // A failure discards the buffer and remembers the exception, and scanning
                        // goes on, so one bad hand does not end iteration.
                        handText = new LinkedList<>();
                        if (!lastLine.equals("")) {
                            handText.add(lastLine);
                        }
                        lastException = e;
                    }
                }
                if (gameStarted && !lastLine.equals("")) {
                    handText.add(lastLine);
                }
            }
            // At end of input this is true only if a parse failed and no hand was ever parsed, so
            // next can surface that failure.
            return lastException != null && lastParsedHand == null;
        }

        @Override
        public PokerTrackerGame next() {
            // The cached hand is returned as is, so next without a fresh successful hasNext
            // repeats the previous hand.
            if (lastException != null && lastParsedHand == null) {
                throw new RuntimeException(lastException);
            }
            return lastParsedHand;
        }

    }

    @Deprecated
    public List<PokerTournament> summaryParseOld() {
        List<PokerTournament> listOfTournaments = new ArrayList<>();
        List<String> tournamentSubList = new ArrayList<>();
        boolean tournamentStarted = false;
        while (fileText.hasNextLine()) {
            String s = fileText.nextLine()
                    .replaceAll("\\r\\n|\\r|\\n", "")
                    .replace(",", "");
            Optional<String> tournamentId = tournamentIdParser.parse(s);
            // A tournament ID line or the last line closes the gathered lines and hands them to
            // SummaryParser; empty results are dropped.
            boolean shouldCreateTournament = tournamentId.isPresent() || !fileText.hasNextLine();
            if (shouldCreateTournament) {
                tournamentStarted = true;
                if (tournamentSubList.size() > 0) {
                    SummaryParser summaryParser = new SummaryParser(tournamentSubList);
                    Optional<PokerTournament> rawNewGame = summaryParser.createPokerTournament();
                    rawNewGame.ifPresent(listOfTournaments::add);
                    tournamentSubList = new ArrayList<>();
                }
            }
            if (tournamentStarted) {
                tournamentSubList.add(s);
            }
        }
        return listOfTournaments;
    }

    public List<PokerSummary> summaryParse() {
        // The method reference makes a one-shot Iterable, and unlike parse, an exception from next
        // reaches the caller.
        Iterable<PokerSummary> summaries = this::parseSummaries;
        return StreamSupport.stream(summaries.spliterator(), false).toList();
    }

    public Iterator<PokerSummary> parseSummaries() {
        return new PokerSummariesIterator(fileText);
    }

    private class PokerSummariesIterator implements Iterator<PokerSummary> {

        private final Scanner scanner;

        private List<String> text = new LinkedList<>();

        private PokerSummary lastParsedSummary = null;

        private Exception lastException = null;

        public PokerSummariesIterator(Scanner scanner) {
            this.scanner = scanner;
        }

        @Override
        public boolean hasNext() {
            // Lines left over from the previous call mean that a summary is already open.
            boolean summaryStarted = !text.isEmpty();
            while (scanner.hasNextLine()) {
                String lastLine = scanner.nextLine()
                        .replaceAll("\\r\\n|\\r|\\n", "")
                        .replace(",", "");
                Optional<String> tournamentId = tournamentIdParser.parse(lastLine);
                // fileText and scanner are the same Scanner here, because parseSummaries passes
                // fileText in.
                boolean shouldCreateSummary = tournamentId.isPresent() || !fileText.hasNextLine();
                // For example, four lines followed by an ID line trigger a parse, while a
                // three-line buffer is dropped when the next ID arrives.
                boolean shouldTryToParseSummaryFromSavedText = text.size() > 3 && shouldCreateSummary && summaryStarted;
                if (shouldTryToParseSummaryFromSavedText) {
                    // The final line is added first so that it belongs to the last summary.
                    if (!fileText.hasNextLine()) {
                        text.add(lastLine);
                    }
                    Optional<String> gameId = gameIdParser.parse(text);
                    // A game ID anywhere in the buffer marks the input as hand history rather than
                    // summaries, so iteration stops.
                    if (gameId.isPresent()) {
                        return false;
                    }
                    SummaryParser summaryParser = new SummaryParser(text);
                    try {
                        Optional<PokerSummary> rawNewSummary = summaryParser.createPokerTournamentSummaryDangerous();
                        if (rawNewSummary.isPresent()) {
                            text = new LinkedList<>();
                            if (!lastLine.equals("")) {
                                text.add(lastLine);
                            }
                            lastException = null;
                            lastParsedSummary = rawNewSummary.get();
                            return true;
                        }
                    } catch (Exception e) {
                        // The failure is only recorded; the buffer then restarts from the current
                        // line and scanning continues.
                        lastException = e;
                    }
                    text = new LinkedList<>();
                    text.add(lastLine);
                }
                // An ID line or the final line restarts the buffer with itself, so each summary
                // begins at its tournament ID line.
                if (shouldCreateSummary) {
                    summaryStarted = true;
                    text = new LinkedList<>();
                    text.add(lastLine);
                    continue;
                }
                if (summaryStarted && !lastLine.equals("")) {
                    text.add(lastLine);
                }
            }
            return lastException != null && lastParsedSummary == null;
        }

        @Override
        public PokerSummary next() {
            if (lastException != null && lastParsedSummary == null) {
                throw new RuntimeException(lastException);
            }
            return lastParsedSummary;
        }

    }

    public Scanner createScannerFromFile(Path path) {
        // Only the first 1000 bytes are sampled; this stream closes here, and the Scanner reopens
        // the file with the detected charset name.
        try (FileInputStream fis = new FileInputStream(path.toFile())) {
            byte[] bytes = fis.readNBytes(1000);
            UniversalDetector detector = new UniversalDetector();
            detector.handleData(bytes);
            detector.dataEnd();
            // Text the detector cannot classify, such as plain ASCII, is read as UTF-8.
            String detectedCharset = Objects.requireNonNullElse(detector.getDetectedCharset(), StandardCharsets.UTF_8.name());
            return new Scanner(path.toFile(), detectedCharset);
        } catch (Exception e) {
            // Any failure, such as an unsupported charset name, is logged and rethrown unchecked.
            LOG.error("Unable to create reader from input stream: {}", e.getLocalizedMessage());
            throw new RuntimeException(e);
        }
    }

    public static List<String> readFromFile(InputStream in) {
        // The whole stream is held in memory, all of it feeds detection, and it is decoded with
        // the same line cleaning as the iterators.
        try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
            IOUtils.copy(in, baos);
            byte[] bytes = baos.toByteArray();
            UniversalDetector detector = new UniversalDetector();
            detector.handleData(bytes);
            detector.dataEnd();
            String detectedCharset = Objects.requireNonNullElse(detector.getDetectedCharset(), StandardCharsets.UTF_8.name());
            try (ByteArrayInputStream bin = new ByteArrayInputStream(bytes);
                 InputStreamReader inputStream = new InputStreamReader(bin, detectedCharset);
                 BufferedReader reader = new BufferedReader(inputStream)) {
                return reader.lines()
                        .map((s) -> s.replaceAll("\\r\\n|\\r|\\n", "").replace(",", ""))
                        .collect(Collectors.toList());
            }
        } catch (Exception e) {
            LOG.error("Unable to create reader from input stream: {}", e.getLocalizedMessage());
            // Errors give an empty list instead of an exception.
            return List.of();
        }
    }

    @Override
    public void close() throws Exception {
        // Iterators created earlier read from this Scanner and can no longer read once it is
        // closed.
        this.fileText.close();
    }

}
