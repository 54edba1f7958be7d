/*
 * Robolectric tests of folio downloads. The first test runs the stub distribution server on port
 * 8765, finds cover views in the library grid by polling its adapter, and watches the
 * OperationManager's add signal so that each FolioDownload's removed signal records finished
 * downloads in order. The second binds a socket on the same port that never answers, so the first
 * download hangs while later ones wait behind it in the queue. Both tests wait with waitFor, which
 * idles the main looper.
 */
package de.pellatec.epoche.israel.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;

import dagger.ObjectGraph;
import de.pellatec.epoche.israel.LibraryActivity;
import de.pellatec.epoche.israel.MainApplication;
import de.pellatec.epoche.israel.R;
import de.pellatec.epoche.israel.folioview.FolioActivity;
import de.pellatec.epoche.israel.library.model.LibraryModel;
import de.pellatec.epoche.israel.library.operation.DownloadManager;
import de.pellatec.epoche.israel.library.operation.FolioDownload;
import de.pellatec.epoche.israel.library.operation.FolioDownloadProgress;
import de.pellatec.epoche.israel.library.operation.Operation;
import de.pellatec.epoche.israel.library.operation.OperationManager;
import de.pellatec.epoche.israel.model.Folio;
import de.pellatec.epoche.israel.persistence.PersistenceManager;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.DistributionServer;

@RunWith(RobolectricTestRunner.class)
public class FolioDownloadTest {
    /**
     * The graph of the current test's application, so objects fetched here are the activity's
     * singletons.
     */
    private static ObjectGraph graph() {
        return MainApplication.getApplication().getApplicationGraph();
    }

    @Test
    public void tapDownloadsAFreeFolioAndRefusesAPaidOneSignedOutThenATapOpensTheReader() throws Exception {
        DistributionServer server = DistributionServer.start(new File("stubs/folios"), 8765);
        try {
            // Copy-on-write because removed signals may fire off the test thread while the list is
            // read.
            final List<Operation<FolioDownloadProgress>> removed = new CopyOnWriteArrayList<Operation<FolioDownloadProgress>>();
            graph().get(OperationManager.class).getCurrentOperations().getAddSignal().add(added -> {
                // Only the first operation of each added batch is inspected.
                if (added.get(0) instanceof FolioDownload) {
                    ((FolioDownload) added.get(0)).getRemovedSignal().add(removed::add);
                }
            });
            LibraryActivity activity = Robolectric.buildActivity(LibraryActivity.class).setup().get();
            CoverView free = cover(activity, "folio-101");
            CoverView paid = cover(activity, "folio-102");
            // Clicking a cover that is not downloaded starts its download; the paid folio's
            // download must fail while the user is signed out.
            free.performClick();
            paid.performClick();
            // Each cover's text ends with a status line after a newline.
            waitFor(() -> removed.size() == 2 && free.getText().toString().endsWith("\nDownloaded")
                    && paid.getText().toString().endsWith("\nDownload failed"));

            // The free folio was clicked first and downloads run one at a time, so its download is
            // removed first.
            Operation<FolioDownloadProgress> download = removed.get(0);
            assertNull(download.getThrowable());
            FolioDownloadProgress progress = download.getProgress();
            assertTrue(progress.getTotalBytes() > 0);
            // All three counters must reach the total, so downloading, validation and extraction
            // each covered every byte.
            assertEquals(progress.getTotalBytes(), progress.getBytesDownloaded());
            assertEquals(progress.getTotalBytes(), progress.getBytesValidated());
            assertEquals(progress.getTotalBytes(), progress.getBytesExtracted());
            Folio folio = free.getFolio();
            assertTrue(folio.isViewable() && folio.isInstalled() && folio.getArticles().get(2).isInstalled());
            assertNull(folio.getCurrentStateChangingOperation());
            PersistenceManager persistence = graph().get(PersistenceManager.class);
            assertTrue(persistence.getFolioDao().queryForId("folio-101").isViewable());
            // Three article rows are stored, all from the one folio that downloaded.
            assertEquals(3, persistence.getArticleDao().countOf());
            // The paid folio's failure carries the server's 401 status.
            assertTrue(removed.get(1).getThrowable().getMessage().startsWith("HTTP 401"));
            assertFalse(paid.getFolio().isViewable());

            // A click on a downloaded cover opens the reader with the folio id instead of
            // downloading again.
            free.performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(FolioActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("folio-101", intent.getStringExtra("folioId"));
            FolioActivity reader = Robolectric.buildActivity(FolioActivity.class, intent).setup().get();
            assertFalse(reader.isFinishing());
            // The reader parses the first article in the background.
            waitFor(() -> folio.getArticles().get(0).isParsed());
        } finally {
            server.stop();
        }
    }

    /**
     * A listening socket that never answers holds the first download.
     */
    @Test
    public void downloadsRunOneAtATimeAndClearingTheQueueDropsTheWaitingOnes() throws Exception {
        ServerSocket silent = new ServerSocket();
        // Address reuse lets the port be bound right after an earlier server released it.
        silent.setReuseAddress(true);
        silent.bind(new InetSocketAddress(8765));
        LibraryModel model = graph().get(LibraryModel.class);
        FolioDownload[] downloads = new FolioDownload[4];
        try {
            for (int i = 0; i < 3; i++) {
                // Each folio is queued for download; only the first starts, and it then blocks on
                // the silent socket.
                downloads[i] = model.downloadFolio(new Folio("f" + i));
            }
            assertTrue(downloads[0].isStarted());
            assertFalse(downloads[1].isStarted() || downloads[2].isStarted());

            // Cancels the waiting downloads and leaves the running one alone.
            graph().get(DownloadManager.class).clearDownloadQueueExceptTop();
            waitFor(() -> downloads[1].isDone() && downloads[2].isDone());
            assertTrue(downloads[1].isCancelled() && downloads[2].isCancelled());
            // A cancelled download clears its folio's state-changing operation.
            assertNull(downloads[2].getFolio().getCurrentStateChangingOperation());
            assertFalse(downloads[0].isDone() || downloads[0].isCancelled());

            downloads[3] = model.downloadFolio(new Folio("f3"));
            // A new download still waits behind the blocked first one.
            assertFalse(downloads[3].isStarted());
        } finally {
            // Closing the socket ends the first download, after which the queued f3 runs until it
            // is done, whether it succeeds or fails.
            silent.close();
        }
        waitFor(() -> downloads[3].isDone());
        assertTrue(downloads[0].isDone());
    }

    private static CoverView cover(LibraryActivity activity, String id) throws Exception {
        CoverGridView grid = (CoverGridView) activity.findViewById(R.id.cover_grid);
        // Retries for up to ten seconds, idling the looper each time, because covers appear only
        // once the grid has been filled.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            ShadowLooper.idleMainLooper();
            Adapter adapter = ((HeaderViewListAdapter) grid.getAdapter()).getWrappedAdapter();
            for (int row = 0; row < adapter.getCount(); row++) {
                // Each adapter row is a CoverGroup with several cover columns; a column without a
                // folio is skipped.
                CoverGroup group = (CoverGroup) adapter.getView(row, null, grid);
                for (int column = 0; column < group.getNumColumns(); column++) {
                    Folio folio = group.getCoverView(column).getFolio();
                    if (folio != null && folio.getId().equals(id)) {
                        return group.getCoverView(column);
                    }
                }
            }
        }
        throw new AssertionError(id + " is not shown");
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Checks every 10 ms and fails with "Timed out" once ten seconds have passed.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(10)) {
            assertTrue("Timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
        }
    }
}
