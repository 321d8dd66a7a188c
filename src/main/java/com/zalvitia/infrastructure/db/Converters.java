/*
 * Factories of jOOQ data types for table definitions, plus JSON helpers, all sharing one
 * TbObjectMapper.
 */
package com.zalvitia.infrastructure.db;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalviza.domain.TbObjectMapper;

import java.io.UncheckedIOException;
import java.time.Instant;

import org.jooq.Converter;
import org.jooq.DataType;
import org.jooq.impl.EnumConverter;
import org.jooq.impl.SQLDataType;

/**
 * Column types of the data model: enums by name, instants as epoch milliseconds, values as JSON.
 */
public final class Converters {

    /**
     * Shared by every converter; an ObjectMapper is thread-safe once configured.
     */
    private static final ObjectMapper MAPPER = new TbObjectMapper();

    private Converters() {
    }

    public static <E extends Enum<E>> DataType<E> enumType(Class<E> type) {
        // EnumConverter maps by name(), so the stored VARCHAR is the constant's name.
        return SQLDataType.VARCHAR.asConvertedDataType(new EnumConverter<>(String.class, type));
    }

    public static DataType<Instant> instantType() {
        // ofNullable passes null through without calling either function. toEpochMilli drops
        // sub-millisecond digits, so 1.0009 s is stored as 1000.
        return SQLDataType.BIGINT.asConvertedDataType(
                Converter.ofNullable(Long.class, Instant.class, Instant::ofEpochMilli, Instant::toEpochMilli));
    }

    public static <T> DataType<T> jsonType(Class<T> type) {
        // Stored as text; a value that does not parse fails on read with UncheckedIOException.
        return SQLDataType.CLOB.asConvertedDataType(
                Converter.ofNullable(String.class, type, json -> fromJson(json, type), Converters::toJson));
    }

    public static String toJson(Object value) {
        try {
            // JsonProcessingException is an IOException, so it is rethrown unchecked for use
            // inside lambdas and converters.
            return MAPPER.writeValueAsString(value);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return MAPPER.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * For generic targets, such as a List of some type, which a Class cannot express.
     */
    public static <T> T fromJson(String json, TypeReference<T> type) {
        try {
            return MAPPER.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new UncheckedIOException(e);
        }
    }
}
