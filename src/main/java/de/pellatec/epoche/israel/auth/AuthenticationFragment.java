/*
 * Runs the sign-in dialog. The button hands the credentials to the hosting activity, which must
 * implement ISignInHandler or the cast throws ClassCastException. The dialog then learns the
 * outcome from the library model, not from that call. A change handler, registered for the
 * fragment's lifetime, watches the model's currentStateChangingOperation and attaches a one-shot
 * done handler to each SignIn that appears there. The done handler posts to the main thread and
 * then either dismisses the dialog or shows why the sign-in did not succeed.
 */
package de.pellatec.epoche.israel.auth;

import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import de.pellatec.epoche.israel.MainApplication;
import de.pellatec.epoche.israel.R;
import de.pellatec.epoche.israel.library.model.LibraryModel;
import de.pellatec.epoche.israel.library.operation.Operation;
import de.pellatec.epoche.israel.library.operation.SignIn;
import de.pellatec.epoche.israel.model.PropertyChange;
import de.pellatec.epoche.israel.signal.Signal;

import java.util.List;

import javax.inject.Inject;

/**
 * The sign-in dialog. It closes when a sign-in succeeds and otherwise stays with a message.
 */
public class AuthenticationFragment extends DialogFragment {
    @Inject LibraryModel _libraryModel;

    /**
     * Views may only be touched on the main thread, so the done handler posts its work through
     * this handler.
     */
    private final Handler _mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Assigned in onCreateView. The click listener and the done handler both write the current
     * status here.
     */
    private TextView _message;

    /**
     * The handler's signIn gives null while another operation runs and starts the sign-in later,
     * so the dialog follows every SignIn that becomes the library's state-changing operation.
     */
    private final Signal.Handler<List<PropertyChange<LibraryModel>>> _changeHandler = new Signal.Handler<List<PropertyChange<LibraryModel>>>() {
        @Override
        public void onDispatch(List<PropertyChange<LibraryModel>> changes) {
            for (PropertyChange<LibraryModel> change : changes) {
                // The operation is read from the model at dispatch time, not from the change
                // object, so the check sees whatever operation the model holds now.
                Operation<?> operation = _libraryModel.getCurrentStateChangingOperation();
                // addOnce detaches the done handler after a single dispatch, so it does not stay
                // on finished sign-ins.
                if (change.getPropertyName().equals("currentStateChangingOperation") && operation instanceof SignIn) {
                    ((SignIn) operation).getWorkDoneSignal().addOnce(_doneHandler);
                }
            }
        }
    };

    private final Signal.Handler<Operation<Void>> _doneHandler = new Signal.Handler<Operation<Void>>() {
        @Override
        public void onDispatch(final Operation<Void> signIn) {
            _mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The post can run after the fragment was removed. Without this check,
                    // dismissing or writing _message would act on a detached fragment.
                    if (!isAdded()) {
                        return;
                    }
                    // The cast holds because the done handler is only ever attached to SignIn
                    // operations.
                    if (((SignIn) signIn).isSignedIn()) {
                        // dismissAllowingStateLoss closes the dialog even if the activity has
                        // already saved its state.
                        dismissAllowingStateLoss();
                    } else {
                        // A refusal finishes without a throwable and shows sign_in_refused. A run
                        // that ended with a throwable shows sign_in_failed.
                        _message.setText(signIn.getThrowable() == null ? R.string.sign_in_refused : R.string.sign_in_failed);
                    }
                }
            });
        }
    };

    public AuthenticationFragment() {
        // Injection runs in the constructor, so _libraryModel is set before onCreate registers the
        // handler.
        MainApplication.getApplication().getApplicationGraph().inject(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is added here and removed in onDestroy, so the model stops dispatching to
        // this fragment once it is destroyed.
        _libraryModel.getChangedSignal().add(_changeHandler);
    }

    @Override
    public void onDestroy() {
        _libraryModel.getChangedSignal().remove(_changeHandler);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle(R.string.sign_in);
        View view = inflater.inflate(R.layout.fragment_authentication, container, false);
        final EditText user = (EditText) view.findViewById(R.id.auth_user);
        final EditText password = (EditText) view.findViewById(R.id.auth_password);
        _message = (TextView) view.findViewById(R.id.auth_message);
        view.findViewById(R.id.auth_sign_in).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty fields are caught here and never reach the sign-in handler.
                if (user.length() == 0 || password.length() == 0) {
                    _message.setText(R.string.sign_in_empty);
                } else {
                    // The running message stays until the done handler replaces it or closes the
                    // dialog. The return value of signIn is not used, because the outcome arrives
                    // through the model's signal.
                    _message.setText(R.string.sign_in_running);
                    ((ISignInHandler) getActivity()).signIn(user.getText().toString(), password.getText().toString());
                }
            }
        });
        return view;
    }
}
