/*
 * Immutable value built with Immutables, serialized by Jackson as ImmutableEvPoolConfiguration. It
 * ties a poker room and full buy-in to a list of multiplier and weight entries. Edits return new
 * copies. Entries can be read by multiplier, as a multiplier-to-weight map, or by rank position.
 */
package com.zalvitia.poolev.data;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.jalviza.pokergamesparsers.data.FullBuyIn;
import com.jalviza.pokergamesparsers.data.PokerRoom;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.immutables.serial.Serial;
import org.immutables.value.Value;

@Value.Immutable
@Value.Style(forceJacksonPropertyNames = false)
@JsonSerialize(as = ImmutableEvPoolConfiguration.class)
@JsonDeserialize(as = ImmutableEvPoolConfiguration.class)
@Serial.Structural
public abstract class EvPoolConfiguration {

    public ImmutableEvPoolConfiguration copy() {
        return ImmutableEvPoolConfiguration.copyOf(this);
    }

    public static EvPoolConfiguration create(PokerRoom room, FullBuyIn buyIn, List<MultiplierConfiguration> configurations) {
        return ImmutableEvPoolConfiguration.builder()
                .pokerRoom(room)
                .fullBuyIn(buyIn)
                .configurations(configurations)
                .build();
    }

    /**
     * Replaces every entry whose multiplier matches. If none match, the returned copy has the same
     * entries.
     */
    public EvPoolConfiguration modifyWeight(int multiplier, double newWeight) {
        List<MultiplierConfiguration> newEntries = getConfigurations().stream().map(c -> {
            if (c.getMultiplier() == multiplier) {
                return MultiplierConfiguration.create(multiplier, newWeight);
            }
            return c;
        }).toList();
        return copy().withConfigurations(newEntries);
    }

    public abstract PokerRoom getPokerRoom();

    public abstract FullBuyIn getFullBuyIn();

    public abstract List<MultiplierConfiguration> getConfigurations();

    /**
     * Returns the first matching entry's weight, or empty if there is none; the calculation
     * service treats empty as weight 1.0.
     */
    public Optional<Double> getMultiplierWeight(int multiplier) {
        return getConfigurations().stream()
                .filter(c -> c.getMultiplier() == multiplier)
                .map(MultiplierConfiguration::getWeight)
                .findFirst();
    }

    /**
     * Collectors.toMap throws IllegalStateException if two entries share a multiplier.
     */
    public Map<Integer, Double> getWeights() {
        return getConfigurations().stream()
                .collect(Collectors.toMap(MultiplierConfiguration::getMultiplier, MultiplierConfiguration::getWeight));
    }

    public Map<Integer, MultiplierConfiguration> getIndexedConfigurations() {
        // Sorts descending by multiplier and keys each entry by position, so multipliers 2, 5 and
        // 10 become {0: 10, 1: 5, 2: 2}; entries with equal multipliers keep their list order.
        List<MultiplierConfiguration> sorted = getConfigurations().stream().sorted((c1, c2) -> Integer.compare(c2.getMultiplier(), c1.getMultiplier())).toList();
        Map<Integer, MultiplierConfiguration> results = new HashMap<>();
        IntStream.range(0, sorted.size())
                .forEach(i -> {
                    results.put(i, sorted.get(i));
                });
        return results;
    }
}
