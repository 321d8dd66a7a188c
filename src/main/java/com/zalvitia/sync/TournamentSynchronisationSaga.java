/*
 * Reacts to dispatched actions by feeding three RxJava pipelines that the constructor subscribes:
 * uploading unsent tournaments, uploading reports of pending copied source files, and downloading
 * tournaments from the backend into the local repository. Each pipeline debounces its subject by
 * one second and drops states that lack a logged-in user with a stable id. It then publishes
 * SynchronisationStarted, runs the work off the caller's thread, and publishes a finished action
 * with the count or SynchronisationFailed. update routes actions into the subjects and
 * resubscribes the tournament upload and download pipelines once a failure has disposed them;
 * close disposes all three.
 */
package com.zalvitia.sync;

import com.zalvitia.App;
import com.zalvitia.dragdrop.action.DragAndDropImportFinished;
import com.zalvitia.filtering.filters.FilterOperation;
import com.zalvitia.filtering.filters.SimpleFieldFilter;
import com.zalvitia.flow.Action;
import com.zalvitia.flow.Dispatcher;
import com.zalvitia.flow.Saga;
import com.zalvitia.gamesimport.actions.SummariesImportFinished;
import com.zalvitia.ggpoker.actions.StarredHandsImported;
import com.zalvitia.handhistory.locations.HandHistoryLocationsRepository;
import com.zalvitia.login.CredentialsProvider;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.settings.actions.RequestTournamentsFromBackend;
import com.zalvitia.settings.actions.SynchronizeResultsRequested;
import com.zalvitia.sync.actions.FilesSynchronisationFinished;
import com.zalvitia.sync.actions.HandsSynchronisationFinished;
import com.zalvitia.sync.actions.SynchronisationFailed;
import com.zalvitia.sync.actions.SynchronisationStarted;
import com.zalvitia.tournaments.TournamentsRepository;
import com.zalvitia.tournaments.records.PokerTournamentTable;
import com.jalviza.domain.reporting.TournamentSourceFilesReport;
import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.nio.file.Path;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.javatuples.Pair;
import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TournamentSynchronisationSaga implements Saga {

	private static final Logger LOG = LoggerFactory.getLogger( TournamentSynchronisationSaga.class );

	// Subscription to the stream of application states for which the tournaments
	// have to be synchronised. The stream is debounced to avoid multiple synchronisations
	// while new tournaments are rapidly being created.
	private Disposable tournamentsSynchronisationDisposable;

	/**
	 * A PublishSubject only reaches its current subscriber, so states pushed after a pipeline has
	 * terminated and before it is resubscribed are lost.
	 */
	private final PublishSubject<ApplicationState> tournamentsSynchronisationSubject = PublishSubject.create();

	private Disposable filesSynchronisationDisposable;
	private final PublishSubject<ApplicationState> filesSynchronisationSubject = PublishSubject.create();

	private Disposable tournamentsRequestDisposable;
	private final PublishSubject<Pair<ApplicationState, Optional<Instant>>> tournamentsRequestSubject = PublishSubject
			.create();

	private Dispatcher dispatcher;

	private final SynchronisationService synchronisationService;
	private final TournamentsRepository tournamentRepository;
	private final HandHistoryLocationsRepository locationsRepository;

	protected CredentialsProvider credentialsProvider;

	@Inject
	public TournamentSynchronisationSaga( Dispatcher dispatcher, SynchronisationService synchronisationService,
			TournamentsRepository tournamentRepository, HandHistoryLocationsRepository locationsRepository,
			CredentialsProvider credentialsProvider ) {

		this.dispatcher = dispatcher;
		this.synchronisationService = synchronisationService;
		this.tournamentRepository = tournamentRepository;
		this.locationsRepository = locationsRepository;
		this.credentialsProvider = credentialsProvider;

		// The pipelines are subscribed here, before any update call, so the very first state
		// pushed already has a subscriber.
		this.tournamentsSynchronisationDisposable = initTournamentsSynchronizationPipeline();
		this.filesSynchronisationDisposable = initFilesSynchronizationPipeline();
		this.tournamentsRequestDisposable = initTournamentsRequest();
	}

	@NotNull
	private Disposable initFilesSynchronizationPipeline() {
		// Bursts of states within one second collapse into a single run, and a run waits for the
		// previous one to finish. The file upload blocks, so it is moved onto the io scheduler.
		return filesSynchronisationSubject
				.debounce( 1, TimeUnit.SECONDS )
				.observeOn( Schedulers.io() )
				.filter( state -> state.getLoginState().isUserLoggedIn()
						&& state.getLoginState().getStableUserId().isPresent() )
				.map( state -> state.getLoginState().getStableUserId().get() )
				.doOnNext( uuid -> dispatcher.publish( new SynchronisationStarted() ) )
				.concatMap( this::sendParsedFilesToTheBackend )
				.subscribe(
						number -> dispatcher
								.publish( new FilesSynchronisationFinished( String.format( "%s files were sent", number ) ) ),
						t -> {
							dispatcher.publish( new SynchronisationFailed() );
							LOG.error( "Synchronisation failed", t );
						} );
	}

	@NotNull
	private Disposable initTournamentsSynchronizationPipeline() {
		// SynchronisationStarted is published only after the debounce and the login check have
		// passed. concatMapSingle waits for a previous run to finish, so no two runs read the same
		// unsent tournaments.
		return tournamentsSynchronisationSubject
				.debounce( 1, TimeUnit.SECONDS )
				.observeOn( Schedulers.computation() )
				.filter( state -> state.getLoginState().isUserLoggedIn()
						&& state.getLoginState().getStableUserId().isPresent() )
				.map( state -> state.getLoginState().getStableUserId().get() )
				.doOnNext( uuid -> dispatcher.publish( new SynchronisationStarted() ) )
				.concatMapSingle( this::sendNewTournamentsToTheBackend )
				.subscribe(
						number -> dispatcher.publish(
								new HandsSynchronisationFinished( String.format( "%s tournaments were sent", number ), number ) ),
						t -> {
							dispatcher.publish( new SynchronisationFailed() );
							LOG.error( "Synchronisation failed", t );
						} );

	}

	@NotNull
	private Disposable initTournamentsRequest() {
		// flatMapSingle, unlike the concatMap of the other two pipelines, lets a new download
		// start before a previous one has finished.
		return tournamentsRequestSubject
				.debounce( 1, TimeUnit.SECONDS )
				.observeOn( Schedulers.computation() )
				.filter( pair -> pair.getValue0().getLoginState().isUserLoggedIn()
						&& pair.getValue0().getLoginState().getStableUserId().isPresent() )
				.map( pair -> Pair.with( pair.getValue0().getLoginState().getStableUserId().get(),
						pair.getValue1() ) )
				.doOnNext( pair -> dispatcher.publish( new SynchronisationStarted() ) )
				.flatMapSingle( pair -> requestTournamentsFromBackend( pair.getValue0(), pair.getValue1() ) )
				.subscribe(
						number -> dispatcher.publish(
								new HandsSynchronisationFinished( String.format( "%s tournaments were received", number ), number ) ),
						t -> {
							dispatcher.publish( new SynchronisationFailed() );
							LOG.error( "Synchronisation failed", t );
						} );
	}

	public Observable<Integer> sendParsedFilesToTheBackend( UUID stableUserId ) {
		// A null or empty result yields a single 0, which the subscriber reports as "0 files were
		// sent".
		var nonSentFiles = locationsRepository.findFilesPendingForSynchronisation();
		if ( nonSentFiles == null || nonSentFiles.isEmpty() ) {
			return Observable.just( 0 );
		}

		LOG.info( "Sending {} files to the backend", nonSentFiles.size() );
		// All batches of eight are formed at once and flatMap has no concurrency limit, so each
		// batch waits about 350 ms from when it is formed rather than 350 ms after the previous
		// one.
		return Observable
				.fromIterable( nonSentFiles )
				.buffer( 8 )
				.flatMap( t -> Observable.just( t )
						.delay( 350, TimeUnit.MILLISECONDS ) )
				.filter( f -> !f.isEmpty() )
				.map( f -> {
					// Paths that no longer exist or that point at directories are neither reported
					// nor marked as sent.
					var files = f.stream().map( Path::toFile )
							.filter( i -> i.exists() && !i.isDirectory() )
							.collect( Collectors.toList() );

					var report = TournamentSourceFilesReport.create( files );
					// Files are marked sent only after this post returns; if it throws, the error
					// ends the reduce and this batch stays unmarked.
					synchronisationService.sendCopiedFiles( stableUserId, report );

					var sentFiles = files.stream()
							.map( j -> j.toPath().toAbsolutePath().toString() )
							.toList();

					var numberOfMarkedFiles = locationsRepository.markFilesAsSent( sentFiles );
					LOG.debug( "Copied files sending result: {}", numberOfMarkedFiles );
					// The count is of files reported, not of rows marked, e.g. a batch of eight
					// with one missing file adds 7.
					return files.size();
				} )
				.doOnError( e -> LOG.error( "Failed sending files to the backend", e ) )
				.reduce( 0, Integer::sum )
				.toObservable();

	}

	public Single<Integer> requestTournamentsFromBackend( UUID stableUserId, Optional<Instant> sinceDate ) {

		return Observable
				.just( stableUserId )
				.flatMap( id -> Observable.<PokerTournament> create( obs -> {
					// The iterable is pulled lazily on the computation thread; try-with-resources
					// closes it even when iteration throws, and null elements are skipped.
					var tournamentIterable = synchronisationService.getTournamentsFromBackend( id, sinceDate );
					if ( tournamentIterable == null ) {
						obs.onComplete();
						return;
					}
					try ( tournamentIterable ) {
						for ( PokerTournament t : tournamentIterable ) {
							if ( t != null ) {
								obs.onNext( t );
							}
						}
					}
					obs.onComplete();
				} ) )
				// Group into batches of 20
				.buffer( 20 )
				.map( tournaments -> {
					LOG.info( "Saving batch of tournaments" );
					// Flagging the saved tournaments as sent keeps them out of the not-sent
					// selection in sendNewTournamentsToTheBackend; 45 downloaded tournaments give
					// batches of 20, 20 and 5, summing to 45.
					tournamentRepository.saveAllWithHands( tournaments );
					tournamentRepository.flagAsSent( tournaments );
					return tournaments.size();
				} )
				.reduce( 0, Integer::sum );
	}

	public Single<Integer> sendNewTournamentsToTheBackend( UUID stableUserId ) {

		// The three filters passed to findAllWithHands select on the sent flag being false and on
		// the currency differing from both CHIPS and NONE.
		var notSentFilter = new SimpleFieldFilter<>( PokerTournamentTable.TOURNAMENTS.WAS_TOURNAMENT_SENT,
				FilterOperation.EQUALS_TO, false, Optional.empty() );

		var nonCashChips = new SimpleFieldFilter<>( PokerTournamentTable.TOURNAMENTS.CURRENCY,
				FilterOperation.NOT_EQUALS, Currency.CHIPS, Optional.empty() );

		var knownCurrency = new SimpleFieldFilter<>( PokerTournamentTable.TOURNAMENTS.CURRENCY,
				FilterOperation.NOT_EQUALS, Currency.NONE, Optional.empty() );

		Iterable<PokerTournament> allWithHands = tournamentRepository.findAllWithHands(
				List.of( notSentFilter, nonCashChips, knownCurrency ) );

		// Returning 0 early skips the batching chain when nothing is pending; note that the
		// iterable is iterated once here and again by fromIterable.
		if ( !allWithHands.iterator().hasNext() ) {
			return Single.just( 0 );
		}

		return Observable
				.fromIterable( allWithHands )
				.buffer( 50 )
				.flatMap( t -> Observable.just( t ).delay( 500, TimeUnit.MILLISECONDS ).map( tournaments -> {
					// While hand history checking is on, the upload is skipped, but the batch is
					// still flagged as sent below.
					if ( !App.isHandHistoryChecking() ) {
						LOG.debug( "Sending {} tournaments to backend", tournaments.size() );
						synchronisationService.sendTournamentsToBackend( stableUserId, tournaments );
					}

					tournamentRepository.flagAsSent( tournaments );
					return tournaments.size();
				} ).doOnNext( e -> Runtime.getRuntime().gc() )
						.doOnError( e -> LOG.error( "Failed sending tournaments to the backend", e ) ),
						1 )
				.reduce( 0, Integer::sum );
	}

	@Override
	public void update( Action action, ApplicationState state ) {

		// The error handlers terminate a subscription, after which it reports itself disposed;
		// these checks resubscribe it on the next action so later states are processed.
		if ( tournamentsSynchronisationDisposable.isDisposed() ) {
			tournamentsSynchronisationDisposable = initTournamentsSynchronizationPipeline();
		}

		if ( tournamentsRequestDisposable.isDisposed() ) {
			tournamentsRequestDisposable = initTournamentsRequest();
		}

		if ( action instanceof RequestTournamentsFromBackend request ) {
			// The request's optional date becomes the sinceDate of requestTournamentsFromBackend,
			// and through it the requestDate query parameter.
			tournamentsRequestSubject.onNext( Pair.with( state, request.date() ) );
		}

		if ( action instanceof SynchronizeResultsRequested ) {
			LOG.info( "Requested to resync results for 60 days." );
			// Tournaments from the last 60 days are flagged unsent first; because
			// SynchronizeResultsRequested also matches the next condition, they are pushed to the
			// upload pipeline straight away.
			var fromTime = Instant.now().minus( 60, ChronoUnit.DAYS );
			tournamentRepository.flagAsNotSent( fromTime );
		}

		if ( action instanceof SummariesImportFinished || action instanceof DragAndDropImportFinished
				|| action instanceof StarredHandsImported || action instanceof SynchronizeResultsRequested ) {
			Runtime.getRuntime().gc();

			// Push to the stream that will push to the backend
			tournamentsSynchronisationSubject.onNext( state );

		} else if ( !state.getGamesImportState().isApplicationFree() ) {
			// Other actions stop here while an import is running, so file uploads wait until the
			// application is free; the four actions above fall through even during an import.
			return;
		}

		// Pending copied files go out while the application is free; the pipeline's own actions
		// do not feed it again, or each run would start the next.
		if ( !(action instanceof SynchronisationStarted || action instanceof FilesSynchronisationFinished
				|| action instanceof SynchronisationFailed)
				&& !locationsRepository.findFilesPendingForSynchronisation().isEmpty() ) {
			filesSynchronisationSubject.onNext( state );
		}
	}

	@Override
	public void close() throws Exception {
		// The subjects are not completed, and a later update call would resubscribe the two
		// tournament pipelines, since it only checks isDisposed.
		tournamentsSynchronisationDisposable.dispose();
		filesSynchronisationDisposable.dispose();
		tournamentsRequestDisposable.dispose();
	}

}
