/*
 * Builds the reader's view for one folio, a FolioDrawerLayout holding an article WebView and a
 * table-of-contents list, and keeps both in step with the shared NavigationController and
 * FolioViewModel. A tap in the list goes to NavigationController.goToArticle, whose article-shown
 * signal comes back to showArticle. Parse signals from the view model refresh the list and, for
 * the current article, load its page. The constructor subscribes both handlers and onDestroy must
 * remove them, or the singletons keep calling and holding this controller.
 */
package de.pellatec.epoche.israel.folioview.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import de.pellatec.epoche.israel.InAppBrowserActivity;
import de.pellatec.epoche.israel.folioview.gesture.FolioViewGestureDetector;
import de.pellatec.epoche.israel.folioview.model.FolioViewModel;
import de.pellatec.epoche.israel.folioview.view.FolioDrawerLayout;
import de.pellatec.epoche.israel.jsapi.ReadingApiMediator;
import de.pellatec.epoche.israel.model.Article;
import de.pellatec.epoche.israel.model.Folio;
import de.pellatec.epoche.israel.signal.Signal;

import java.io.File;
import java.util.List;

/**
 * Shows the current article of a folio and lists its articles in the table of contents. An article
 * appears once the lazy parse has read it.
 */
public class FolioViewController {
    private final Folio _folio;
    private final Activity _activity;
    private final NavigationController _navigationController;
    private final FolioViewModel _viewModel;
    private final FolioViewGestureDetector _gestureDetector;
    private final ArrayAdapter<String> _tocAdapter;
    private final FolioDrawerLayout _view;

    /**
     * The index comes from NavigationController.show, which has already stored it as the folio's
     * scroll position.
     */
    private final Signal.Handler<Integer> _articleShownHandler = new Signal.Handler<Integer>() {
        @Override
        public void onDispatch(Integer index) {
            showArticle(index);
        }
    };

    /**
     * The parse signal arrives off the UI thread and from a view model shared by every folio, so
     * the work moves to the UI thread and parses of other folios are ignored by identity.
     */
    private final Signal.Handler<Article> _articleParsedHandler = new Signal.Handler<Article>() {
        @Override
        public void onDispatch(final Article article) {
            _activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (article.getFolio() == _folio) {
                        updateToc();
                        // The current article has no content file until it is parsed, so
                        // showArticle loaded nothing for it before and is retried now; other
                        // parsed articles only change their title in the list.
                        if (article.getIndex() == _navigationController.getCurrentArticleIndex()) {
                            showArticle(article.getIndex());
                        }
                    }
                }
            });
        }
    };

    public FolioViewController(Folio folio, Activity activity, NavigationController navigationController, FolioViewModel viewModel,
            FolioViewGestureDetector gestureDetector) {
        _folio = folio;
        _activity = activity;
        _navigationController = navigationController;
        _viewModel = viewModel;
        _gestureDetector = gestureDetector;

        ListView toc = new ListView(activity);
        _tocAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1);
        toc.setAdapter(_tocAdapter);
        // The list position equals the article index, because updateToc adds one row per article
        // in getArticles order.
        toc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // _view is read only on a click, by which time the constructor has assigned it.
                _view.closeDrawer(Gravity.LEFT);
                _navigationController.goToArticle(position);
            }
        });
        _view = new FolioDrawerLayout(activity, createArticleWebView(), toc);

        _navigationController.getArticleShownSignal().add(_articleShownHandler);
        _viewModel.getArticleParsedSignal().add(_articleParsedHandler);
        // The list and page are filled once for the state that exists now; later changes arrive
        // through the two handlers.
        updateToc();
        showArticle(_navigationController.getCurrentArticleIndex());
    }

    /**
     * The one place an article WebView is made. Its touches also go to the gesture detector, so
     * that taps reach the HUD, and its page reaches the app through a ReadingApiMediator. An http
     * or https link opens in the in-app browser; any other link, such as the folio's own file:
     * pages, loads in the article view.
     */
    private WebView createArticleWebView() {
        WebView webView = new WebView(_activity);
        // Needed for the file: URIs that showArticle loads.
        webView.getSettings().setAllowFileAccess(true);
        // Not stored: the mediator adds itself to the WebView as a JavaScript interface, so the
        // WebView keeps it reachable.
        new ReadingApiMediator(webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // A URL without a scheme gives a null scheme, which matches neither test, so it
                // stays in the WebView.
                if (!"http".equalsIgnoreCase(uri.getScheme()) && !"https".equalsIgnoreCase(uri.getScheme())) {
                    // Returning false lets the WebView load the URL itself.
                    return false;
                }
                _activity.startActivity(new Intent(_activity, InAppBrowserActivity.class).setData(uri));
                return true;
            }
        });
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                _gestureDetector.onTouchEvent(event);
                // Returning false leaves the touch to the WebView too, so scrolling and links keep
                // working while the detector watches.
                return false;
            }
        });
        return webView;
    }

    public FolioDrawerLayout getView() {
        return _view;
    }

    public void onDestroy() {
        _navigationController.getArticleShownSignal().remove(_articleShownHandler);
        _viewModel.getArticleParsedSignal().remove(_articleParsedHandler);
        _view.getArticleView().destroy();
    }

    /**
     * An article not parsed yet is listed by its id.
     */
    private void updateToc() {
        // The list is rebuilt whole on each call, so it never keeps stale or duplicate rows.
        _tocAdapter.clear();
        for (Article article : _folio.getArticles()) {
            _tocAdapter.add(article.getTitle() != null ? article.getTitle() : article.getId());
        }
    }

    /**
     * Nothing is loaded for an article that is not parsed yet.
     */
    private void showArticle(int index) {
        List<Article> articles = _folio.getArticles();
        // Out-of-range indexes are ignored; getCurrentArticleIndex gives -1 for a right-bound
        // folio with no articles at its beginning.
        if (index >= 0 && index < articles.size()) {
            File content = articles.get(index).getContentFile();
            if (content != null) {
                _view.getArticleView().loadUrl(Uri.fromFile(content).toString());
            }
        }
    }
}
