package de.pellatec.epoche.israel.image;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BitmapPool {
    @Inject
    public BitmapPool() {
    }
}
