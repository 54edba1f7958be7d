/*
 * Shows the library's folios as a cover grid that a search field filters, and keeps the preview
 * provider told which covers to cache. The view model is the shared source. Its displayable folios
 * seed both the adapter and the cache, its changed signal re-seeds the cache, and its filter
 * constraint survives when the view is recreated. The handler is registered in onCreate and
 * removed in onDestroy, so it is attached only for the fragment's lifetime. The adapter lives from
 * onCreateView to onDestroyView.
 */
package de.pellatec.epoche.israel;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import de.pellatec.epoche.israel.library.CoverAdapter;
import de.pellatec.epoche.israel.library.CoverGridView;
import de.pellatec.epoche.israel.library.model.LibraryModel;
import de.pellatec.epoche.israel.library.model.LibraryViewModel;
import de.pellatec.epoche.israel.library.CoverView;
import de.pellatec.epoche.israel.library.preview.FolioPreviewProvider;
import de.pellatec.epoche.israel.model.Folio;
import de.pellatec.epoche.israel.signal.Signal;
import de.pellatec.epoche.israel.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * The library as a native cover grid under a search field. Opening it starts a library update.
 */
public class NativeLibraryFragment extends Fragment {
    @Inject LibraryModel _libraryModel;
    @Inject LibraryViewModel _libraryViewModel;
    @Inject FolioPreviewProvider _folioPreviewProvider;
    @Inject DeviceUtils _deviceUtils;
    private CoverAdapter _adapter;

    /**
     * The provider keeps the covers of the displayable folios; it gets a copy, since it keeps a
     * view of the list it is given.
     */
    private final Signal.Handler<Void> _displayableFoliosHandler = new Signal.Handler<Void>() {
        @Override
        public void onDispatch(Void data) {
            cacheCovers(_libraryViewModel.getDisplayableFolios());
        }
    };

    public NativeLibraryFragment() {
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The provider is configured before it is given any folios, so the first cacheCovers below
        // already uses the current orientation and the cover preview width.
        _folioPreviewProvider.setHighPriorityPrefetchingOrientation(_deviceUtils.getCurrentOrientation());
        _folioPreviewProvider.setPortraitWidthToCache(CoverView.PREVIEW_WIDTH);
        // The handler is added before the first cacheCovers, so a change that arrives between the
        // two calls is not missed.
        _libraryViewModel.getChangedSignal().add(_displayableFoliosHandler);
        cacheCovers(_libraryViewModel.getDisplayableFolios());
        // The update starts only after the handler is registered, so the folios it produces reach
        // the cover cache through the changed signal.
        _libraryModel.updateLibrary();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This pairs with the add in onCreate. The view model outlives the fragment and would
        // otherwise keep dispatching into it.
        _libraryViewModel.getChangedSignal().remove(_displayableFoliosHandler);
        _folioPreviewProvider.stopCachingAndClearMemoryCache();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // _adapter is assigned in onCreateView, which always precedes onDestroyView, so it is set
        // here.
        _adapter.onDestroy();
    }

    private void cacheCovers(List<Folio> folios) {
        // A null list leaves the provider's previous folio sets as they were.
        if (folios != null) {
            // Memory and disk each receive their own copy, so the provider's two sets never share
            // one list object with each other or with the view model.
            _folioPreviewProvider.setFoliosToCacheInMemory(new ArrayList<Folio>(folios));
            _folioPreviewProvider.setFoliosToCacheOnDisk(new ArrayList<Folio>(folios));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_native_library, container, false);
        // The adapter is kept in a field for onDestroyView and in a final local for the text
        // watcher. It starts from the view model's current displayable folios.
        final CoverAdapter adapter = _adapter = new CoverAdapter(getActivity(), _libraryViewModel, _folioPreviewProvider, _libraryViewModel.getDisplayableFolios());
        ((CoverGridView) view.findViewById(R.id.cover_grid)).setAdapter(adapter);
        EditText search = (EditText) view.findViewById(R.id.library_search);
        // The view model outlives this fragment and keeps its filter, so the field shows it.
        search.setText(_libraryViewModel.getFilterConstraint());
        // The watcher is added after setText, so restoring the stored constraint does not trigger
        // afterTextChanged.
        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The constraint is stored before filtering, so a recreated view shows the same
                // text through the setText above.
                _libraryViewModel.setFilterConstraint(s.toString());
                adapter.getFilter().filter(s);
            }
        });
        return view;
    }
}
