package de.pellatec.epoche.israel.analytics;

import de.pellatec.epoche.israel.signal.Signal;
import de.pellatec.epoche.israel.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Usage tracking: the user's flag and the tracked events.
 */
@Singleton
public class TrackerService {
    private final SignalFactory.SignalImpl<Boolean> _trackerEnabledSignal;

    @Inject
    public TrackerService(SignalFactory signalFactory) {
        _trackerEnabledSignal = signalFactory.createSignal();
    }

    public boolean getTrackerEnabled() {
        return false;
    }

    public Signal<Boolean> getTrackerEnabledSignal() {
        return _trackerEnabledSignal;
    }

    public void trackFolioPurchaseExtra(TrackEventType eventType, PurchaseType purchaseType, String productId,
            String unused, String folioManifestId, String price, Object extra1, Object extra2, String screenId,
            String stackId, String stackTitle, String customVariable1, String customVariable2, String customVariable3,
            String customVariable4, String customVariable5, String customVariable6, String customVariable7,
            String customVariable8, String customVariable9, String customVariable10) {
    }

    public void trackCustom(TrackEventType eventType, String productId, String folioManifestId, String purchasePrice,
            String screenId, String stackId, String stackTitle, String customVariable1, String customVariable2,
            String customVariable3, String customVariable4, String customVariable5, String customVariable6,
            String customVariable7, String customVariable8, String customVariable9, String customVariable10) {
    }
}
