/*
 * Brings the server up first and stops it in finally, so a failure inside show never leaves the
 * port held. show builds LibraryActivity, waits for covers to reach the grid, and lays out the
 * whole window at a fixed pixel size. It then prints the visible texts and draws the same layout
 * into a PNG.
 */
package de.pellatec.epoche.israel;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.pellatec.epoche.israel.library.CoverGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.DistributionServer;

/**
 * The app's start: Android's part is played by Robolectric, which creates MainApplication and the
 * launcher LibraryActivity, with the distribution stand-in serving stubs/folios on the port the
 * settings name. Prints what the library screen shows and writes it to target/library.png.
 * Run with: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        // The folder path is relative to the working directory, so the run must start from the
        // project root.
        DistributionServer server = DistributionServer.start(new File("stubs/folios"), 8765);
        try {
            show();
        } finally {
            server.stop();
        }
    }

    private void show() throws Exception {
        // setup runs create, start, post-create, resume and visible, so the library has begun
        // loading before the wait below.
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        CoverGridView grid = (CoverGridView) activity.findViewById(R.id.cover_grid);
        // The library update runs in the background; its folios reach the grid on the main thread.
        for (long end = System.currentTimeMillis() + 10000; grid.getCount() == grid.getHeaderViewsCount()
                && System.currentTimeMillis() < end; Thread.sleep(20)) {
            // Runs what background work posted to the paused main looper. The loop ends once the
            // grid holds more items than its header views, or after ten seconds, and the screen is
            // captured either way.
            ShadowLooper.idleMainLooper();
        }
        View root = activity.getWindow().getDecorView();
        // Exactly 1080 by 1920 pixels, which is the configured 360 by 640 dp at xxhdpi's three
        // pixels per dp. Without measure and layout, the views would have no size and draw
        // nothing.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        System.out.println("Library screen:");
        print(root);
        // NATIVE graphics mode makes this draw produce real pixels; ARGB_8888 keeps full colour
        // and alpha.
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/library.png");
        OutputStream out = new FileOutputStream(png);
        try {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // Closed in finally so the file handle is released even when compression fails.
            out.close();
        }
        System.out.println("Screen written to " + png.getAbsolutePath());
    }

    /**
     * Walks the view tree depth first. A view that is not VISIBLE is skipped together with its
     * whole subtree.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty texts are printed, each on one line with newlines turned into spaces.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
