/*
 * Shows one switch that reads and writes the tracker service's enabled flag; a toggle takes effect
 * at once, with no save step.
 */
package de.pellatec.epoche.israel.library.settings;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.Switch;

import de.pellatec.epoche.israel.MainApplication;
import de.pellatec.epoche.israel.R;
import de.pellatec.epoche.israel.analytics.TrackerService;
import de.pellatec.epoche.israel.utils.DpsActivity;

import javax.inject.Inject;

/**
 * The app's settings screen: the usage-tracking switch.
 */
public class SettingsActivity extends DpsActivity {
    @Inject TrackerService _trackerService;

    public SettingsActivity() {
        // Injection runs at construction, so _trackerService is set before onCreate; the
        // application graph must already exist when the activity is instantiated.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.settings_title);

        Switch trackingSwitch = new Switch(this);
        trackingSwitch.setText(R.string.usage_tracking);
        // The initial state is set before the listener is attached, so showing the screen never
        // calls setTrackerEnabled.
        trackingSwitch.setChecked(_trackerService.getTrackerEnabled());
        trackingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                _trackerService.setTrackerEnabled(isChecked);
            }
        });
        setContentView(trackingSwitch);
    }
}
