/*
 * Feeds a list view with rows of book covers. The folio list is cut into rows of numColumns, and
 * each row is shown by one CoverGroup whose cover views take that row's folios. The list comes
 * from a LibraryViewModel: a handler on its changed signal fetches the displayable folios and
 * swaps them in on the UI thread. Filtering only asks the view model to recompute, and onDestroy
 * must be called to detach the handler.
 */
package de.pellatec.epoche.israel.library;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import de.pellatec.epoche.israel.library.model.LibraryViewModel;
import de.pellatec.epoche.israel.library.preview.FolioPreviewProvider;
import de.pellatec.epoche.israel.library.preview.PreviewLoadPriority;
import de.pellatec.epoche.israel.model.Folio;
import de.pellatec.epoche.israel.signal.Signal;

import java.util.List;

public class CoverAdapter extends BaseAdapter implements Filterable
{
    private List<Folio> _folioList = null;

    private CoverFilter _coverFilter = null;

    private int _numColumns = 1;

    private int _verticalSpacing;

    private int _horizontalSpacing;

    private final Activity _activity;

    private LibraryViewModel _libraryViewModel;

    private final Signal.Handler<Void> _changeHandler;

    FolioPreviewProvider _previewProvider;

    private final PreviewLoadPriority.PreviewLoadPriorityGenerator _loadPriorityGenerator;

    public CoverAdapter(final Activity activity, final LibraryViewModel libraryViewModel, FolioPreviewProvider folioPreviewProvider, final List<Folio> folios)
    {
        _previewProvider = folioPreviewProvider;
        _activity = activity;
        _folioList = folios;
        _libraryViewModel = libraryViewModel;
        _changeHandler = new Signal.Handler<Void>()
        {
            @Override
            public void onDispatch(Void v)
            {
                // The list is read again from the view model on every change; setFolioList moves
                // the swap onto the UI thread.
                setFolioList(libraryViewModel.getDisplayableFolios());
            }
        };

        libraryViewModel.getChangedSignal().add(_changeHandler);
        // One priority generator, made with the IN_VIEW reason, is shared by every CoverGroup this
        // adapter creates.
        _loadPriorityGenerator = new PreviewLoadPriority.PreviewLoadPriorityGenerator(PreviewLoadPriority.LoadReason.IN_VIEW);
    }

    /**
     * Set the number of columns of grid views that are being used. 
     * Defaults to 1.
     */
    public void setNumColumns(int numColumns)
    {
        // Zero and negative counts are ignored, which keeps the division in getCount from dividing
        // by zero. An unchanged count skips notifyDataSetChanged, so repeated calls with the same
        // value cause no refresh.
        if (numColumns > 0 && _numColumns != numColumns)
        {
            _numColumns = numColumns;
            notifyDataSetChanged();
        }
    }

    public void setSpacing(int horizontalSpacing, int verticalSpacing) 
    {
        _verticalSpacing = verticalSpacing;
        _horizontalSpacing = horizontalSpacing;
    }
    
    @Override
    public int getCount()
    {
        // Counts rows and rounds up so that a partly filled last row still counts: 7 folios in 3
        // columns give ceil(7 / 3.0) = 3 rows.
        return (int) (_folioList == null ? 0 : Math.ceil((double)_folioList.size()  / _numColumns));
    }

    @Override
    public int getViewTypeCount()
    {
        // always inflate CoverGroup
        return 1;
    }

    /**
     * Get a subset of the list which will be used for our
     * rows in the ListView.
     */
    @Override
    public Object getItem(int position)
    {
        // Row 2 with 3 columns covers indices 6 up to 9. With 7 folios, end is clipped to 7, so
        // the sublist holds only folio 6.
        int start = (_numColumns * position);
        int end = Math.min(start + _numColumns, _folioList.size());
        return _folioList == null ? null : _folioList.subList(start, end);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * This method expects convertView to either be empty or a CoverGroup. Regardless, we need to
     * ensure there is a CoverGroup in the view hierarchy to return.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CoverGroup group;
        // A recycled view is reused only when it is a CoverGroup with the current column count, so
        // after a column change every row gets a new group.
        if (convertView instanceof CoverGroup && ((CoverGroup)convertView).getNumColumns() == _numColumns)
        {
            group = (CoverGroup)convertView;
        }
        else
        {
            group = new CoverGroup(_activity, _numColumns, _horizontalSpacing, _verticalSpacing, _loadPriorityGenerator, _previewProvider);
        }

        for (int column = 0; column < _numColumns; column++)
        {
            int folioIndex = _numColumns * position + column;
            CoverView coverView = group.getCoverView(column);
            // Slots past the end of the list occur only in the last row. They get a null folio so
            // that a reused group does not keep covers from its previous row.
            if (folioIndex < _folioList.size())
            {
                coverView.setFolio(_folioList == null ? null : _folioList.get(folioIndex));
            }
            else
            {
                coverView.setFolio(null);
            }
        }
        return group;
    }

    /**
     * The view model outlives this adapter, so the owner of the list view detaches it here.
     */
    public void onDestroy()
    {
        _libraryViewModel.getChangedSignal().remove(_changeHandler);
    }

    private void setFolioList(final List<Folio> folioList)
    {
        _activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                // Null lists are dropped, and so are lists equal element by element to the current
                // one, so a refresh happens only on a real change.
                if (folioList != null && !folioList.equals(_folioList))
                {
                    _folioList = folioList;
                    notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public Filter getFilter()
    {
        if (_coverFilter == null)
        {
            _coverFilter = new CoverFilter();
        }
        return _coverFilter;
    }

    private class CoverFilter extends Filter
    {
        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            // performFiltering returns no results, publishResults does nothing and the constraint
            // is ignored; new folios reach the adapter only through the changed-signal handler.
            _libraryViewModel.updateDisplayableFolios();
            return null;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {}
    }
}
