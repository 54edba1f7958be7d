package de.pellatec.epoche.israel.library;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import de.pellatec.epoche.israel.MainApplication;
import de.pellatec.epoche.israel.folioview.FolioActivity;
import de.pellatec.epoche.israel.library.model.LibraryModel;
import de.pellatec.epoche.israel.library.operation.FolioDownload;
import de.pellatec.epoche.israel.library.operation.FolioDownloadProgress;
import de.pellatec.epoche.israel.library.operation.Operation;
import de.pellatec.epoche.israel.model.Folio;
import de.pellatec.epoche.israel.signal.Signal;
import de.pellatec.epoche.israel.utils.concurrent.ThreadUtils;

import javax.inject.Inject;

/**
 * One cover of the library grid, three units wide and four high. A tap opens a viewable folio in
 * the reader and downloads any other; the last line shows the state of the folio's download.
 */
public class CoverView extends TextView {
    @Inject LibraryModel _libraryModel;
    @Inject ThreadUtils _threadUtils;

    private Folio _folio;
    private FolioDownload _download;
    private boolean _downloadFailed;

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
            _threadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    downloadEnded(download);
                }
            });
        }
    };

    public CoverView(Context context) {
        super(context);
        MainApplication.getApplication().getApplicationGraph().inject(this);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (_folio.isViewable()) {
                    getContext().startActivity(new Intent(getContext(), FolioActivity.class).putExtra("folioId", _folio.getId()));
                } else {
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
     * Null clears the cover.
     */
    public void setFolio(Folio folio) {
        if (folio != _folio) {
            _downloadFailed = false;
        }
        _folio = folio;
        Operation<?> operation = folio == null ? null : folio.getCurrentStateChangingOperation();
        watch(operation instanceof FolioDownload ? (FolioDownload) operation : null);
        setVisibility(folio == null ? INVISIBLE : VISIBLE);
    }

    /**
     * A download that ended before its handlers were added is taken as ended at once.
     */
    private void watch(FolioDownload download) {
        if (_download != null) {
            _download.getProgressSignal().remove(_progressHandler);
            _download.getWorkDoneSignal().remove(_downloadDoneHandler);
        }
        _download = download;
        showState();
        if (download != null) {
            download.getProgressSignal().add(_progressHandler);
            download.getWorkDoneSignal().addOnce(_downloadDoneHandler);
            if (download.isDone()) {
                downloadEnded(download);
            }
        }
    }

    private void downloadEnded(Operation<FolioDownloadProgress> download) {
        if (download == _download) {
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
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * 4 / 3, MeasureSpec.EXACTLY));
    }
}
