/*
 * Adds only its name, dialogService, so it activates with the default init JSON and logs every
 * action as unsupported.
 */
package de.pellatec.epoche.israel.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DialogApi extends JsApiService {
    @Inject
    DialogApi() {
    }

    @Override
    public String getName() {
        return "dialogService";
    }
}
