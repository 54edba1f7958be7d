package de.pellatec.epoche.israel;

import android.app.Fragment;

/**
 * The library as a native cover grid.
 */
public class NativeLibraryFragment extends Fragment {
}
