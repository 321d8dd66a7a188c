/*
 * Computes pool EV, ROI and effective rake for tournaments by combining a room's winnings
 * distribution with the stored per-multiplier weights for that room and full buy-in. Each
 * calculation first looks up the room's distribution at the current instant and returns a neutral
 * result (zero or empty) when there is none. Only then is the weight configuration fetched from
 * the configurations repository. updateConfigurationWithFullBuyIn carries edited weights over to
 * another buy-in's stored configuration by rank position.
 */
package com.zalvitia.poolev;

import com.google.inject.Inject;
import com.zalvitia.poolev.data.EvPoolConfiguration;
import com.zalvitia.poolev.data.ImmutableMultiplierConfiguration;
import com.zalvitia.poolev.data.MultiplierConfiguration;
import com.zalvitia.poolev.db.PoolEvConfigurationsRepository;
import com.jalviza.pokergamesparsers.data.FullBuyIn;
import com.jalviza.pokergamesparsers.data.PokerRoom;
import com.jalviza.pokergamesparsers.data.tournament.PokerTournament;
import com.jalviza.spinev.PrizePoolDistributionRepository;
import com.jalviza.spinev.RoomWinningsDistribution;
import com.jalviza.spinev.WinningsDistributionEntry;

import java.math.BigDecimal;
import java.time.Instant;
import java.util.List;
import java.util.Map;
import java.util.Optional;

public class PoolEvCalculationService {

    private final PoolEvConfigurationsRepository evPoolRepository;
    /**
     * Taken from the static getInstance accessor rather than injected, and every method queries it
     * with Instant.now().
     */
    final PrizePoolDistributionRepository distributionRepository = PrizePoolDistributionRepository.getInstance();

    @Inject
    public PoolEvCalculationService(PoolEvConfigurationsRepository evPoolRepository) {
        this.evPoolRepository = evPoolRepository;
    }

    /**
     * Returns a copy carrying the computed pool EV instead of setting it on the argument.
     */
    public PokerTournament populateWithPoolEv(PokerTournament pokerTournament) {
        BigDecimal poolEv = calculatePoolEv(pokerTournament);
        return pokerTournament.copy().withPoolEv(poolEv);
    }

    public BigDecimal calculatePoolEv(PokerTournament tournament) {
        PokerRoom room = tournament.getPokerRoom();
        // A missing rake counts as zero so a FullBuyIn can still be built; for example, a buy-in
        // of 10 with no rake gives a full buy-in made from 10 and 0 in the tournament's currency.
        BigDecimal rake = tournament.getRake().orElse(BigDecimal.ZERO);
        FullBuyIn fullBuyIn = FullBuyIn.create(tournament.getBuyIn(), rake, tournament.getCurrency());
        Optional<RoomWinningsDistribution> roomDistributions = distributionRepository
                .findRoomDistributions(room, Instant.now());
        // When the room has no distribution, the result is zero and the configuration repository
        // is never queried.
        if( roomDistributions.isEmpty() ) {
            return BigDecimal.ZERO;
        }
        EvPoolConfiguration configuration = evPoolRepository.findConfiguration(room, fullBuyIn);

        return roomDistributions.get().calculatePoolEv(tournament, configuration.getWeights());
    }

    public double calculateRoi(PokerTournament tournament) {
        PokerRoom room = tournament.getPokerRoom();
        // Builds the key from the tournament's full buy-in and buy-in, unlike calculatePoolEv,
        // which builds it from buy-in, rake and currency.
        FullBuyIn fullBuyIn = FullBuyIn.create(tournament.getFullBuyIn(), tournament.getBuyIn());
        Optional<RoomWinningsDistribution> roomDistributions = distributionRepository.findRoomDistributions(room,
                Instant.now());
        if( roomDistributions.isEmpty() ) {
            return 0;
        }
        EvPoolConfiguration configuration = evPoolRepository.findConfiguration(room, fullBuyIn);
        return roomDistributions.get().calculateROIForTournament(tournament, configuration.getWeights());
    }

    /**
     * Effective rake is one minus the weighted prize value over the total prize units awarded,
     * taken from the distribution entries that match the buy-in.
     */
    public Optional<Double> calculateEffectiveRake(PokerRoom room, FullBuyIn fullBuyIn) {
        Optional<RoomWinningsDistribution> roomDistributions = distributionRepository
                .findRoomDistributions(room, Instant.now());
        if( roomDistributions.isEmpty() ) {
            return Optional.empty();
        }
        EvPoolConfiguration configuration = evPoolRepository.findConfiguration(room, fullBuyIn);
        RoomWinningsDistribution roomWinningsDistribution = roomDistributions.get();
        List<WinningsDistributionEntry> distributions = roomWinningsDistribution.findDistributions(fullBuyIn.getBuyIn());
        if( distributions.isEmpty() ) {
            return Optional.empty();
        }
        // The total frequency and the count of paid places come only from the first entry. For
        // example, a total frequency of 1000 with 3 prize places gives totalAwarded 3000.
        WinningsDistributionEntry firstDistribution = distributions.get(0);
        int totalFrequency = firstDistribution.getTotalFrequency();
        int numberOfPlayers = firstDistribution.getPrizeDistribution().size();
        int totalAwarded = totalFrequency * numberOfPlayers;
        Double sumOfWeightedFrequencies = distributions.stream()
                .map(d -> {
                    // A multiplier with no configured weight counts at weight 1.0, so an empty
                    // configuration leaves the raw frequencies unchanged.
                    double weightedFrequency = d.getFrequency() * configuration.getMultiplierWeight(d.getMultiplier()).orElse(1.0);
                    return weightedFrequency * d.getMultiplier();
                })
                .reduce(0.0, Double::sum);
        // Worked example with totalAwarded 3000: an entry with frequency 700 and multiplier 2 at
        // weight 1 adds 1400. An entry with frequency 300 and multiplier 4 at weight 1 adds 1200.
        // The sum is 2600, so the result is 1 - 2600/3000, about 0.133.
        return Optional.of(1 - ((sumOfWeightedFrequencies / totalAwarded)));
    }

    /**
     * Pairs entries by rank index from getIndexedConfigurations, where index 0 is the highest
     * multiplier. The target buy-in keeps its own stored multipliers and takes only the weights
     * from the edited configuration at the same index. The result also carries the new full
     * buy-in.
     */
    public EvPoolConfiguration updateConfigurationWithFullBuyIn(EvPoolConfiguration evPoolConfiguration, FullBuyIn fullBuyIn) {
        Map<Integer,MultiplierConfiguration> originalIndexedConfiguration = evPoolRepository.findConfiguration(evPoolConfiguration.getPokerRoom(), fullBuyIn).getIndexedConfigurations();
        List<ImmutableMultiplierConfiguration> configurations = evPoolConfiguration.getIndexedConfigurations().entrySet().stream()
                .map(e -> originalIndexedConfiguration.get(e.getKey()).copy().withWeight(e.getValue().getWeight()))
                .toList();
        return evPoolConfiguration
                .copy()
                .withConfigurations(configurations)
                .withFullBuyIn(fullBuyIn);
    }
}
