/*
 * Application subclass that builds the Dagger object graph at startup. It exposes the context, the
 * application, the graph and the current activity through static accessors used across the app.
 */
package de.pellatec.epoche.israel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import dagger.ObjectGraph;

import de.pellatec.epoche.israel.debug.log.DpsLog;
import de.pellatec.epoche.israel.debug.log.DpsLogCategory;
import de.pellatec.epoche.israel.persistence.UpgradeHelper;
import de.pellatec.epoche.israel.utils.Version;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application {
    public static final Version VIEWER_VERSION = new Version(32, 5, 6);
    public static final Version MINIMUM_PARSEABLE_FORMAT_VERSION = new Version(1, 7);

    private ObjectGraph _graph;
    private static Context _context;
    private static MainApplication _application;
    private static Activity _currentActivity;

    @Override
    public void onCreate() {
        // Statics are set before init, so code run during graph creation or the upgrade step can
        // already call getAppContext and getApplication.
        _context = getApplicationContext();
        _application = this;
        init();
        super.onCreate();
    }

    protected void init() {
        _graph = ObjectGraph.create(getModules().toArray());
        // Fills the static injected fields of classes the modules declare for static injection.
        _graph.injectStatics();
        // Runs the upgrade synchronously during startup, before super.onCreate.
        getApplicationGraph().get(UpgradeHelper.class).upgradeViewer();
    }

    /**
     * Protected so a subclass can supply different modules; this default passes a single
     * ApplicationModule.
     */
    protected List<Object> getModules() {
        return Arrays.<Object> asList(new ApplicationModule(this));
    }

    public static Context getAppContext() {
        return _context;
    }

    /**
     * Null until setCurrentActivity is first called.
     */
    public static Activity getCurrentActivity() {
        return _currentActivity;
    }

    public static void setCurrentActivity(Activity activity) {
        DpsLog.d(DpsLogCategory.ACTIVITY, "MainApplication.setCurrentActivity(): %s", activity);
        _currentActivity = activity;
    }

    public static MainApplication getApplication() {
        return _application;
    }

    public static String getResourceString(int resourceStringId) {
        return getAppContext().getResources().getString(resourceStringId);
    }

    public ObjectGraph getApplicationGraph() {
        return _graph;
    }
}
