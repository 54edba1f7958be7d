package de.pellatec.epoche.israel.purchasing;

import de.pellatec.epoche.israel.utils.DpsActivity;

/**
 * Base of activities from which issues can be bought.
 */
public class PurchasingActivity extends DpsActivity {
}
