package de.pellatec.epoche.israel.purchasing;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PurchasingServiceFactory {
    @Inject
    public PurchasingServiceFactory() {
    }

    public Object getPurchasingService() {
        return null;
    }
}
