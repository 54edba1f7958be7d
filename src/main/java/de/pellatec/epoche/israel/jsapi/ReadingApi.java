/*
 * Adds only its name, readingService, so it activates with the default init JSON and logs every
 * action as unsupported.
 */
package de.pellatec.epoche.israel.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ReadingApi extends JsApiService {
    @Inject
    ReadingApi() {
    }

    @Override
    public String getName() {
        return "readingService";
    }
}
