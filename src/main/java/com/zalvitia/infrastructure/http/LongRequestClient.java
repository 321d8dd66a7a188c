/*
 * Wraps one HTTP/1.1 HttpClient for the backend's bulky exchanges. Multipart bodies are put
 * together by hand from form fields, a file part and a closing boundary. Requests built through
 * request() carry a JSON Accept header, plus the stable-user header when a user id is set. Status
 * checks and error exceptions come from RestClient. Every call goes through send(), which turns an
 * interruption into an IOException that callers rethrow unchecked.
 */
package com.zalvitia.infrastructure.http;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalviza.domain.TbObjectMapper;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.PokerRoomRegion;
import com.zalvitia.infrastructure.Settings;
import com.zalvitia.sync.AutoclosableIterable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.UUID;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Backend calls that move much data and may take long: multipart uploads of hand-history archives
 * (whole or in chunks), log archive uploads to the URL the backend gives, and tournament lists read
 * as a stream. Failures are thrown unchecked (UncheckedIOException), as these callers expect.
 */
public class LongRequestClient {

	private static final Logger LOG = LoggerFactory.getLogger( LongRequestClient.class );

	/**
	 * Only connecting is limited, to 10 s; no request timeout is set, so the client does not cut
	 * off long uploads and downloads.
	 */
	private final HttpClient httpClient = HttpClient.newBuilder()
			.version( HttpClient.Version.HTTP_1_1 )
			.connectTimeout( Duration.ofSeconds( 10 ) )
			.build();

	private final ObjectMapper objectMapper = new TbObjectMapper();

	@Inject
	public LongRequestClient() {
	}

	public MessageResponse sendMultipartFile( String url, File file, String password, PokerRoom pokerRoom,
			PokerRoomRegion pokerRoomRegion, boolean isDatFile ) {
		var fields = fields( password, pokerRoom, pokerRoomRegion, isDatFile );
		try {
			// ofFile throws FileNotFoundException at once when the file is missing; the content
			// itself is read while the request is sent.
			return sendMultipart( url, fields, file.getName(), HttpRequest.BodyPublishers.ofFile( file.toPath() ) );
		} catch ( FileNotFoundException e ) {
			throw new UncheckedIOException( e );
		}
	}

	/**
	 * Sends one chunk of a file: the first bytesRead bytes of the buffer, with its index (from 0) and
	 * the number of chunks, so the backend can join them.
	 */
	public MessageResponse sendMultipartFile( String url, byte[] buffer, String password, PokerRoom pokerRoom,
			PokerRoomRegion pokerRoomRegion, boolean isDatFile, int bytesRead, String fileName, int index, int totalChunks ) {
		var fields = fields( password, pokerRoom, pokerRoomRegion, isDatFile );
		// The LinkedHashMap keeps the chunk fields after the common ones, so the parts go out in
		// that order. A 10 MB file with a 4 MB buffer is sent as index 0, 1 and 2 with totalChunks
		// 3, the last one with bytesRead at 2 MB.
		fields.put( "fileName", fileName );
		fields.put( "index", String.valueOf( index ) );
		fields.put( "totalChunks", String.valueOf( totalChunks ) );
		return sendMultipart( url, fields, fileName, HttpRequest.BodyPublishers.ofByteArray( buffer, 0, bytesRead ) );
	}

	public void putFile( String url, File file ) {
		try {
			// Built without request(), so no Accept or stable-user header goes to the URL the
			// backend handed out.
			var request = HttpRequest.newBuilder( RestClient.uri( url ) )
					.PUT( HttpRequest.BodyPublishers.ofFile( file.toPath() ) )
					.build();
			// The body is read as text only to report a failure.
			var response = send( request, HttpResponse.BodyHandlers.ofString() );
			if ( !RestClient.isSuccess( response.statusCode() ) ) {
				throw RestClient.failure( request, response.statusCode(), response.body() );
			}
		} catch ( IOException e ) {
			throw new UncheckedIOException( e );
		}
	}

	/**
	 * The answer's JSON array, read one element at a time while iterating; close() closes the
	 * connection's stream.
	 */
	public <T> AutoclosableIterable<T> getList( String path, Class<T> type ) {
		try {
			var request = request( path ).GET().build();
			// The body arrives as a stream, so a long list is parsed element by element instead of
			// being held in memory.
			var response = send( request, HttpResponse.BodyHandlers.ofInputStream() );
			if ( !RestClient.isSuccess( response.statusCode() ) ) {
				// On failure the whole body is read into the message, and the stream is closed.
				try ( InputStream body = response.body() ) {
					throw RestClient.failure( request, response.statusCode(),
							new String( body.readAllBytes(), StandardCharsets.UTF_8 ) );
				}
			}
			JsonParser parser = objectMapper.createParser( response.body() );
			// The first token must open an array; otherwise the parser, and with it the stream, is
			// closed before the exception is thrown.
			if ( parser.nextToken() != JsonToken.START_ARRAY ) {
				parser.close();
				throw new IOException( "Expected a JSON array from " + request.uri() );
			}
			// From here the caller owns the stream and must close the returned iterable to release
			// it.
			return new JsonArrayIterable<>( parser, type );
		} catch ( IOException e ) {
			throw new UncheckedIOException( e );
		}
	}

	private static Map<String, String> fields( String password, PokerRoom pokerRoom, PokerRoomRegion pokerRoomRegion,
			boolean isDatFile ) {
		Map<String, String> fields = new LinkedHashMap<>();
		fields.put( "password", password == null ? "" : password );
		fields.put( "pokerRoom", pokerRoom.name() );
		fields.put( "pokerRoomRegion", pokerRoomRegion.name() );
		fields.put( "isDatFile", String.valueOf( isDatFile ) );
		return fields;
	}

	private MessageResponse sendMultipart( String url, Map<String, String> fields, String fileName,
			HttpRequest.BodyPublisher fileContent ) {
		// A random hex boundary is practically never found inside the file content, which
		// multipart requires.
		String boundary = "----zalvitia" + UUID.randomUUID().toString().replace( "-", "" );
		StringBuilder head = new StringBuilder();
		fields.forEach( ( name, value ) -> head.append( "--" ).append( boundary ).append( "\r\n" )
				.append( "Content-Disposition: form-data; name=\"" ).append( name ).append( "\"\r\n\r\n" )
				.append( value ).append( "\r\n" ) );
		head.append( "--" ).append( boundary ).append( "\r\n" )
				.append( "Content-Disposition: form-data; name=\"file\"; filename=\"" ).append( fileName ).append( "\"\r\n" )
				.append( "Content-Type: application/octet-stream\r\n\r\n" );
		// The '--' after the boundary closes the multipart body.
		String tail = "\r\n--" + boundary + "--\r\n";

		// concat sends head, content and tail in order, so a file is read while it is sent rather
		// than loaded first.
		var request = request( url )
				.header( "Content-Type", "multipart/form-data; boundary=" + boundary )
				.POST( HttpRequest.BodyPublishers.concat(
						HttpRequest.BodyPublishers.ofString( head.toString(), StandardCharsets.UTF_8 ),
						fileContent,
						HttpRequest.BodyPublishers.ofString( tail, StandardCharsets.UTF_8 ) ) )
				.build();
		try {
			var response = send( request, HttpResponse.BodyHandlers.ofByteArray() );
			if ( !RestClient.isSuccess( response.statusCode() ) ) {
				throw RestClient.failure( request, response.statusCode(), new String( response.body(), StandardCharsets.UTF_8 ) );
			}
			// A successful answer must be a MessageResponse JSON object; anything else becomes an
			// IOException, and so an UncheckedIOException.
			return objectMapper.readValue( response.body(), MessageResponse.class );
		} catch ( IOException e ) {
			throw new UncheckedIOException( e );
		}
	}

	private HttpRequest.Builder request( String path ) {
		var builder = HttpRequest.newBuilder( RestClient.uri( path ) ).header( "Accept", "application/json" );
		// The header is added only while a stable user id is set.
		Settings.stableUserId().ifPresent( id -> builder.header( RestClient.STABLE_USER_HEADER, id.toString() ) );
		return builder;
	}

	private <T> HttpResponse<T> send( HttpRequest request, HttpResponse.BodyHandler<T> handler ) throws IOException {
		LOG.debug( "{} {}", request.method(), request.uri() );
		try {
			return httpClient.send( request, handler );
		} catch ( InterruptedException e ) {
			// Restores the interrupt flag before turning the interruption into an IOException, so
			// callers can still tell the thread was interrupted.
			Thread.currentThread().interrupt();
			throw new IOException( "Interrupted: " + request.method() + " " + request.uri(), e );
		}
	}

	/**
	 * Reads the elements of an open JSON array on demand; it can be iterated once.
	 */
	private final class JsonArrayIterable<T> implements AutoclosableIterable<T> {

		private final JsonParser parser;
		private final Class<T> type;

		private JsonArrayIterable( JsonParser parser, Class<T> type ) {
			this.parser = parser;
			this.type = type;
		}

		@Override
		public Iterator<T> iterator() {
			return new Iterator<>() {

				// Read when iterator() is called. After the START_ARRAY that getList consumed,
				// this is the first element's first token, or END_ARRAY for an empty array.
				private JsonToken next = advance();

				@Override
				public boolean hasNext() {
					// A null token means the input ended before END_ARRAY.
					return next != null && next != JsonToken.END_ARRAY;
				}

				@Override
				public T next() {
					if ( !hasNext() ) {
						throw new NoSuchElementException();
					}
					try {
						// readValue starts at the current token and stops on the element's last
						// one; advance() then moves on to the next element. For [{...},{...}],
						// next holds START_OBJECT, START_OBJECT, then END_ARRAY.
						T value = objectMapper.readValue( parser, type );
						next = advance();
						return value;
					} catch ( IOException e ) {
						throw new UncheckedIOException( e );
					}
				}
			};
		}

		private JsonToken advance() {
			try {
				return parser.nextToken();
			} catch ( IOException e ) {
				throw new UncheckedIOException( e );
			}
		}

		@Override
		public void close() {
			try {
				parser.close();
			} catch ( IOException e ) {
				throw new UncheckedIOException( e );
			}
		}
	}
}
