/*
 * Starts a Python stub server with port 0 and a data folder, then points the backend URL system
 * property at the port it reports, until close() clears the property and stops the process.
 */
package com.zalvitia.sync;

import com.zalvitia.infrastructure.Settings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs stubs/backend.py on a free port and points ZALVITIA_BACKEND_URL at it until closed.
 */
public final class StubBackend implements AutoCloseable {

	private final Process process;

	private StubBackend( Process process ) {
		this.process = process;
	}

	public static StubBackend start( Path dataFolder, String... arguments ) throws IOException {
		List<String> command = new ArrayList<>( List.of( "python3", "stubs/backend.py", "--port", "0", "--data",
				dataFolder.toString() ) );
		command.addAll( List.of( arguments ) );
		Process process = new ProcessBuilder( command ).redirectError( ProcessBuilder.Redirect.INHERIT ).start();
		// Only the first stdout line is read, and it must contain the loopback URL; a null line
		// becomes "null" through String.valueOf, fails the match, and the process is destroyed.
		String line = new BufferedReader( new InputStreamReader( process.getInputStream() ) ).readLine();
		Matcher port = Pattern.compile( "http://127\\.0\\.0\\.1:(\\d+)" ).matcher( String.valueOf( line ) );
		if ( !port.find() ) {
			process.destroy();
			throw new IOException( "The stub backend did not start: " + line );
		}
		System.setProperty( Settings.BACKEND_URL, port.group() );
		return new StubBackend( process );
	}

	@Override
	public void close() throws InterruptedException {
		System.clearProperty( Settings.BACKEND_URL );
		process.destroy();
		process.waitFor();
	}
}
