package de.pellatec.epoche.israel.auth;

import android.app.DialogFragment;

/**
 * The sign-in dialog.
 */
public class AuthenticationFragment extends DialogFragment {
}
