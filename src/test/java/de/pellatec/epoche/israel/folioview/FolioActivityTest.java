/*
 * Robolectric tests of FolioActivity, the reader, which is opened with an Intent extra "folio_dir"
 * pointing at a folio directory from stubs/folios or at a temporary copy. The helpers take the
 * FolioDrawerLayout from the content view and read the article WebView and the table-of-contents
 * ListView from it. Parsing finishes in the background, so waitFor polls while it drains the main
 * looper. The tests cover navigation with the back item and the saved reading position, link
 * handling, taps that show and hide the action bar, folios that fail to load and the start article
 * of folio-103, and they also run ArticleParse directly to check its log line.
 */
package de.pellatec.epoche.israel.folioview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import de.pellatec.epoche.israel.InAppBrowserActivity;
import de.pellatec.epoche.israel.LibraryActivity;
import de.pellatec.epoche.israel.MainApplication;
import de.pellatec.epoche.israel.R;
import de.pellatec.epoche.israel.folioview.view.FolioDrawerLayout;
import de.pellatec.epoche.israel.jsapi.JsApiMediator;
import de.pellatec.epoche.israel.jsapi.ReadingApiMediator;
import de.pellatec.epoche.israel.library.operation.ArticleParse;
import de.pellatec.epoche.israel.model.Article;
import de.pellatec.epoche.israel.model.Folio;
import de.pellatec.epoche.israel.persistence.PersistenceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

@RunWith(RobolectricTestRunner.class)
public class FolioActivityTest {
    /**
     * A shared stub that is only read; tests that must damage a folio work on copyOf101 instead.
     */
    private static final File FOLIO_101 = new File("stubs/folios/folio-101");

    @Rule
    public TemporaryFolder _temp = new TemporaryFolder();

    private static ActivityController<FolioActivity> reader(File dir) {
        // Only builds the controller; callers choose create() or setup() depending on how far the
        // lifecycle must go.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FolioActivity.class).putExtra("folio_dir", dir.getAbsolutePath());
        return Robolectric.buildActivity(FolioActivity.class, intent);
    }

    /**
     * Polls every 5 ms and idles the main looper between checks; it fails as soon as the
     * ten-second limit has passed.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }

    private static FolioDrawerLayout root(FolioActivity activity) {
        // The drawer layout is the first child of the activity's content view.
        return (FolioDrawerLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    private static String shownUrl(FolioActivity activity) {
        // Null until the reader has loaded an article into the WebView.
        return shadowOf(root(activity).getArticleView()).getLastLoadedUrl();
    }

    private File copyOf101() throws Exception {
        // Each call copies into a fresh folder, so several damaged copies can coexist in one test.
        Path target = _temp.newFolder().toPath().resolve("folio");
        try (Stream<Path> paths = Files.walk(FOLIO_101.toPath())) {
            // Files.walk yields a directory before its contents, so each directory is created
            // before the files inside it are copied; the root itself maps to target.
            for (Path path : (Iterable<Path>) paths::iterator) {
                Files.copy(path, target.resolve(FOLIO_101.toPath().relativize(path).toString()));
            }
        }
        return target.toFile();
    }

    private static void tap(FolioActivity activity) {
        // A down and an up event 50 ms apart at the same point form a single tap.
        long t = SystemClock.uptimeMillis();
        root(activity).getArticleView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
        root(activity).getArticleView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 200, 0));
        // Advancing the clock 400 ms lets delayed handling of the tap run before the action bar is
        // checked.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    @Test
    public void folioDirOpensTheFirstArticleAndTheTocGoesToAnotherAndBack() throws Exception {
        ActivityController<FolioActivity> controller = reader(FOLIO_101).setup();
        final FolioActivity activity = controller.get();
        final ListView toc = root(activity).getTocView();
        // The table of contents fills asynchronously; three entries with the last title in place
        // mean it is complete.
        waitFor(() -> toc.getCount() == 3 && "What's On".equals(toc.getItemAtPosition(2)));
        assertEquals("The New Harbour", toc.getItemAtPosition(0));
        assertTrue(shownUrl(activity).endsWith("/folio-101/cover-story/index.html"));
        // The article view exposes a ReadingApiMediator under the bridge name that pages call.
        assertTrue(shadowOf(root(activity).getArticleView()).getJavascriptInterface(JsApiMediator.JAVASCRIPT_INTERFACE) instanceof ReadingApiMediator);
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        MenuItem back = menu.findItem(R.id.menu_back);
        // Back stays hidden while the reader is still on its first article.
        assertFalse(back.isVisible());

        // Choosing entry 2 shows that article and makes back visible.
        toc.performItemClick(null, 2, 2);
        assertTrue(shownUrl(activity).endsWith("/listings/index.html"));
        assertTrue(back.isVisible());

        // Pausing saves the reading position; the stored folio's focus index must become 2, the
        // entry just chosen.
        controller.pause();
        final PersistenceManager persistence = MainApplication.getApplication().getApplicationGraph().get(PersistenceManager.class);
        waitFor(() -> {
            Folio stored = persistence.getFolioDao().queryForId("folio-101");
            return stored != null && stored.getScrollPosition().getFocusIndex() == 2;
        });
        controller.resume();

        // Back returns to the first article and hides itself again.
        activity.onOptionsItemSelected(back);
        assertTrue(shownUrl(activity).endsWith("/cover-story/index.html"));
        assertFalse(back.isVisible());
    }

    @Test
    public void anHttpLinkOpensTheInAppBrowserAndAFileLinkStaysInTheArticle() throws Exception {
        FolioActivity activity = reader(FOLIO_101).setup().get();
        WebView article = root(activity).getArticleView();
        WebViewClient client = shadowOf(article).getWebViewClient();
        // An https link is taken over (true) and handed to InAppBrowserActivity with the URL as
        // the Intent data.
        assertTrue(client.shouldOverrideUrlLoading(article, "https://example.com/harbour.html"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(InAppBrowserActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://example.com/harbour.html", started.getDataString());

        // A file link inside the folio returns false, so the WebView loads it itself and no
        // activity is started.
        assertFalse(client.shouldOverrideUrlLoading(article, "file://" + new File(FOLIO_101, "interview/index.html").getAbsolutePath()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void singleTapTogglesTheHudAndHomeOpensTheLibrary() throws Exception {
        FolioActivity activity = reader(FOLIO_101).setup().get();
        // The action bar starts hidden, and each tap toggles it.
        assertFalse(activity.getActionBar().isShowing());
        tap(activity);
        assertTrue(activity.getActionBar().isShowing());
        tap(activity);
        assertFalse(activity.getActionBar().isShowing());
        tap(activity);
        // The third tap shows the bar again, and five idle seconds must let it hide by itself.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertFalse(activity.getActionBar().isShowing());

        // Home starts the library with FLAG_ACTIVITY_REORDER_TO_FRONT and finishes the reader.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LibraryActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unreadableFoliosFinishTheReader() throws Exception {
        File tooOld = copyOf101();
        File xml = new File(tooOld, "Folio.xml");
        // Only the version attribute changes, so the rejection comes from that value alone.
        Files.write(xml.toPath(), new String(Files.readAllBytes(xml.toPath()), "UTF-8").replace("version=\"1.7\"", "version=\"1.6\"").getBytes("UTF-8"));
        File malformed = copyOf101();
        Files.write(new File(malformed, "Folio.xml").toPath(), "<folio id=\"x\"".getBytes("UTF-8"));
        // A missing directory, a changed version or a truncated top-level Folio.xml must each
        // finish the reader already during create().
        for (File dir : Arrays.asList(new File(_temp.getRoot(), "missing"), tooOld, malformed)) {
            assertTrue(dir.toString(), reader(dir).create().get().isFinishing());
        }

        File articleMissing = copyOf101();
        Files.delete(new File(articleMissing, "interview/Folio.xml").toPath());
        File articleMalformed = copyOf101();
        Files.write(new File(articleMalformed, "listings/Folio.xml").toPath(), "<article>".getBytes("UTF-8"));
        // A broken article descriptor only shows up when that article is parsed in the background,
        // so these cases poll for finishing and for the load-error toast.
        for (File dir : Arrays.asList(articleMissing, articleMalformed)) {
            final FolioActivity activity = reader(dir).setup().get();
            waitFor(() -> activity.isFinishing());
            waitFor(() -> activity.getString(R.string.folioLoadError).equals(ShadowToast.getTextOfLatestToast()));
            // Clears the toast so the next folio's check cannot pass on the previous folio's
            // message.
            ShadowToast.reset();
        }
    }

    @Test
    public void rightBoundFolioAtItsBeginningStartsAtItsLastArticle() throws Exception {
        ActivityController<FolioActivity> controller = reader(new File("stubs/folios/folio-103"));
        final List<String> parsed = Collections.synchronizedList(new ArrayList<String>());
        // The listener is added before setup() so that no parse event is missed, and the list is
        // synchronized because the listener may be called off the main thread.
        controller.get()._viewModel.getArticleParsedSignal().add(article -> parsed.add(article.getId()));
        final FolioActivity activity = controller.setup().get();
        waitFor(() -> parsed.size() == 2 && shownUrl(activity) != null);
        // Parsing and the first article shown both start with lab-notes, before comets.
        assertEquals(Arrays.asList("lab-notes", "comets"), parsed);
        assertTrue(shownUrl(activity).endsWith("/lab-notes/index.html"));
    }

    @Test
    public void articleParseWithoutFolioXmlEndsWithFileNotFoundAndLogsItsEvent() throws Exception {
        Folio folio = new Folio("folio-9");
        folio.addArticle(new Article(folio, "empty", 0, _temp.newFolder()));
        ArticleParse parse = new ArticleParse(folio.getArticles().get(0), false);
        // Runnable::run executes the parse on the calling thread, so its outcome is ready when
        // start returns.
        parse.start(Runnable::run);
        assertTrue(parse.getThrowable() instanceof FileNotFoundException);
        boolean logged = false;
        // Passes if any INFO log line names the issue, the event type, the reason and the article
        // id.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= item.type == Log.INFO && item.msg.contains("issueId=folio-9") && item.msg.contains("VIEWER_ARTICLE_ERROR")
                    && item.msg.contains("MISSING_DATA") && item.msg.contains("articleId=empty");
        }
        assertTrue(logged);
    }
}
