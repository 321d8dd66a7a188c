/*
 * Wraps the backend calls made for one stable user, identified by its UUID. The REST client
 * handles the short requests: last sync time, tournament upload, copied-file reports, log upload
 * URL and current version. The long-request client handles hand history archive uploads, log file
 * PUTs and the streamed tournament download. Archives larger than CHUNK_SIZE are read in 16 MiB
 * pieces and sent in file order, each with its index and the total chunk count.
 * isNewVersionAvailable asks the backend for the current version through getCurrentZalviTiaVersion
 * and compares major, then minor, numbers.
 */
package com.zalvitia.sync;

import com.zalvitia.infrastructure.http.LongRequestClient;
import com.zalvitia.infrastructure.http.MessageResponse;
import com.zalvitia.infrastructure.http.RestClient;
import com.jalviza.domain.ApplicationVersion;
import com.jalviza.domain.reporting.TournamentSourceFilesReport;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Instant;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.inject.Inject;

public class SynchronisationService {

	/**
	 * 16,777,216 bytes; it is both the size above which an archive is chunked and the size of the
	 * read buffer for each chunk.
	 */
	private static final int CHUNK_SIZE = 1024 * 1024 * 16;

	private RestClient restClient;

	private LongRequestClient longRequestClient;

	@Inject
	public SynchronisationService( RestClient restClient, LongRequestClient longRequestClient ) {
		this.restClient = restClient;
		this.longRequestClient = longRequestClient;
	}

	public LastSyncResponse fetchLastSyncedTournamentDate( UUID stableUserId ) throws IOException {
		return restClient.get( String.format( "/stables/%s/lastSync", stableUserId.toString() ), LastSyncResponse.class );
	}

	public List<String> sendTournamentsToBackend( UUID stableUserId, List<PokerTournament> tournaments ) throws IOException {
		// The response is typed only as a raw List, so nothing here checks that its elements
		// really are Strings.
		return restClient.post( String.format( "/stables/%s/tournaments", stableUserId.toString() ), tournaments, List.class );
	}

	public HandHistoriesFiles sendCopiedFiles( UUID stableUserId, TournamentSourceFilesReport files ) throws IOException {
		return restClient.post( String.format( "/stables/%s/sources", stableUserId.toString() ), files, HandHistoriesFiles.class );
	}

	public MessageResponse sendHHArchiveToTheBackend( UUID stableUserId, File fileToSend, String password, PokerRoom pokerRoom,
			PokerRoomRegion pokerRoomRegion, boolean isDatFile ) {
		// A file of exactly CHUNK_SIZE bytes still goes as a single upload; only strictly larger
		// files are chunked.
		if ( fileToSend.length() > CHUNK_SIZE ) {
			return sendHHArchiveToTheBackendInChunks( stableUserId, fileToSend, password, pokerRoom, pokerRoomRegion, isDatFile );
		}

		String url = String.format( "/stables/%s/verification/upload", stableUserId );
		return longRequestClient.sendMultipartFile( url, fileToSend, password, pokerRoom, pokerRoomRegion, isDatFile );

	}

	public MessageResponse sendHHArchiveToTheBackendInChunks( UUID stableUserId, File fileToSend, String password, PokerRoom pokerRoom,
			PokerRoomRegion pokerRoomRegion, boolean isDatFile ) {

		long fileSize = fileToSend.length();
		// Worked from the length before reading, e.g. a 40 MiB file gives ceil(2.5) = 3 chunks,
		// sent with indices 0, 1 and 2.
		int totalChunks = (int) Math.ceil( fileSize / (double) CHUNK_SIZE ); // Calculate total chunks

		try ( InputStream inputStream = new FileInputStream( fileToSend ) ) {
			// The one buffer is reused for every chunk, so bytesRead tells the client how many
			// leading bytes are valid; after the last, shorter read the tail still holds bytes
			// from the previous chunk.
			byte[] buffer = new byte[CHUNK_SIZE];
			int bytesRead;
			int index = 0;

			String url = String.format( "/stables/%s/verification/upload/chunk", stableUserId );
			// Only the response to the last chunk is returned and earlier ones are dropped; if the
			// stream yields nothing, this "Failed" placeholder is returned.
			MessageResponse lastResponse = MessageResponse.create( "Failed" );

			while ( (bytesRead = inputStream.read( buffer )) != -1 ) {
				// Send each chunk to the backend
				lastResponse = longRequestClient.sendMultipartFile( url, buffer, password, pokerRoom, pokerRoomRegion,
						isDatFile, bytesRead, fileToSend.getName(), index, totalChunks );
				index++;
			}

			return lastResponse;

		} catch ( Exception e ) {
			// Any failure while opening, reading or sending ends the loop, so no further chunks
			// are sent, and it is rethrown unchecked.
			throw new RuntimeException( e );
		}

	}

	public MessageResponse getLogUploadURL( UUID stableUserId ) throws IOException {
		String url = String.format( "/stables/%s/logs/upload", stableUserId );
		return restClient.get( url, MessageResponse.class );
	}

	public void sendLogArchiveToTheBackend( String url, File fileToSend ) {
		longRequestClient.putFile( url, fileToSend );

	}

	public ApplicationVersion getCurrentZalviTiaVersion() throws IOException {
		return restClient.get( "/versions/current", ApplicationVersion.class, Optional.empty() );
	}

	public AutoclosableIterable<PokerTournament> getTournamentsFromBackend( UUID stableUserId,
			Optional<Instant> requestDate ) {
		// Without a date the full list is requested; with one, the Instant is appended in its
		// ISO-8601 toString form as the requestDate query parameter.
		if ( requestDate.isEmpty() ) {
			return longRequestClient.getList(
					String.format( "/stables/%s/synchronization/tournaments", stableUserId.toString() ),
					PokerTournament.class );
		}
		return longRequestClient.getList(
				String.format( "/stables/%s/synchronization/tournaments?requestDate=%s", stableUserId.toString(), requestDate.get() ),
				PokerTournament.class );
	}

	public boolean isNewVersionAvailable( String currentVersion ) {
		try {
			// The first dot-separated part is compared, then the second, so "1.42.0" against
			// "1.43.1" gives 42 < 43 and returns true, and so does "1.42.0" against "2.0.0". A
			// version with no dot fails and is rethrown unchecked.
			int currentMinorVersion = Integer.parseInt( currentVersion.split( "\\." )[1] );
			// The current version is parsed before the backend is asked, so a malformed argument
			// fails without making a request.
			String newVersion = getCurrentZalviTiaVersion().getVersion();
			int newMinorVersion = Integer.parseInt( newVersion.split( "\\." )[1] );
			int currentMajorVersion = Integer.parseInt( currentVersion.split( "\\." )[0] );
			int newMajorVersion = Integer.parseInt( newVersion.split( "\\." )[0] );

			// Parts after the second are ignored, so "1.42.0" against "1.42.9" returns false.
			return newMajorVersion > currentMajorVersion
					|| newMajorVersion == currentMajorVersion && newMinorVersion > currentMinorVersion;
		} catch ( Exception e ) {
			throw new RuntimeException( e );
		}
	}

	public record LastSyncResponse(Instant lastSync) {
	}

	public record HandHistoriesFiles(String message) {

	}

}
