// Stand-in for the app store's billing client of a marketplace (Google Play, Amazon, Samsung).
// Nothing can be bought through it: the app only learns that a billing service exists.
package stubs.billing;

import de.pellatec.epoche.israel.library.model.Marketplace;

public class BillingService {
    private final Marketplace _marketplace;

    public BillingService(Marketplace marketplace) {
        _marketplace = marketplace;
    }
}
