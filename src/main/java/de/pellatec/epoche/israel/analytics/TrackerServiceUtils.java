/*
 * Shows the consent dialog for usage tracking and hands the user's answer to TrackerService.
 */
package de.pellatec.epoche.israel.analytics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import de.pellatec.epoche.israel.R;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class TrackerServiceUtils {
    private final TrackerService _trackerService;
    /**
     * This is the last dialog shown. It is kept only to detect one that is still on screen.
     */
    private AlertDialog _prompt;

    @Inject
    public TrackerServiceUtils(TrackerService trackerService) {
        _trackerService = trackerService;
    }

    /**
     * Asks whether usage may be tracked. Either answer is stored as the tracker's flag, which is
     * also the record that the question was answered.
     */
    public void showEnableUsageTrackerPrompt(Activity activity) {
        // A call while the dialog is showing does nothing, so repeated triggers do not stack
        // dialogs.
        if (_prompt != null && _prompt.isShowing()) {
            return;
        }
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the allow button gives true; the deny button gives false.
                _trackerService.setTrackerEnabled(which == DialogInterface.BUTTON_POSITIVE);
            }
        };
        // The dialog cannot be cancelled, so it closes only through one of the two buttons, and
        // each button records an answer.
        _prompt = new AlertDialog.Builder(activity)
                .setTitle(R.string.usage_tracking)
                .setMessage(R.string.usage_tracking_prompt)
                .setPositiveButton(R.string.usage_tracking_allow, answer)
                .setNegativeButton(R.string.usage_tracking_deny, answer)
                .setCancelable(false)
                .show();
    }
}
