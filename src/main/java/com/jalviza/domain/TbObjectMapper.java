/*
 * An ObjectMapper that is set up in its constructor, so every new instance has the same modules
 * and features.
 */
package com.jalviza.domain;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.datatype.jdk8.Jdk8Module;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

/**
 * The object mapper for the data model: Optional values, java.time as ISO-8601 text, unknown
 * properties skipped.
 */
public class TbObjectMapper extends ObjectMapper {

    public TbObjectMapper() {
        // Lets Optional attributes such as Player.getHand and PokerTournament.getRake be read and
        // written.
        registerModule(new Jdk8Module());
        registerModule(new JavaTimeModule());
        disable(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS);
        disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
    }
}
