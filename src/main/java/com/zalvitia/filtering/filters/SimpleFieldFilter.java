/*
 * Holds a jOOQ field, an operation and a value, and builds the matching condition each time
 * toCondition is called.
 */
package com.zalvitia.filtering.filters;

import java.util.Optional;

import org.jooq.Condition;
import org.jooq.Field;

/**
 * Compares one column with a value. The optional second value is the upper bound of a range
 * operation; the operations here compare with one value only.
 */
public class SimpleFieldFilter<T> implements GamesFilter {

    private final Field<T> field;
    private final FilterOperation operation;
    /**
     * T ties the value's type to the field's, so a value of the wrong type fails at compile time.
     */
    private final T value;
    private final Optional<T> secondValue;

    public SimpleFieldFilter(Field<T> field, FilterOperation operation, T value, Optional<T> secondValue) {
        this.field = field;
        this.operation = operation;
        this.value = value;
        this.secondValue = secondValue;
    }

    @Override
    public Condition toCondition() {
        // The switch covers every FilterOperation with no default, so a new operation needs a case
        // here before this compiles.
        return switch (operation) {
            case EQUALS_TO -> field.eq(value);
            case NOT_EQUALS -> field.ne(value);
        };
    }
}
