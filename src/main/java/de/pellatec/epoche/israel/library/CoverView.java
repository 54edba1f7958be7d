/*
 * Shows one folio in the grid and tracks it. setFolio requests the cover from the preview provider
 * and watches the folio's running download. The download's signals arrive off the UI thread and
 * are posted back to it before any view or field is touched. The text is rebuilt from _folio and
 * _download on every change, so each state change only needs to call showState. At most one cover
 * request and one download are held at a time; replacing either drops the old one's handlers or
 * releases its bitmap.
 */
package de.pellatec.epoche.israel.library;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import de.pellatec.epoche.israel.MainApplication;
import de.pellatec.epoche.israel.folioview.FolioActivity;
import de.pellatec.epoche.israel.image.RefCountedBitmap;
import de.pellatec.epoche.israel.library.model.LibraryModel;
import de.pellatec.epoche.israel.library.operation.FolioDownload;
import de.pellatec.epoche.israel.library.operation.FolioDownloadProgress;
import de.pellatec.epoche.israel.library.operation.Operation;
import de.pellatec.epoche.israel.library.preview.FolioPreviewProvider;
import de.pellatec.epoche.israel.library.preview.PreviewDescriptor;
import de.pellatec.epoche.israel.library.preview.PreviewLoadPriority;
import de.pellatec.epoche.israel.model.Folio;
import de.pellatec.epoche.israel.model.Orientation;
import de.pellatec.epoche.israel.signal.Signal;
import de.pellatec.epoche.israel.utils.concurrent.ThreadUtils;

import javax.inject.Inject;

/**
 * One cover of the library grid, three units wide and four high, showing the folio's cover image
 * once it has loaded. A tap opens a viewable folio in the reader and downloads any other; the last
 * line shows the state of the folio's download.
 */
public class CoverView extends TextView {
    /**
     * The width covers are loaded and cached at; the library gives the same to the provider.
     */
    public static final int PREVIEW_WIDTH = 300;

    private final PreviewLoadPriority.PreviewLoadPriorityGenerator _priorityGenerator;
    private final FolioPreviewProvider _previewProvider;
    private Folio _folio;
    private FolioPreviewProvider.RequestFuture _future;
    /**
     * The bitmap currently drawn as background; this view holds one reference to it until
     * showCover replaces it.
     */
    private RefCountedBitmap _cover;

    @Inject LibraryModel _libraryModel;
    @Inject ThreadUtils _threadUtils;

    private FolioDownload _download;
    /**
     * Set when the last watched download ended with a throwable. It is cleared on a new download
     * or another folio, and read only once _download is null.
     */
    private boolean _downloadFailed;

    /**
     * One shared runnable, so a progress event posts no new object. showState reads the newest
     * progress itself, so the dispatched value is not needed.
     */
    private final Runnable _showState = new Runnable() {
        @Override
        public void run() {
            showState();
        }
    };

    private final Signal.Handler<FolioDownloadProgress> _progressHandler = new Signal.Handler<FolioDownloadProgress>() {
        @Override
        public void onDispatch(FolioDownloadProgress progress) {
            _threadUtils.runOnUiThread(_showState);
        }
    };

    private final Signal.Handler<Operation<FolioDownloadProgress>> _downloadDoneHandler = new Signal.Handler<Operation<FolioDownloadProgress>>() {
        @Override
        public void onDispatch(final Operation<FolioDownloadProgress> download) {
            // Posted to the UI thread, where _download is compared and changed, so this check
            // cannot race with watch.
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    downloadEnded(download);
                }
            });
        }
    };

    public CoverView(Context context, PreviewLoadPriority.PreviewLoadPriorityGenerator priorityGenerator, FolioPreviewProvider previewProvider) {
        super(context);
        _priorityGenerator = priorityGenerator;
        _previewProvider = previewProvider;
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        MainApplication.getApplication().getApplicationGraph().inject(this);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_folio.isViewable()) {
                    getContext().startActivity(new Intent(getContext(), FolioActivity.class).putExtra("folioId", _folio.getId()));
                } else {
                    // A null result means the folio already has a state-changing operation, so the
                    // view keeps what it shows.
                    FolioDownload download = _libraryModel.downloadFolio(_folio);
                    if (download != null) {
                        _downloadFailed = false;
                        watch(download);
                    }
                }
            }
        });
    }

    public Folio getFolio() {
        return _folio;
    }

    /**
     * Null clears the cover. A cover given another folio drops its request for the old one.
     */
    public void setFolio(Folio folio) {
        // The same folio again keeps its cover request and its failure flag; only the download
        // watch below is refreshed.
        if (folio != _folio) {
            requestCover(folio);
            _downloadFailed = false;
        }
        _folio = folio;
        Operation<?> operation = folio == null ? null : folio.getCurrentStateChangingOperation();
        // Any other kind of operation, or none, clears the watch, so the state line falls back to
        // the folio's own flags.
        watch(operation instanceof FolioDownload ? (FolioDownload) operation : null);
        // A null folio leaves an invisible cover that still takes its place in the row.
        setVisibility(folio == null ? INVISIBLE : VISIBLE);
    }

    private void requestCover(Folio folio) {
        if (_future != null) {
            _future.cancel(false);
            _future = null;
        }
        // The grey background is shown until the new cover arrives, and the old bitmap is released
        // now.
        showCover(null);
        if (folio != null) {
            // The width is fixed at PREVIEW_WIDTH and the height at 0. Each request takes the next
            // value from the shared priority generator.
            _future = _previewProvider.getPreviewFuture(new PreviewDescriptor(folio, Orientation.PORTRAIT,
                    new PreviewDescriptor.Dimensions(PREVIEW_WIDTH, 0)), _priorityGenerator.next());
            _future.getDoneSignal().add(new Signal.Handler<FolioPreviewProvider.RequestFuture>() {
                @Override
                public void onDispatch(final FolioPreviewProvider.RequestFuture future) {
                    _threadUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onCoverLoaded(future);
                        }
                    });
                }
            });
            // The handler is added before submit, so a request that finishes at once is not
            // missed.
            _previewProvider.submit(_future);
        }
    }

    /**
     * Each result carries a reference of its own: a result for a dropped request is released.
     */
    private void onCoverLoaded(FolioPreviewProvider.RequestFuture future) {
        if (future.isCancelled()) {
            return;
        }
        RefCountedBitmap bitmap;
        try {
            bitmap = future.get();
        } catch (Exception e) {
            return;
        }
        if (bitmap != null) {
            // A result for an earlier request that arrives after the folio changed would otherwise
            // show the wrong cover.
            if (future == _future) {
                showCover(bitmap);
            } else {
                bitmap.release();
            }
        }
    }

    /**
     * The old bitmap is released only after it is no longer drawn.
     */
    private void showCover(RefCountedBitmap cover) {
        RefCountedBitmap old = _cover;
        _cover = cover;
        if (cover == null) {
            setBackgroundColor(Color.LTGRAY);
        } else {
            setBackground(new BitmapDrawable(getResources(), cover.getBitmap()));
        }
        if (old != null) {
            old.release();
        }
    }

    /**
     * A download that ended before its handlers were added is taken as ended at once.
     */
    private void watch(FolioDownload download) {
        // Handlers come off the old download first, so its late events no longer reach this view.
        if (_download != null) {
            _download.getProgressSignal().remove(_progressHandler);
            _download.getWorkDoneSignal().remove(_downloadDoneHandler);
        }
        _download = download;
        // Called before the handlers are added, so the text at once shows the new download's
        // state, or the folio's.
        showState();
        if (download != null) {
            download.getProgressSignal().add(_progressHandler);
            download.getWorkDoneSignal().addOnce(_downloadDoneHandler);
            // If the done signal fires between addOnce and this check, downloadEnded runs twice.
            // The identity check there turns the second call into nothing.
            if (download.isDone()) {
                downloadEnded(download);
            }
        }
    }

    private void downloadEnded(Operation<FolioDownloadProgress> download) {
        if (download == _download) {
            // Read before watch(null), which calls showState, so the line can already say Download
            // failed.
            _downloadFailed = download.getThrowable() != null;
            watch(null);
        }
    }

    private void showState() {
        setText(_folio == null ? "" : _folio.getMagazineTitle() + "\n" + _folio.getFolioNumber() + "\n" + state());
    }

    private String state() {
        if (_download != null) {
            FolioDownloadProgress progress = _download.getProgress();
            if (progress == null) {
                return "Waiting";
            }
            // At least 1, so an unknown or zero total cannot divide by zero. For example, 300 of
            // 1200 bytes gives Downloading 25%.
            long total = Math.max(1, progress.getTotalBytes());
            if (progress.getBytesDownloaded() < total) {
                return "Downloading " + progress.getBytesDownloaded() * 100 / total + "%";
            }
            return "Installing " + progress.getBytesExtracted() * 100 / total + "%";
        }
        return _folio.isViewable() ? "Downloaded" : _downloadFailed ? "Download failed" : "Not downloaded";
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always exactly four thirds of the given width; for example, 300 wide gives 400
        // high.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * 4 / 3, MeasureSpec.EXACTLY));
    }
}
