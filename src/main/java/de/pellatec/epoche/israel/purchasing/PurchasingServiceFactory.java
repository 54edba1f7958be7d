/*
 * Reads the marketplace setting once, at construction, and keeps one billing service, or null, for
 * the singleton's lifetime.
 */
package de.pellatec.epoche.israel.purchasing;

import de.pellatec.epoche.israel.configuration.SettingsService;
import de.pellatec.epoche.israel.library.model.Marketplace;

import javax.inject.Inject;
import javax.inject.Singleton;

import stubs.billing.BillingService;

/**
 * Gives the billing service of the marketplace named by the setting "Marketplace"; there is none
 * for NONE or when the setting is absent.
 */
@Singleton
public class PurchasingServiceFactory {
    private final BillingService _purchasingService;

    @Inject
    public PurchasingServiceFactory(SettingsService settingsService) {
        String name = settingsService.getString("Marketplace");
        // A name that matches no Marketplace constant makes valueOf throw
        // IllegalArgumentException.
        Marketplace marketplace = name == null ? Marketplace.NONE : Marketplace.valueOf(name);
        _purchasingService = marketplace == Marketplace.NONE ? null : new BillingService(marketplace);
    }

    /**
     * Null when no marketplace is configured, so callers must check.
     */
    public BillingService getPurchasingService() {
        return _purchasingService;
    }
}
