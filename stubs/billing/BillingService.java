// Stand-in for the app store's billing client (Google Play, Amazon, Samsung). It answers unpaid:
// no product counts as purchased until a test marks it with setPurchased.
package stubs.billing;

import de.pellatec.epoche.israel.library.model.Marketplace;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class BillingService {
    private final Marketplace _marketplace;
    private final Set<String> _purchased = Collections.synchronizedSet(new HashSet<String>());

    public BillingService(Marketplace marketplace) {
        _marketplace = marketplace;
    }

    public Marketplace getMarketplace() {
        return _marketplace;
    }

    public boolean isPurchased(String productId) {
        return _purchased.contains(productId);
    }

    public void setPurchased(String productId) {
        _purchased.add(productId);
    }
}
