/*
 * Pairs a volume id with its root directory. canWrite is true only when the root exists as a
 * directory that the process may write to.
 */
package de.pellatec.epoche.israel.utils;

import java.io.File;

/**
 * A storage volume the app keeps folios on, under its volume id.
 */
public class StorageLocation {
    private final String _volumeId;
    private final File _root;

    public StorageLocation(String volumeId, File root) {
        _volumeId = volumeId;
        _root = root;
    }

    public String getVolumeId() {
        return _volumeId;
    }

    public File getRoot() {
        return _root;
    }

    public boolean canWrite() {
        return _root.isDirectory() && _root.canWrite();
    }
}
