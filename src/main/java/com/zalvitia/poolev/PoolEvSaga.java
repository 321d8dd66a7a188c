/*
 * Reacts to dispatched actions for pool-EV settings. Selecting a room or buy-in loads the stored
 * configuration and effective rake. Applying sizing saves weights and queues a recalculation of
 * matching stored tournaments. A full recalculation request recomputes every tournament. Queued
 * requests flow through a PublishSubject pipeline built once in the constructor: it loads the
 * matching tournaments, repopulates their pool EV, saves them and publishes
 * FinishPoolEvCalculation. close disposes that subscription.
 */
package com.zalvitia.poolev;

import com.google.inject.Inject;
import com.zalvitia.filtering.filters.FilterOperation;
import com.zalvitia.filtering.filters.GamesFilter;
import com.zalvitia.filtering.filters.SimpleFieldFilter;
import com.zalvitia.flow.Action;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.flow.Saga;
import com.zalvitia.handhistory.actions.ImportFailed;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.poolev.actions.ApplyAllEVPoolSizing;
import com.zalvitia.poolev.actions.ApplyEvPoolSizing;
import com.zalvitia.poolev.actions.FinishPoolEvCalculation;
import com.zalvitia.poolev.actions.LoadEffectiveRake;
import com.zalvitia.poolev.actions.LoadEvPoolConfiguration;
import com.zalvitia.poolev.actions.ResetPoolEvConfigurations;
import com.zalvitia.poolev.actions.SelectFullBuyInForPoolEv;
import com.zalvitia.poolev.actions.SelectPokerRoomForPoolEv;
import com.zalvitia.poolev.data.EvPoolConfiguration;
import com.zalvitia.poolev.db.PoolEvConfigurationsRepository;
import com.zalvitia.settings.actions.RecalculateEvValuesRequested;
import com.zalvitia.tournaments.TournamentsRepository;
import com.zalvitia.tournaments.records.PokerTournamentTable;
import com.jalviza.pokergamesparsers.data.FullBuyIn;
import com.jalviza.pokergamesparsers.data.PokerRoom;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.javatuples.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PoolEvSaga implements Saga {

    private final static Logger LOG = LoggerFactory.getLogger(PoolEvSaga.class);
    private final Dispatcher dispatcher;
    private final PoolEvConfigurationsRepository evConfigurationsRepository;
    private final PoolEvCalculationService poolEvCalculationService;
    private final TournamentsRepository tournamentRepository;
    private final Disposable disposable;
    /**
     * Each request is a room plus an optional full buy-in. An empty buy-in means every buy-in of
     * that room.
     */
    private final PublishSubject<Pair<PokerRoom, Optional<FullBuyIn>>> recalculationRequests = PublishSubject.create();

    @Inject
    public PoolEvSaga(Dispatcher dispatcher, PoolEvCalculationService poolEvCalculationService,
            PoolEvConfigurationsRepository evConfigurationsRepository,
            TournamentsRepository tournamentRepository) {
        this.dispatcher = dispatcher;
        this.poolEvCalculationService = poolEvCalculationService;
        this.evConfigurationsRepository = evConfigurationsRepository;
        this.tournamentRepository = tournamentRepository;
        // Work moves to the computation scheduler, so the database reads and writes stay off the
        // thread calling update. Repeated requests for the same room and buy-in collapse into one;
        // a failed recalculation is reported and the pipeline goes on with the next request.
        this.disposable = recalculationRequests
                .observeOn(Schedulers.computation())
                .groupBy(p -> p)
                .flatMap(request -> request.debounce(1, TimeUnit.SECONDS))
                .map(p -> {
                    // Grouping by the whole pair gives each distinct room and buy-in its own
                    // one-second debounce, so requests for different pairs do not suppress each
                    // other. The room filter always applies.
                    List<GamesFilter> filters = List.of(
                            new SimpleFieldFilter(PokerTournamentTable.TOURNAMENTS.POKER_ROOM, FilterOperation.EQUALS_TO, p.getValue0(), Optional.empty()));
                    // A request from ApplyAllEVPoolSizing has no buy-in, so only the room filter
                    // is used and all of that room's tournaments are recomputed. Otherwise the
                    // match is on the buy-in amount from getBuyIn alone.
                    if (p.getValue1().isPresent()) {
                        filters = List.of(
                                new SimpleFieldFilter(PokerTournamentTable.TOURNAMENTS.POKER_ROOM, FilterOperation.EQUALS_TO, p.getValue0(), Optional.empty()),
                                new SimpleFieldFilter(PokerTournamentTable.TOURNAMENTS.BUY_IN, FilterOperation.EQUALS_TO, p.getValue1().get().getBuyIn(), Optional.empty()));
                    }
                    // populateWithPoolEv reads the configurations saved in update before the
                    // request was queued, so the recomputed EV reflects the new weights.
                    return tournamentRepository.findAll(filters)
                            .stream()
                            .map(poolEvCalculationService::populateWithPoolEv)
                            .collect(Collectors.toList());
                })
                .doOnError(e -> LOG.error("Populating error", e))
                .map(tournamentRepository::saveAll)
                .doOnError(error -> dispatcher.publish(new ImportFailed(error.getMessage())))
                .retry()
                .doOnTerminate(() -> LOG.debug("Pool Ev calculation pipeline terminated"))
                .subscribe(
                        (event) -> dispatcher.publish(new FinishPoolEvCalculation()),
                        (error) -> dispatcher.publish(new ImportFailed(error.getMessage())),
                        () -> dispatcher.publish(new FinishPoolEvCalculation()));
    }

    @Override
    public void update(Action action, ApplicationState state) {
        final EvPoolState evPoolState = state.getEvPoolState();

        // Either selection action can trigger the load, but nothing is published until both a room
        // and a buy-in are selected.
        if (action instanceof SelectFullBuyInForPoolEv || action instanceof SelectPokerRoomForPoolEv) {
            Optional<PokerRoom> selectedRoom = evPoolState.getSelectedRoom();
            Optional<FullBuyIn> selectedFullBuyIn = evPoolState.getSelectedFullBuyIn();
            if (selectedRoom.isPresent() && selectedFullBuyIn.isPresent()) {
                // This lookup and the effective-rake calculation run on the thread calling update,
                // not on the pipeline's scheduler.
                EvPoolConfiguration configuration = evConfigurationsRepository.findConfiguration(selectedRoom.get(), selectedFullBuyIn.get());
                dispatcher.publish(new LoadEvPoolConfiguration(configuration));
                Optional<Double> effRake = poolEvCalculationService.calculateEffectiveRake(selectedRoom.get(), selectedFullBuyIn.get());
                // LoadEffectiveRake is published only when the room has a distribution with
                // entries for this buy-in.
                effRake.ifPresent(d -> dispatcher.publish(new LoadEffectiveRake(d)));
            }
        }

        if (action instanceof ResetPoolEvConfigurations) {
            // Stored configurations are dropped, but no recalculation is queued here.
            evConfigurationsRepository.clear();
        }

        // Every stored tournament, off the store's thread, in one pass rather than one pipeline
        // request per room.
        if (action instanceof RecalculateEvValuesRequested) {
            // Bypasses recalculationRequests, so this task gets no debounce or retry, and a
            // failure in it does not publish ImportFailed.
            Schedulers.io().scheduleDirect(() -> {
                tournamentRepository.saveAll(tournamentRepository.findAll(List.of()).stream()
                        .map(poolEvCalculationService::populateWithPoolEv).toList());
                dispatcher.publish(new FinishPoolEvCalculation());
            });
        }

        // The sizing actions below need a loaded configuration; without one, they do nothing.
        if (evPoolState.getConfiguration().isEmpty()) {
            return;
        }
        final EvPoolConfiguration configuration = evPoolState.getConfiguration().get();
        final PokerRoom pokerRoom = configuration.getPokerRoom();
        final FullBuyIn fullBuyIn = configuration.getFullBuyIn();

        if (action instanceof ApplyEvPoolSizing) {
            // The save has to come before onNext because the pipeline reads configurations on
            // another thread and would otherwise recompute with the old weights.
            evConfigurationsRepository.save(configuration);
            recalculationRequests.onNext(Pair.with(pokerRoom, Optional.of(fullBuyIn)));

            Optional<Double> effRake = poolEvCalculationService.calculateEffectiveRake(pokerRoom, fullBuyIn);
            effRake.ifPresent(d -> dispatcher.publish(new LoadEffectiveRake(d)));
        }

        if (action instanceof ApplyAllEVPoolSizing) {
            // Each available buy-in gets the current weights mapped by rank onto its own stored
            // multipliers. A single room-wide request then follows, instead of one request per
            // buy-in.
            evPoolState.getAvailableBuyIns().stream()
                    .map(e -> poolEvCalculationService.updateConfigurationWithFullBuyIn(configuration, e))
                    .forEach(evConfigurationsRepository::save);
            recalculationRequests.onNext(Pair.with(pokerRoom, Optional.empty()));

            // The effective rake is recomputed only for the currently selected buy-in, even though
            // every buy-in was saved.
            Optional<Double> effRake = poolEvCalculationService.calculateEffectiveRake(pokerRoom, fullBuyIn);
            effRake.ifPresent(d -> dispatcher.publish(new LoadEffectiveRake(d)));
        }
    }

    @Override
    public void close() throws Exception {
        // Stops the recalculation pipeline, so requests pushed after this are not processed.
        disposable.dispose();
    }
}
