/*
 * Adds only its name, transactionService, so it activates with the default init JSON and logs
 * every action as unsupported.
 */
package de.pellatec.epoche.israel.jsapi;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TransactionApi extends JsApiService {
    @Inject
    TransactionApi() {
    }

    @Override
    public String getName() {
        return "transactionService";
    }
}
