package de.pellatec.epoche.israel.library.settings;

import de.pellatec.epoche.israel.utils.DpsActivity;

/**
 * The app's settings screen.
 */
public class SettingsActivity extends DpsActivity {
}
