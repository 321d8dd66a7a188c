/*
 * Brings the schema up to date with Flyway while the injector is being built; a failing migration
 * throws, so the injector is not created.
 */
package com.zalvitia.infrastructure;

import com.google.inject.AbstractModule;
import com.google.inject.Inject;

import javax.sql.DataSource;

import org.flywaydb.core.Flyway;

/**
 * Migrates the database from src/main/resources/db/migration when the injector is created.
 */
public class FlywayModule extends AbstractModule {

    @Override
    protected void configure() {
        // Asks Guice to inject this module instance, which is what calls migrate.
        requestInjection(this);
    }

    @Inject
    void migrate(DataSource dataSource) {
        Flyway.configure()
                .dataSource(dataSource)
                .locations("classpath:db/migration")
                .load()
                .migrate();
    }
}
