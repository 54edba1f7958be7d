/*
 * Tests the native library screen end to end under Robolectric. A DistributionServer serves folio
 * directories on port 8765 while LibraryActivity loads them. Assertions poll the cover grid,
 * idling the main looper, until it shows the expected ids in order or ten seconds pass. folio
 * writes each catalogue directory, shown reads ids back row by row from the grid's wrapped
 * adapter, and stopServer stops whatever server a test started.
 */
package de.pellatec.epoche.israel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;

import de.pellatec.epoche.israel.library.CoverAdapter;
import de.pellatec.epoche.israel.library.CoverGridView;
import de.pellatec.epoche.israel.library.CoverGroup;
import de.pellatec.epoche.israel.library.CoverView;
import de.pellatec.epoche.israel.library.EntitlementBannerView;
import de.pellatec.epoche.israel.library.model.LibraryModel;
import de.pellatec.epoche.israel.library.model.LibraryViewModel;
import de.pellatec.epoche.israel.library.operation.LibraryUpdate;
import de.pellatec.epoche.israel.model.Article;
import de.pellatec.epoche.israel.model.Folio;

import java.io.File;
import java.lang.ref.WeakReference;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.DistributionServer;

@RunWith(RobolectricTestRunner.class)
public class NativeLibraryFragmentTest {
    @Rule
    public TemporaryFolder _temp = new TemporaryFolder();

    private DistributionServer _server;

    @After
    public void stopServer() {
        // Null for the tests that start no server.
        if (_server != null) {
            _server.stop();
        }
    }

    @Test
    public void updateFillsTheGridInTheViewModelsOrderUnderTheBanner() throws Exception {
        // In the expected order, the two undated folios come first, by title, then dated ones
        // newest first. "alpha 1" comes ahead of "Alpha 2" despite its lower-case title, and the
        // stage copy ahead of the plain one. "unbuyable", neither free, priced nor stored, is left
        // out.
        File folios = _temp.newFolder("folios");
        folio(folios, "zeta", "Zeta 1", "", "free=true");
        folio(folios, "eta", "Eta 1", "", "free=true");
        folio(folios, "alpha2", "Alpha 2", "2026-12-01", "free=true");
        folio(folios, "alpha1", "alpha 1", "2026-12-01", "free=true");
        folio(folios, "alpha2-stage", "Alpha 2", "2026-12-01", "free=true\nstage=true");
        folio(folios, "priced", "Beta 1", "2026-11-01", "price=1.99");
        folio(folios, "unbuyable", "Gamma 1", "2026-10-01", "");
        folio(folios, "downloaded", "Omega 1", "2026-09-01", "");
        // Stored before the start, as a download leaves it: viewable keeps it in the grid.
        Folio stored = new Folio("downloaded");
        // setViewable accepts only the key that this folio itself hands out, here for a
        // LibraryUpdate as the owner.
        stored.setViewable(stored.getKeyForOwnedOperation(new LibraryUpdate()), true);
        // The later check of "a1" shows that the update keeps the articles of a folio already
        // stored.
        stored.addArticle(new Article(stored, "a1", 0, folios));
        // Persisted before the server and the activity start, so the first library load already
        // finds it.
        stored.persist();
        // Started only after every directory is written, so the first fetch sees all eight folios.
        _server = DistributionServer.start(folios, 8765);

        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        assertShows(activity, "eta", "zeta", "alpha1", "alpha2-stage", "alpha2", "priced", "downloaded");
        // Reads the folio back by id from the graph's LibraryModel once the grid has settled.
        assertEquals("a1", MainApplication.getApplication().getApplicationGraph().get(LibraryModel.class).getFolios().get("downloaded").getArticles().get(0).getId());
        View banner = activity.findViewById(R.id.entitlement_banner);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner's first child must be a WebView, and shadowOf reports what it last loaded
        // without any network.
        assertEquals(EntitlementBannerView.BANNER_URL, shadowOf((WebView) ((ViewGroup) banner).getChildAt(0)).getLastLoadedUrl());
    }

    @Test
    public void searchNarrowsTheGridOutlivesTheScreenAndClearingRestoresIt() throws Exception {
        // The stub catalogue has three folios, and the search "garden" must narrow them to
        // folio-102.
        _server = DistributionServer.start(new File("stubs/folios"), 8765);
        ActivityController<LibraryActivity> left = Robolectric.buildActivity(LibraryActivity.class).setup();
        assertShows(left.get(), "folio-103", "folio-102", "folio-101");
        ((EditText) left.get().findViewById(R.id.library_search)).setText("garden");
        assertShows(left.get(), "folio-102");
        left.get().onBackPressed();
        // The second activity is built without any saved state, so the query it shows can only
        // come from something that outlives this screen.
        left.pause().stop().destroy();

        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        EditText search = (EditText) activity.findViewById(R.id.library_search);
        assertEquals("garden", search.getText().toString());
        assertShows(activity, "folio-102");
        search.setText("");
        // Clearing the text brings all three back in their original order.
        assertShows(activity, "folio-103", "folio-102", "folio-101");
    }

    @Test
    public void aClosedLibraryScreenIsReleased() throws Exception {
        ActivityController<LibraryActivity> closed = Robolectric.buildActivity(LibraryActivity.class).setup();
        // Only weak references to the old grid and activity are kept, so once the controller is
        // dropped nothing in the test itself keeps them.
        WeakReference<View> grid = new WeakReference<View>(closed.get().findViewById(R.id.cover_grid));
        WeakReference<LibraryActivity> activity = new WeakReference<LibraryActivity>(closed.get());
        closed.get().finish();
        closed.pause().stop().destroy();
        // The controller holds the activity strongly; without this it alone would keep it
        // reachable.
        closed = null;
        // The old screen must become collectable even while a new one is running.
        Robolectric.buildActivity(LibraryActivity.class).setup();
        // Up to fifty rounds of gc, looper idling and a 20 ms sleep. System.gc is only a request,
        // hence the repeats.
        for (int i = 0; (grid.get() != null || activity.get() != null) && i < 50; i++) {
            System.gc();
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertNull(grid.get());
        assertNull(activity.get());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void coversShowTheirImages() throws Exception {
        _server = DistributionServer.start(new File("stubs/folios"), 8765);
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        assertShows(activity, "folio-103", "folio-102", "folio-101");
        CoverGridView grid = (CoverGridView) activity.findViewById(R.id.cover_grid);
        // Positions 0 and 1 are header views, so position 2 is the first row of covers, and
        // getCoverView(0) is its first cover. getView builds a fresh group, so the loop watches
        // this instance's background.
        CoverView cover = ((CoverGroup) ((HeaderViewListAdapter) grid.getAdapter()).getView(2, null, grid)).getCoverView(0);
        // Waits up to ten seconds for the image load to set a BitmapDrawable background.
        for (long end = System.currentTimeMillis() + 10000; !(cover.getBackground() instanceof BitmapDrawable) && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        // NATIVE graphics mode gives real bitmap pixels, so pixel (1, 1) can be checked against
        // the served image's colour.
        assertEquals(Color.rgb(40, 70, 200), ((BitmapDrawable) cover.getBackground()).getBitmap().getPixel(1, 1));
    }

    @Test
    public void columnsFollowTheWidthAndOrientation() {
        LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
        CoverGridView grid = (CoverGridView) activity.findViewById(R.id.cover_grid);
        // An empty folio list and a null third argument are enough, since only the column count is
        // read.
        CoverAdapter adapter = new CoverAdapter(activity, MainApplication.getApplication().getApplicationGraph().get(LibraryViewModel.class),
                null, new ArrayList<Folio>());
        grid.setAdapter(adapter);
        // 290 dp gives one column and 540 dp three in portrait, while the landscape qualifier
        // raises 540 dp to four.
        assertEquals(1, columns(grid, adapter, 290));
        assertEquals(3, columns(grid, adapter, 540));
        RuntimeEnvironment.setQualifiers("+land");
        assertEquals(4, columns(grid, adapter, 540));
    }

    private static int columns(CoverGridView grid, CoverAdapter adapter, int dp) {
        // Converts dp to pixels with the horizontal dpi over 160; for example, 540 dp at an xdpi
        // of 480 is 1620 px. The height is a fixed 1000 px.
        grid.measure(MeasureSpec.makeMeasureSpec(Math.round(dp * grid.getResources().getDisplayMetrics().xdpi / 160), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY));
        // The grid's measure decides the column count, which each CoverGroup from getView reports.
        return ((CoverGroup) adapter.getView(0, null, grid)).getNumColumns();
    }

    private static void folio(File folios, String id, String titleAndNumber, String date, String catalogue) throws Exception {
        // Writes one folio directory. titleAndNumber is split at spaces, and only the first two
        // pieces are used: "Alpha 2" gives title Alpha and number 2.
        File folio = new File(folios, id);
        folio.mkdir();
        String[] parts = titleAndNumber.split(" ");
        // Every folio gets version 1.7, and an empty date still writes an empty date element.
        Files.writeString(new File(folio, "Folio.xml").toPath(), "<folio id=\"" + id + "\" version=\"1.7\"><title>" + parts[0]
                + "</title><number>" + parts[1] + "</number><date>" + date + "</date></folio>");
        // The catalogue text is written as given; an empty string leaves a file with no properties
        // at all.
        Files.writeString(new File(folio, "catalogue.properties").toPath(), catalogue);
    }

    /**
     * Waits for the library to show the folios, in the order given.
     */
    private static void assertShows(LibraryActivity activity, String... ids) throws InterruptedException {
        List<String> expected = Arrays.asList(ids);
        // Polls every 20 ms, idling the main looper so posted updates reach the grid. After ten
        // seconds the final assertEquals reports the difference.
        for (long end = System.currentTimeMillis() + 10000; !expected.equals(shown(activity)) && System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
        }
        assertEquals(expected, shown(activity));
    }

    private static List<String> shown(LibraryActivity activity) {
        CoverGridView grid = (CoverGridView) activity.findViewById(R.id.cover_grid);
        // The wrapped adapter holds only cover rows, so the header views are never visited.
        Adapter adapter = ((HeaderViewListAdapter) grid.getAdapter()).getWrappedAdapter();
        List<String> ids = new ArrayList<String>();
        for (int row = 0; row < adapter.getCount(); row++) {
            CoverGroup group = (CoverGroup) adapter.getView(row, null, grid);
            for (int column = 0; column < group.getNumColumns(); column++) {
                // Columns without a folio, as at the end of a short last row, are skipped.
                Folio folio = group.getCoverView(column).getFolio();
                if (folio != null) {
                    ids.add(folio.getId());
                }
            }
        }
        return ids;
    }
}
