/*
 * Immutable value holding one message string from the backend. Jackson reads and writes it through
 * the generated ImmutableMessageResponse, so the JSON has a single "message" property.
 */
package com.zalvitia.infrastructure.http;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.immutables.value.Value;

/**
 * A backend answer that carries one message: an upload result or an upload URL.
 */
@Value.Immutable
@JsonSerialize(as = ImmutableMessageResponse.class)
@JsonDeserialize(as = ImmutableMessageResponse.class)
public abstract class MessageResponse {

	/**
	 * The generated builder refuses a null message, because the attribute is not marked nullable.
	 */
	public static MessageResponse create( String message ) {
		return ImmutableMessageResponse.builder().message( message ).build();
	}

	public abstract String getMessage();
}
