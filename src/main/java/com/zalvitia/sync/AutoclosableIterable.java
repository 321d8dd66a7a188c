/*
 * Redeclares close without a checked exception, so try-with-resources needs no catch.
 */
package com.zalvitia.sync;

/**
 * Items read one at a time from an open source (a backend answer); close() releases that source.
 */
public interface AutoclosableIterable<T> extends Iterable<T>, AutoCloseable {

	@Override
	void close();
}
