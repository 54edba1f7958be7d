/*
 * Opens unbuffered file streams for injected callers. The output stream truncates an existing
 * file, both calls throw FileNotFoundException when the file cannot be opened, and the caller must
 * close the stream.
 */
package de.pellatec.epoche.israel.utils.factories;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class StreamFactory {
    @Inject
    public StreamFactory() {
    }

    public InputStream createFileInputStream(File file) throws FileNotFoundException {
        return new FileInputStream(file);
    }

    public OutputStream createFileOutputStream(File file) throws FileNotFoundException {
        return new FileOutputStream(file);
    }
}
