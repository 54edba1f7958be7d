/*
 * A stateless singleton the object graph injects. It keeps no fields for releaseResources to act
 * on.
 */
package de.pellatec.epoche.israel.content;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class RendererFactory {
    @Inject
    public RendererFactory() {
    }

    public void releaseResources() {
    }
}
