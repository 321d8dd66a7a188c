package com.zalvitia.flow;

/**
 * Something that happened or was asked for; the store reduces it into a new application state and
 * hands it to every saga.
 */
public interface Action {
}
