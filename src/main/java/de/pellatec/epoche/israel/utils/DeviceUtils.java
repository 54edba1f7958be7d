/*
 * Wraps device facts and orientation control for activities: the manifest's orientation lock, the
 * current orientation, a request built from a folio's supported orientations, a stable per-install
 * id, and name and version strings. The context is taken from the application on each call.
 */
package de.pellatec.epoche.israel.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import de.pellatec.epoche.israel.MainApplication;
import de.pellatec.epoche.israel.foliomodel.SupportedOrientations;
import de.pellatec.epoche.israel.model.Orientation;

import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DeviceUtils {
    @Inject
    public DeviceUtils() {
    }

    private static Context context() {
        return MainApplication.getAppContext();
    }

    /**
     * Requests the orientation that the manifest declares for the activity, if any.
     */
    public void setOrientationFromManifestLock(Activity activity) {
        try {
            ActivityInfo info = context().getPackageManager().getActivityInfo(activity.getComponentName(), 0);
            // An unspecified manifest orientation leaves the current request untouched.
            if (info.screenOrientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
                activity.setRequestedOrientation(info.screenOrientation);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Not declared: nothing is locked.
        }
    }

    public Orientation getCurrentOrientation() {
        // Any configuration other than landscape, including an undefined one, counts as portrait.
        return context().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
    }

    /**
     * With useSensor the device may show either side of the requested orientation.
     */
    public void setRequestedOrientation(Activity activity, SupportedOrientations orientations, boolean useSensor) {
        int requested;
        if (orientations == SupportedOrientations.PORTRAIT_ONLY) {
            // Example: PORTRAIT_ONLY with useSensor requests sensor portrait, which also allows
            // upside-down portrait; without it, fixed portrait.
            requested = useSensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (orientations == SupportedOrientations.LANDSCAPE_ONLY) {
            requested = useSensor ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            // BOTH, or any other value including null, lets the system choose.
            requested = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
        activity.setRequestedOrientation(requested);
    }

    /**
     * A random id made on first use and kept in the app's preferences.
     */
    public synchronized String getDeviceId() {
        SharedPreferences preferences = context().getSharedPreferences("device", Context.MODE_PRIVATE);
        String id = preferences.getString("deviceId", null);
        // Synchronized, so two first calls in parallel do not create and store two different ids.
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is stored before it is returned.
            preferences.edit().putString("deviceId", id).commit();
        }
        return id;
    }

    public String getDeviceName() {
        // Manufacturer and model joined by one space.
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public String getApplicationId() {
        return context().getPackageName();
    }

    public String getMarketingVersion() {
        try {
            return context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to MainApplication.VIEWER_VERSION if the package cannot be found.
            return MainApplication.VIEWER_VERSION.toString();
        }
    }
}
