/*
 * Stores the user's tracking consent in preferences and turns tracking calls into log entries. The
 * two public track methods flatten their arguments into alternating name and value pairs for
 * track. track checks the consent flag on each call and, when it is set, builds an ordered map and
 * logs it under the analytics category. setTrackerEnabled writes the flag before dispatching it,
 * so listeners that read getTrackerEnabled see the stored value.
 */
package de.pellatec.epoche.israel.analytics;

import de.pellatec.epoche.israel.R;
import de.pellatec.epoche.israel.debug.log.DpsLog;
import de.pellatec.epoche.israel.debug.log.DpsLogCategory;
import de.pellatec.epoche.israel.signal.Signal;
import de.pellatec.epoche.israel.signal.SignalFactory;
import de.pellatec.epoche.israel.utils.PreferencesService;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Usage tracking: the user's flag and the tracked events. The flag is off until the user allows
 * tracking. There is no analytics backend: a tracked event is written to the log.
 */
@Singleton
public class TrackerService {
    private final SignalFactory.SignalImpl<Boolean> _trackerEnabledSignal;
    private final PreferencesService _preferencesService;

    @Inject
    public TrackerService(SignalFactory signalFactory, PreferencesService preferencesService) {
        _trackerEnabledSignal = signalFactory.createSignal();
        _preferencesService = preferencesService;
    }

    public boolean getTrackerEnabled() {
        // An absent preference comes back as null and counts as disabled. Boolean.TRUE.equals
        // avoids unboxing a null.
        return Boolean.TRUE.equals(_preferencesService.getBoolean(R.string.usage_tracking_enabled_key));
    }

    public void setTrackerEnabled(boolean enabled) {
        // Storing happens before dispatching, so handlers that call getTrackerEnabled already see
        // the new value. The signal fires on every call, even when the value is unchanged.
        _preferencesService.setBoolean(R.string.usage_tracking_enabled_key, enabled);
        _trackerEnabledSignal.dispatch(enabled);
    }

    public Signal<Boolean> getTrackerEnabledSignal() {
        return _trackerEnabledSignal;
    }

    /**
     * Each parameter is logged under its own name. Null values stay as entries, so an event always
     * lists all 21 fields.
     */
    public void trackFolioPurchaseExtra(TrackEventType eventType, PurchaseType purchaseType, String productId,
            String extra1, String folioManifestId, String price, Object extra2, Object extra3, String screenId,
            String stackId, String stackTitle, String customVariable1, String customVariable2, String customVariable3,
            String customVariable4, String customVariable5, String customVariable6, String customVariable7,
            String customVariable8, String customVariable9, String customVariable10) {
        track("event", eventType, "purchaseType", purchaseType, "productId", productId, "extra1", extra1,
                "folioManifestId", folioManifestId, "price", price, "extra2", extra2, "extra3", extra3,
                "screenId", screenId, "stackId", stackId, "stackTitle", stackTitle,
                "customVariable1", customVariable1, "customVariable2", customVariable2,
                "customVariable3", customVariable3, "customVariable4", customVariable4,
                "customVariable5", customVariable5, "customVariable6", customVariable6,
                "customVariable7", customVariable7, "customVariable8", customVariable8,
                "customVariable9", customVariable9, "customVariable10", customVariable10);
    }

    /**
     * Works like trackFolioPurchaseExtra but logs 17 fields, with the price under the name
     * purchasePrice.
     */
    public void trackCustom(TrackEventType eventType, String productId, String folioManifestId, String purchasePrice,
            String screenId, String stackId, String stackTitle, String customVariable1, String customVariable2,
            String customVariable3, String customVariable4, String customVariable5, String customVariable6,
            String customVariable7, String customVariable8, String customVariable9, String customVariable10) {
        track("event", eventType, "productId", productId, "folioManifestId", folioManifestId,
                "purchasePrice", purchasePrice, "screenId", screenId, "stackId", stackId, "stackTitle", stackTitle,
                "customVariable1", customVariable1, "customVariable2", customVariable2,
                "customVariable3", customVariable3, "customVariable4", customVariable4,
                "customVariable5", customVariable5, "customVariable6", customVariable6,
                "customVariable7", customVariable7, "customVariable8", customVariable8,
                "customVariable9", customVariable9, "customVariable10", customVariable10);
    }

    /**
     * Names sit at even indexes and their values at the following odd ones. Callers must pass an
     * even count, since an odd count makes the last lookup of i + 1 run past the end of the array.
     */
    private void track(Object... namesAndValues) {
        // The flag is read per event, so a change of consent takes effect on the very next call.
        if (!getTrackerEnabled()) {
            return;
        }
        // LinkedHashMap keeps insertion order, so the logged text lists fields in the order they
        // were passed, e.g. {event=..., productId=..., ...}.
        Map<Object, Object> event = new LinkedHashMap<Object, Object>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            event.put(namesAndValues[i], namesAndValues[i + 1]);
        }
        DpsLog.i(DpsLogCategory.ANALYTICS, "Tracked %s", event);
    }
}
