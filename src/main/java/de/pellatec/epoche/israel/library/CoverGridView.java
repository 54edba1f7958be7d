/*
 * A list view that shows the library's covers as a grid: a CoverAdapter packs several folios into
 * each row, and the column count is chosen from the measured width in dp and the device
 * orientation. Construction injects services, reads the spacing from the layout attributes and
 * adds header rows. These headers are an optional entitlement banner and a blank spacer as tall as
 * the vertical spacing. While attached to a window, the view listens to the library model and
 * shows or hides the banner when the sign-in state changes.
 */
package de.pellatec.epoche.israel.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import de.pellatec.epoche.israel.MainApplication;
import de.pellatec.epoche.israel.R;
import de.pellatec.epoche.israel.configuration.SettingsService;
import de.pellatec.epoche.israel.library.model.LibraryModel;
import de.pellatec.epoche.israel.model.Orientation;
import de.pellatec.epoche.israel.model.PropertyChange;
import de.pellatec.epoche.israel.signal.Signal;
import de.pellatec.epoche.israel.utils.AssetUtils;
import de.pellatec.epoche.israel.utils.DeviceUtils;

import java.util.List;

import javax.inject.Inject;

public class CoverGridView extends ListView
{
    @Inject
    SettingsService _settingsService;

    @Inject
    DeviceUtils _deviceUtils;

    @Inject
    LibraryModel _libraryModel;

    @Inject
    AssetUtils _assetUtils;

    private int _verticalSpacing = 0;

    private int _horizontalSpacing = 0;

    /**
     * Pixels per dp along x, computed as xdpi over the 160 dpi baseline; for example, 320 xdpi
     * gives 2.
     */
    private float _dpiMultiplier;

    private CoverAdapter _adapter;

    private EntitlementBannerView _entitlementBanner;

    /**
     * canShowEntitlementBanner treats a null value like false, so in that case the banner is not
     * hidden on sign-in.
     */
    private Boolean _bannerAutoHide;

    private boolean _bannerAvailable = false;

    /**
     * Reacts only to "isSignedIn" changes where the wanted and the actual banner visibility
     * differ. Applying the wanted visibility is posted to run on the view's thread.
     */
    private final Signal.Handler<List<PropertyChange<LibraryModel>>> _changeHandler = new Signal.Handler<List<PropertyChange<LibraryModel>>>()
    {
        @Override
        public void onDispatch(List<PropertyChange<LibraryModel>> changes)
        {
            for (PropertyChange<LibraryModel> change : changes)
            {
                if (change.getPropertyName().equals("isSignedIn") && canShowEntitlementBanner() != isShowingEntitlementBanner())
                {
                    post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            // The wanted visibility is read again when the runnable runs, so a
                            // later change that posted nothing is not undone.
                            if (!canShowEntitlementBanner())
                            {
                                _entitlementBanner.setVisibility(GONE);
                            }
                            else
                            {
                                _entitlementBanner.setVisibility(VISIBLE);
                            }
                        }
                    });
                }
            }
        }
    };

    private Context _context;

    private AttributeSet _attrs;

    public CoverGridView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        MainApplication mainApplication = (MainApplication)context.getApplicationContext();
        // Injection must come before processAttributes, which reads the settings and asset
        // services.
        mainApplication.getApplicationGraph().inject(this);

        _context = context;
        _attrs = attrs;

        processAttributes();

        _dpiMultiplier = getResources().getDisplayMetrics().xdpi / 160.0f;
    }

    public CoverGridView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        MainApplication mainApplication = (MainApplication)context.getApplicationContext();
        mainApplication.getApplicationGraph().inject(this);

        _context = context;
        _attrs = attrs;

        processAttributes();

        _dpiMultiplier = getResources().getDisplayMetrics().xdpi / 160.0f;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        _libraryModel.getChangedSignal().add(_changeHandler);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // The model outlives this view, so its handler goes with the window.
        _libraryModel.getChangedSignal().remove(_changeHandler);
    }

    private void processAttributes()
    {
        _bannerAutoHide = _settingsService.getBoolean("AutoHideEntitlementBanner");
        _bannerAvailable = _assetUtils.evaluateBannerAvailability();

        TypedArray a = _context.obtainStyledAttributes(_attrs, R.styleable.CoverGridView);
        // Both spacings default to 0.
        _horizontalSpacing = a.getDimensionPixelOffset(R.styleable.CoverGridView_android_horizontalSpacing, 0);
        _verticalSpacing = a.getDimensionPixelOffset(R.styleable.CoverGridView_android_verticalSpacing, 0);
        // Runs only after the spacings and banner flags are set, since the spacer's height and the
        // banner decision depend on them.
        addHeaders();
        a.recycle();
    }

    @Override
    public void setAdapter(ListAdapter adapter)
    {
        if (adapter instanceof CoverAdapter)
        {
            CoverAdapter coverAdapter = (CoverAdapter)adapter;
            // The spacing is handed over before the adapter is set, so the first rows are built
            // with it. Any adapter other than a CoverAdapter is ignored, and the list keeps its
            // current one.
            coverAdapter.setSpacing(_horizontalSpacing, _verticalSpacing);
            super.setAdapter(adapter);
            _adapter = coverAdapter;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // determine layout
        float pixels = getMeasuredWidth();
        // Example: 1080 measured pixels with a multiplier of 2 give 540 dp, which picks 3 columns
        // in portrait and 4 in landscape.
        float widthDP = pixels / _dpiMultiplier;

        // Until an adapter is set, a measure pass only sizes the view.
        if (_adapter != null)
        {
            if (_deviceUtils.getCurrentOrientation() == Orientation.PORTRAIT)
            {
                if (widthDP < 300)
                {
                    _adapter.setNumColumns(1);
                }
                else if (widthDP < 512)
                {
                    _adapter.setNumColumns(2);
                }
                else if (widthDP < 1024)
                {
                    _adapter.setNumColumns(3);
                }
                else
                {
                    _adapter.setNumColumns(4);
                }
            }
            else
            {
                // Landscape starts at 2 columns and allows up to 6, against 1 to 4 in portrait.
                if (widthDP < 400)
                {
                    _adapter.setNumColumns(2);
                }
                else if (widthDP < 500)
                {
                    _adapter.setNumColumns(3);
                }
                else if (widthDP < 700)
                {
                    _adapter.setNumColumns(4);
                }
                else if (widthDP < 1024)
                {
                    _adapter.setNumColumns(5);
                }
                else
                {
                    _adapter.setNumColumns(6);
                }
            }
        }
    }

    private void addHeaders()
    {
        addEntitlementBanner();

        View view = new View(getContext());
        // A blank header as tall as the vertical spacing sits above the first row of covers, below
        // the banner when there is one.
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, _verticalSpacing));
        addHeaderView(view);
    }

    private void addEntitlementBanner()
    {
        // add entitlement banner if it's available
        if (entitlementBannerConfigured())
        {
            View marginView = ((LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.entitlement_banner_header, null);
            _entitlementBanner = (EntitlementBannerView)marginView.findViewById(R.id.entitlement_banner);
            // The banner starts hidden and is shown only if canShowEntitlementBanner allows it;
            // the header that holds it is added either way.
            _entitlementBanner.setVisibility(GONE);
            addHeaderView(marginView);
            if (canShowEntitlementBanner())
            {
                _entitlementBanner.setVisibility(VISIBLE);
            }
        }
    }

    private boolean canShowEntitlementBanner()
    {
        // The banner is hidden only when the user is signed in and auto-hide is true. When signed
        // out, or with auto-hide false or unset, it shows whenever it is configured.
        return entitlementBannerConfigured() && ((!_libraryModel.isSignedIn()) || _bannerAutoHide == null || !_bannerAutoHide);
    }

    private boolean entitlementBannerConfigured()
    {
        // Requires the banner assets to be available and the settings service's viewer check to
        // return false.
        return _bannerAvailable && !_settingsService.isAdobeContentViewer();
    }

    private boolean isShowingEntitlementBanner()
    {
        // Checking the configuration first keeps _entitlementBanner from being read when
        // addEntitlementBanner never created it.
        return entitlementBannerConfigured() && (_entitlementBanner.getVisibility() != View.GONE);
    }
}
