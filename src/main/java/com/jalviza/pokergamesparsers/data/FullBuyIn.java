/*
 * A buy-in split into a prize-pool part and rake; the total is computed on demand and not stored,
 * and the value is read and written as JSON through its generated class.
 */
package com.jalviza.pokergamesparsers.data;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.math.BigDecimal;
import java.util.Optional;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * A buy-in as the player pays it: the part that goes to the prize pool, the room's rake and the
 * currency.
 */
@Value.Immutable
@JsonSerialize(as = ImmutableFullBuyIn.class)
@JsonDeserialize(as = ImmutableFullBuyIn.class)
@Serial.Structural
public abstract class FullBuyIn {

    public ImmutableFullBuyIn copy() {
        return ImmutableFullBuyIn.copyOf(this);
    }

    /**
     * All three parts are given, so the currency is present.
     */
    public static FullBuyIn create(BigDecimal buyIn, BigDecimal rake, Currency currency) {
        return ImmutableFullBuyIn.builder()
                .buyIn(buyIn)
                .rake(rake)
                .currency(currency)
                .build();
    }

    /**
     * The rake is what the full buy-in adds to the buy-in; the currency is unknown.
     */
    public static FullBuyIn create(BigDecimal fullBuyIn, BigDecimal buyIn) {
        // Example: a full buy-in of 10.00 and a buy-in of 9.30 give a rake of 0.70.
        return ImmutableFullBuyIn.builder()
                .buyIn(buyIn)
                .rake(fullBuyIn.subtract(buyIn))
                .build();
    }

    public abstract BigDecimal getBuyIn();

    public abstract BigDecimal getRake();

    /**
     * Empty when built from totals alone, through the two-argument create.
     */
    public abstract Optional<Currency> getCurrency();

    /**
     * Left out of JSON since it follows from buy-in and rake: 9.30 plus 0.70 is 10.00.
     */
    @JsonIgnore
    public BigDecimal getFullBuyIn() {
        return getBuyIn().add(getRake());
    }
}
