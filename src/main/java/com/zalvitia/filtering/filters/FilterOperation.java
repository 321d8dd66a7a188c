/*
 * The comparisons that SimpleFieldFilter turns into jOOQ eq and ne conditions.
 */
package com.zalvitia.filtering.filters;

public enum FilterOperation {
    EQUALS_TO,
    NOT_EQUALS
}
