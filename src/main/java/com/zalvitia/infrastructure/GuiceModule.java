package com.zalvitia.infrastructure;

import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.google.inject.multibindings.Multibinder;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.spinev.PrizePoolDistributionRepository;
import com.zalvitia.flow.Saga;
import com.zalvitia.handhistory.HandHistoryFoldersMonitoringSaga;
import com.zalvitia.logging.LoggingService;
import com.zalvitia.login.CredentialsProvider;
import com.zalvitia.main.ApplicationState;
import com.zalvitia.poolev.ImmutableEvPoolState;
import com.zalvitia.poolev.PoolEvSaga;
import com.zalvitia.poolev.db.PoolEvConfigurationsRepository;
import com.zalvitia.poolev.db.SQLitePoolEvConfigurationsRepository;
import com.zalvitia.settings.SettingsSaga;
import com.zalvitia.settings.SettingsState;
import com.zalvitia.settings.data.InfoBoxSettingsProvider;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Arrays;

import javax.sql.DataSource;

import org.jooq.DSLContext;
import org.jooq.SQLDialect;
import org.jooq.impl.DSL;
import org.sqlite.SQLiteConfig;
import org.sqlite.SQLiteDataSource;

/**
 * Wires the program: the SQLite database in the data folder, the store's initial state and the
 * sagas the store runs.
 */
public class GuiceModule extends AbstractModule {

    @Override
    protected void configure() {
        bind(PoolEvConfigurationsRepository.class).to(SQLitePoolEvConfigurationsRepository.class);
        Multibinder<Saga> sagas = Multibinder.newSetBinder(binder(), Saga.class);
        sagas.addBinding().to(PoolEvSaga.class).in(Singleton.class);
        sagas.addBinding().to(SettingsSaga.class);
        sagas.addBinding().to(HandHistoryFoldersMonitoringSaga.class);
        sagas.addBinding().to(LoggingService.class);
    }

    @Provides
    @Singleton
    DataSource dataSource() {
        Path dataFolder = Settings.dataFolder();
        try {
            Files.createDirectories(dataFolder);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        SQLiteConfig config = new SQLiteConfig();
        config.setBusyTimeout(30_000);
        config.setJournalMode(SQLiteConfig.JournalMode.WAL);
        SQLiteDataSource dataSource = new SQLiteDataSource(config);
        dataSource.setUrl("jdbc:sqlite:" + dataFolder.resolve("zalvitia.db"));
        return dataSource;
    }

    @Provides
    @Singleton
    DSLContext dslContext(DataSource dataSource) {
        return DSL.using(dataSource, SQLDialect.SQLITE);
    }

    @Provides
    ApplicationState initialState(CredentialsProvider credentialsProvider, InfoBoxSettingsProvider infoBoxSettingsProvider) {
        return ApplicationState.create(credentialsProvider.getLoginState(),
                SettingsState.create(infoBoxSettingsProvider), ImmutableEvPoolState.builder()
                        .availableRooms(Arrays.stream(PokerRoom.values()).filter(room -> PrizePoolDistributionRepository.getInstance()
                                .findRoomDistributions(room, Instant.now()).isPresent()).toList())
                        .build());
    }
}
