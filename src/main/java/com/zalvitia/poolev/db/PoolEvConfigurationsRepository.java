package com.zalvitia.poolev.db;

import com.zalvitia.poolev.data.EvPoolConfiguration;
import com.jalviza.pokergamesparsers.data.FullBuyIn;
import com.jalviza.pokergamesparsers.data.PokerRoom;

public interface PoolEvConfigurationsRepository {

    void save(EvPoolConfiguration configuration);

    /**
     * Find configuration for multiplier pools
     * if configuration not found, the room's default multiplier distribution
     * with equal weights is used for multiplier configuration
     *
     * @param pokerRoom poker room/pool
     * @param fullBuyIn buyin/pool
     * @return configurations for buyin/pokerRoom
     */
    EvPoolConfiguration findConfiguration(PokerRoom pokerRoom, FullBuyIn fullBuyIn);

    /**
     * Removes the stored configuration for this room and buy-in, so later lookups fall back to the
     * room's default multiplier distribution.
     */
    void delete (EvPoolConfiguration configuration);

    void clear();
}
