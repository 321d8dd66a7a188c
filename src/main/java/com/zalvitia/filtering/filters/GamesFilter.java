/*
 * One method turns a filter into a jOOQ Condition for a query.
 */
package com.zalvitia.filtering.filters;

import org.jooq.Condition;

/**
 * A condition on the stored tournaments; a repository joins its filters with AND.
 */
public interface GamesFilter {

    Condition toCondition();
}
