/*
 * Sends GET and JSON POST requests to the backend and maps each JSON answer into the asked type. A
 * request is built from a path or absolute URL plus an optional user header, then sent on one
 * shared HttpClient. A status outside 2xx turns into an IOException that carries the method, URI,
 * status and body. An interrupt while waiting also becomes an IOException, and the thread's
 * interrupt flag is restored.
 */
package com.zalvitia.infrastructure.http;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalviza.domain.TbObjectMapper;
import com.zalvitia.infrastructure.Settings;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Optional;
import java.util.UUID;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Short JSON calls to the backend at {@link Settings#backendUrl()}. Calls made for a stable carry
 * its user id in the {@value #STABLE_USER_HEADER} header (the sign-in stand-in); calls made
 * without one, like the version check, pass {@code Optional.empty()}. An answer outside 2xx
 * throws an IOException.
 */
public class RestClient {

	private static final Logger LOG = LoggerFactory.getLogger( RestClient.class );

	static final String STABLE_USER_HEADER = "X-Stable-User-Id";

	/**
	 * One client is shared by all calls. It uses HTTP/1.1 and gives up connecting after 10
	 * seconds; the whole answer has its own one-minute limit, set in request.
	 */
	private final HttpClient httpClient = HttpClient.newBuilder()
			.version( HttpClient.Version.HTTP_1_1 )
			.connectTimeout( Duration.ofSeconds( 10 ) )
			.build();

	/**
	 * Used both to write POST bodies and to read answers, so both directions follow the same
	 * mapping rules.
	 */
	private final ObjectMapper objectMapper = new TbObjectMapper();

	@Inject
	public RestClient() {
	}

	/**
	 * Takes the user id from the settings; with none set, no user header is sent.
	 */
	public <T> T get( String path, Class<T> type ) throws IOException {
		return get( path, type, Settings.stableUserId() );
	}

	public <T> T get( String path, Class<T> type, Optional<UUID> stableUserId ) throws IOException {
		return send( request( path, stableUserId ).GET(), type );
	}

	/**
	 * The body is serialised to JSON bytes before sending, so a body that cannot be serialised
	 * throws before any request goes out.
	 */
	public <T> T post( String path, Object body, Class<T> type ) throws IOException {
		return send( request( path, Settings.stableUserId() )
				.header( "Content-Type", "application/json" )
				.POST( HttpRequest.BodyPublishers.ofByteArray( objectMapper.writeValueAsBytes( body ) ) ), type );
	}

	/**
	 * Every request waits at most one minute for the answer and asks for JSON. The user header is
	 * added only when an id is present.
	 */
	private HttpRequest.Builder request( String path, Optional<UUID> stableUserId ) {
		var builder = HttpRequest.newBuilder( uri( path ) )
				.timeout( Duration.ofMinutes( 1 ) )
				.header( "Accept", "application/json" );
		stableUserId.ifPresent( id -> builder.header( STABLE_USER_HEADER, id.toString() ) );
		return builder;
	}

	/**
	 * Reads the whole body as bytes first, so the failure message and the JSON mapping both use
	 * the same body.
	 */
	private <T> T send( HttpRequest.Builder builder, Class<T> type ) throws IOException {
		HttpRequest request = builder.build();
		LOG.debug( "{} {}", request.method(), request.uri() );
		HttpResponse<byte[]> response;
		try {
			response = httpClient.send( request, HttpResponse.BodyHandlers.ofByteArray() );
		} catch ( InterruptedException e ) {
			// The interrupt flag is set again before rethrowing, so code further up can still see
			// that the thread was interrupted.
			Thread.currentThread().interrupt();
			throw new IOException( "Interrupted: " + request.method() + " " + request.uri(), e );
		}
		if ( !isSuccess( response.statusCode() ) ) {
			// Uses the platform's default charset for the body text. For example, a 404 on GET
			// gives "GET <uri> answered 404: <body>".
			throw failure( request, response.statusCode(), new String( response.body() ) );
		}
		// Only 2xx answers get here. A body that does not fit the type throws Jackson's exception,
		// which is itself an IOException.
		return objectMapper.readValue( response.body(), type );
	}

	/**
	 * An absolute URL as it is; a path against the backend's base URL.
	 */
	static URI uri( String pathOrUrl ) {
		// Only the http and https prefixes count as absolute, so any other text is treated as a
		// path.
		if ( pathOrUrl.startsWith( "http://" ) || pathOrUrl.startsWith( "https://" ) ) {
			return URI.create( pathOrUrl );
		}
		// Plain string concatenation with no slash added. The path must therefore bring its own
		// leading slash, or the base URL must end with one.
		return URI.create( Settings.backendUrl() + pathOrUrl );
	}

	static boolean isSuccess( int statusCode ) {
		// Integer division keeps the hundreds digit: 204/100 is 2, so true; 199/100 is 1 and
		// 304/100 is 3, so both are false.
		return statusCode / 100 == 2;
	}

	static IOException failure( HttpRequest request, int statusCode, String body ) {
		return new IOException( String.format( "%s %s answered %d: %s", request.method(), request.uri(), statusCode, body ) );
	}
}
