/*
 * Immutable multiplier-and-weight pair generated by Immutables. The Jackson annotations send JSON
 * reading and writing through the generated class, since the abstract one cannot be instantiated.
 */
package com.zalvitia.poolev.data;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

/**
 * The weight the player gives one prize-pool multiplier: a factor on its frequency.
 */
@Value.Immutable
@JsonSerialize(as = ImmutableMultiplierConfiguration.class)
@JsonDeserialize(as = ImmutableMultiplierConfiguration.class)
@Serial.Structural
public abstract class MultiplierConfiguration {

    public ImmutableMultiplierConfiguration copy() {
        return ImmutableMultiplierConfiguration.copyOf(this);
    }

    /**
     * Builds through the generated builder with both values set; any int multiplier and double
     * weight pass, with no range check here.
     */
    public static MultiplierConfiguration create(int multiplier, double weight) {
        return ImmutableMultiplierConfiguration.builder()
                .multiplier(multiplier)
                .weight(weight)
                .build();
    }

    public abstract int getMultiplier();

    public abstract double getWeight();
}
