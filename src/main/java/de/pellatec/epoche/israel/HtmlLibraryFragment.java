/*
 * Library screen fragment that inflates a fixed layout and, on each resume, may ask the user to
 * opt into usage tracking. It pulls its three services from the application graph in its
 * constructor, so the application must already have been created.
 */
package de.pellatec.epoche.israel;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.pellatec.epoche.israel.analytics.TrackerServiceUtils;
import de.pellatec.epoche.israel.configuration.SettingsService;
import de.pellatec.epoche.israel.utils.PreferencesService;

import javax.inject.Inject;

public class HtmlLibraryFragment extends Fragment {
    
    @Inject PreferencesService _preferencesService;
    @Inject TrackerServiceUtils _trackerServiceUtils;
    @Inject SettingsService _settingsService;

    public HtmlLibraryFragment() {
        MainApplication.getApplication().getApplicationGraph().inject(this);
        // Retained, so the instance survives configuration changes instead of being rebuilt.
        setRetainInstance(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_html_library, container, false);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        
        // A null result, such as from an absent setting, means no prompt at all; the null check
        // below also keeps the unboxing from failing.
        Boolean showUsagePrompt = _settingsService.getBoolean("Analytics/ShowOptInDialog");
        if (showUsagePrompt != null) {
            // Only prompt while the user has not yet answered the usage tracking question
            if (showUsagePrompt && _preferencesService.getBoolean(R.string.usage_tracking_enabled_key) == null) {
                _trackerServiceUtils.showEnableUsageTrackerPrompt(getActivity());
            } 
        }
    }
}
