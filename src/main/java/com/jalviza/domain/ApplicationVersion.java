/*
 * An immutable version string, built by create through the generated builder and read and written
 * as JSON through the same generated class.
 */
package com.jalviza.domain;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import org.immutables.value.Value;

/**
 * A released version of the program, e.g. "1.43.0".
 */
@Value.Immutable
@JsonSerialize(as = ImmutableApplicationVersion.class)
@JsonDeserialize(as = ImmutableApplicationVersion.class)
public abstract class ApplicationVersion {

    public static ApplicationVersion create(String version) {
        return ImmutableApplicationVersion.builder().version(version).build();
    }

    public abstract String getVersion();
}
