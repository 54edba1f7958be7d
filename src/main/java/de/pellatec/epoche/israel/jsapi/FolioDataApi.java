/*
 * Adds only its name, folioDataService, so it activates with the default init JSON and logs every
 * action as unsupported.
 */
package de.pellatec.epoche.israel.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FolioDataApi extends JsApiService {
    @Inject
    FolioDataApi() {
    }

    @Override
    public String getName() {
        return "folioDataService";
    }
}
