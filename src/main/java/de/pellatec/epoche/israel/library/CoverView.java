package de.pellatec.epoche.israel.library;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import de.pellatec.epoche.israel.image.RefCountedBitmap;
import de.pellatec.epoche.israel.library.preview.FolioPreviewProvider;
import de.pellatec.epoche.israel.library.preview.PreviewDescriptor;
import de.pellatec.epoche.israel.library.preview.PreviewLoadPriority;
import de.pellatec.epoche.israel.model.Folio;
import de.pellatec.epoche.israel.model.Orientation;
import de.pellatec.epoche.israel.signal.Signal;

/**
 * One cover of the library grid, three units wide and four high, showing the folio's cover image
 * once it has loaded.
 */
public class CoverView extends TextView {
    /**
     * The width covers are loaded and cached at; the library gives the same to the provider.
     */
    public static final int PREVIEW_WIDTH = 300;

    private final PreviewLoadPriority.PreviewLoadPriorityGenerator _priorityGenerator;
    private final FolioPreviewProvider _previewProvider;
    private final Handler _mainHandler = new Handler(Looper.getMainLooper());
    private Folio _folio;
    private FolioPreviewProvider.RequestFuture _future;
    private RefCountedBitmap _cover;

    public CoverView(Context context, PreviewLoadPriority.PreviewLoadPriorityGenerator priorityGenerator, FolioPreviewProvider previewProvider) {
        super(context);
        _priorityGenerator = priorityGenerator;
        _previewProvider = previewProvider;
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    public Folio getFolio() {
        return _folio;
    }

    /**
     * Null clears the cover. A cover given another folio drops its request for the old one.
     */
    public void setFolio(Folio folio) {
        if (folio != _folio) {
            requestCover(folio);
        }
        _folio = folio;
        setText(folio == null ? "" : folio.getMagazineTitle() + "\n" + folio.getFolioNumber());
        setVisibility(folio == null ? INVISIBLE : VISIBLE);
    }

    private void requestCover(Folio folio) {
        if (_future != null) {
            _future.cancel(false);
            _future = null;
        }
        showCover(null);
        if (folio != null) {
            _future = _previewProvider.getPreviewFuture(new PreviewDescriptor(folio, Orientation.PORTRAIT,
                    new PreviewDescriptor.Dimensions(PREVIEW_WIDTH, 0)), _priorityGenerator.next());
            _future.getDoneSignal().add(new Signal.Handler<FolioPreviewProvider.RequestFuture>() {
                @Override
                public void onDispatch(final FolioPreviewProvider.RequestFuture future) {
                    _mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onCoverLoaded(future);
                        }
                    });
                }
            });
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec) * 4 / 3, MeasureSpec.EXACTLY));
    }
}
