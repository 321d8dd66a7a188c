/*
 * Exercises SynchronisationService against one stub backend shared by the whole class and started
 * with a reported version. The backend's data folder is a static temp directory, so tests can read
 * back what the stub stored. JUnit makes a new instance per test, so each test has its own random
 * user id and a separate per-test folder for the files it uploads. Files are filled with random
 * bytes seeded by their size, so the same size always gives the same content.
 */
package com.zalvitia.sync;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.Lists;
import com.jalviza.domain.reporting.TournamentSourceFilesReport;
import com.jalviza.pokergamesparsers.data.Currency;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;
import com.jalviza.pokergamesparsers.data.tournament.GameType;
import com.jalviza.pokergamesparsers.data.tournament.ImmutablePokerTournament;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;
import com.zalvitia.infrastructure.Settings;
import com.zalvitia.infrastructure.http.LongRequestClient;
import com.zalvitia.infrastructure.http.RestClient;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SynchronisationServiceTest {

	/**
	 * 16 MiB, 16777216 bytes, the boundary between a single request and chunked upload.
	 */
	private static final int CHUNK_SIZE = 16 * 1024 * 1024;

	/**
	 * Static because the backend is started in BeforeAll, before any instance exists.
	 */
	@TempDir
	static Path backendData;

	@TempDir
	Path files;

	private static StubBackend backend;

	private final SynchronisationService service = new SynchronisationService( new RestClient(), new LongRequestClient() );

	/**
	 * Uploads land under a folder named by this id, which uploaded() uses to find them.
	 */
	private final UUID stable = UUID.randomUUID();

	@BeforeAll
	static void startBackend() throws IOException {
		// The extra arguments set the version the stub reports, which
		// newVersionOnlyWhenTheBackendsMinorVersionIsHigher compares against.
		backend = StubBackend.start( backendData, "--version", "1.43.0" );
	}

	@AfterAll
	static void stopBackend() throws InterruptedException {
		backend.close();
	}

	@Test
	void sentTournamentsSetTheLastSyncAndComeBackSinceADate() throws IOException {
		// A fresh id has never synced, so lastSync is null.
		assertNull( service.fetchLastSyncedTournamentDate( stable ).lastSync() );

		PokerTournament january = tournament( "t1", "2024-01-05T18:30:00Z" );
		PokerTournament march = tournament( "t2", "2024-03-01T09:00:00.250Z" );
		// The answer lists the accepted ids in the order sent.
		assertEquals( List.of( "t1", "t2" ), service.sendTournamentsToBackend( stable, List.of( january, march ) ) );

		// The last sync is the latest start date, with its fractional milliseconds kept.
		assertEquals( march.getStartDate(), service.fetchLastSyncedTournamentDate( stable ).lastSync() );
		assertEquals( List.of( january, march ), received( Optional.empty() ) );
		// Only tournaments starting after the cutoff come back, so the earlier one drops out.
		assertEquals( List.of( march ), received( Optional.of( Instant.parse( "2024-02-01T00:00:00Z" ) ) ) );
	}

	@Test
	void copiedFilesAreReported() throws IOException {
		var report = TournamentSourceFilesReport.create( List.of( write( "a.txt", 10 ), write( "b.txt", 20 ) ) );

		assertEquals( "Received 2 files", service.sendCopiedFiles( stable, report ).message() );
	}

	@Test
	void archiveOver16MiBArrivesWholeInChunksAndOneOf16MiBInOneRequest() throws IOException {
		// CHUNK_SIZE + 1000 = 16778216 bytes, one full chunk plus 1000 bytes, hence 2 chunks; a
		// file of exactly CHUNK_SIZE goes in one request and its message has no chunk count.
		File large = write( "large.zip", CHUNK_SIZE + 1000 );
		var answer = service.sendHHArchiveToTheBackend( stable, large, "secret", PokerRoom.GG_POKER, PokerRoomRegion.CA, false );

		assertEquals( "Received large.zip (16778216 bytes in 2 chunks, GG_POKER CA)", answer.getMessage() );
		assertArrayEquals( Files.readAllBytes( large.toPath() ), Files.readAllBytes( uploaded( "large.zip" ) ) );

		File exact = write( "exact.dat", CHUNK_SIZE );
		// A null password and the opposite flag are also accepted.
		answer = service.sendHHArchiveToTheBackend( stable, exact, null, PokerRoom.WINAMAX, PokerRoomRegion.DEFAULT, true );

		assertEquals( "Received exact.dat (16777216 bytes, WINAMAX DEFAULT)", answer.getMessage() );
		assertArrayEquals( Files.readAllBytes( exact.toPath() ), Files.readAllBytes( uploaded( "exact.dat" ) ) );
	}

	@Test
	void logArchiveGoesToTheUrlTheBackendGives() throws IOException {
		File logs = write( "logs.zip", 5000 );

		String url = service.getLogUploadURL( stable ).getMessage();
		service.sendLogArchiveToTheBackend( url, logs );

		// The stub stores the upload at the URL's path below its data folder; substring(1) drops
		// the leading slash so resolve stays inside backendData.
		Path stored = backendData.resolve( URI.create( url ).getPath().substring( 1 ) );
		assertArrayEquals( Files.readAllBytes( logs.toPath() ), Files.readAllBytes( stored ) );
	}

	@Test
	void newVersionOnlyWhenTheBackendsMinorVersionIsHigher() {
		// Against the reported 1.43.0, a lower version is told a new one exists and an equal
		// version is not.
		assertTrue( service.isNewVersionAvailable( "1.42.9" ) );
		assertFalse( service.isNewVersionAvailable( "1.43.0" ) );
	}

	@Test
	void errorAnswersThrow() {
		// Pointing the URL at a missing path makes every call fail; the finally block restores it
		// because the backend and its property are shared by later tests.
		String url = Settings.backendUrl();
		System.setProperty( Settings.BACKEND_URL, url + "/missing" );
		try {
			assertThrows( IOException.class, () -> service.sendTournamentsToBackend( stable, List.of() ) );
			assertThrows( RuntimeException.class, () -> service.getTournamentsFromBackend( stable, Optional.empty() ) );
		} finally {
			System.setProperty( Settings.BACKEND_URL, url );
		}
	}

	private List<PokerTournament> received( Optional<Instant> since ) {
		// The returned tournaments are closeable, so they are copied into a list before
		// try-with-resources closes them.
		try ( var tournaments = service.getTournamentsFromBackend( stable, since ) ) {
			return Lists.newArrayList( tournaments );
		}
	}

	private Path uploaded( String name ) {
		return backendData.resolve( stable.toString() ).resolve( name );
	}

	private File write( String name, int size ) throws IOException {
		byte[] content = new byte[size];
		// Seeding Random with size makes the bytes the same on every run.
		new Random( size ).nextBytes( content );
		return Files.write( files.resolve( name ), content ).toFile();
	}

	private static PokerTournament tournament( String id, String startDate ) {
		return ImmutablePokerTournament.builder()
				.tournamentId( id )
				.pokerRoom( PokerRoom.GG_POKER )
				.gameType( GameType.SPIN_3 )
				.buyIn( new BigDecimal( "9.30" ) )
				.rake( new BigDecimal( "0.70" ) )
				.currency( Currency.USD )
				.startDate( Instant.parse( startDate ) )
				.prizePool( new BigDecimal( "20.00" ) )
				.heroFinishPosition( "1" )
				.initialChips( 500 )
				.build();
	}
}
