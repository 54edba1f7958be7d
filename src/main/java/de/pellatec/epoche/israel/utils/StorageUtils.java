/*
 * Resolves a volume id to a storage location and hands out a storage-changed signal. Only the
 * internal id is known. Each call for it builds a new location over the app-private "folios"
 * directory, which getDir creates when it is missing.
 */
package de.pellatec.epoche.israel.utils;

import android.content.Context;

import de.pellatec.epoche.israel.MainApplication;
import de.pellatec.epoche.israel.signal.Signal;
import de.pellatec.epoche.israel.signal.SignalFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The app stores folios on one volume, its internal storage, under the id "internal".
 */
@Singleton
public class StorageUtils {
    public static final String INTERNAL_VOLUME_ID = "internal";

    private final SignalFactory.SignalImpl<Void> _storageChangedSignal;

    @Inject
    public StorageUtils(SignalFactory signalFactory) {
        _storageChangedSignal = signalFactory.createSignal();
    }

    /**
     * Null for an unknown volume id.
     */
    public StorageLocation getLocation(String volumeId) {
        if (INTERNAL_VOLUME_ID.equals(volumeId)) {
            return new StorageLocation(INTERNAL_VOLUME_ID, MainApplication.getAppContext().getDir("folios", Context.MODE_PRIVATE));
        }
        // Any other id, including null, gives no location; equals is called on the constant, so
        // null does not throw.
        return null;
    }

    public Signal<Void> getStorageChangedSignal() {
        return _storageChangedSignal;
    }
}
