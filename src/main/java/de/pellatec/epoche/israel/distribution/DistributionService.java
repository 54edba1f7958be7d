package de.pellatec.epoche.israel.distribution;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app's client of the distribution server.
 */
@Singleton
public class DistributionService {
    @Inject
    public DistributionService() {
    }
}
