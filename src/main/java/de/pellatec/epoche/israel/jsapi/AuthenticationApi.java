/*
 * Bridges sign-in state to JavaScript pages as authenticationService. getInitJson sends the
 * current authentication flag, user name and token. onActivate subscribes to the provider's
 * authentication-changed signal and, when the provider is an EntitlementService, to its
 * token-changed signal as well, pushing a fresh update through sendUpdate on each dispatch. call
 * handles one request, displaySignIn, by opening the sign-in screen on the current
 * LibraryActivity.
 */
package de.pellatec.epoche.israel.jsapi;

import android.app.Activity;

import de.pellatec.epoche.israel.LibraryActivity;
import de.pellatec.epoche.israel.MainApplication;
import de.pellatec.epoche.israel.auth.AuthenticationProvider;
import de.pellatec.epoche.israel.debug.log.DpsLog;
import de.pellatec.epoche.israel.debug.log.DpsLogCategory;
import de.pellatec.epoche.israel.entitlement.EntitlementService;
import de.pellatec.epoche.israel.signal.Signal;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

@Singleton
public class AuthenticationApi extends JsApiService {
	private AuthenticationProvider _authenticationProvider;
	/**
	 * Kept so the next onActivate can remove this exact handler before adding a new one; null
	 * until the first activation.
	 */
	private Signal.Handler<Boolean> _authenticationChangedHandler = null;
	private Signal.Handler<String> _tokenChangedHandler = null;
	
@Inject
	AuthenticationApi(AuthenticationProvider authenticationProvider) {
		_authenticationProvider = authenticationProvider;
	}
	
	@Override
	public String getName() {
		return "authenticationService";
	}

    @Override
    public JSONObject onActivate() {

        // Each activation replaces the handlers of the one before; one set reaches every page.
        _authenticationProvider.getAuthenticationChangedSignal().remove(_authenticationChangedHandler);
        _authenticationChangedHandler = new Signal.Handler<Boolean>() {
            @Override
            public void onDispatch(Boolean isAuthenticated) {
                try {
                    // The dispatched Boolean becomes isUserAuthenticated, while user name and
                    // token are read again from the provider at dispatch time. The null path adds
                    // no path key, since org.json's put drops a null value.
                    sendUpdate(getUpdateJson(null, isAuthenticated));
                } catch (JSONException e) {
                    DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                }
            }
        };
        _authenticationProvider.getAuthenticationChangedSignal().add(_authenticationChangedHandler);

        if (_authenticationProvider instanceof EntitlementService) {
            ((EntitlementService) _authenticationProvider).getTokenChangedSignal().remove(_tokenChangedHandler);
            _tokenChangedHandler = new Signal.Handler<String>() {
                @Override
                public void onDispatch(String data) {
                    try {
                        // The dispatched string is ignored. getTokenUpdateJson reads the token
                        // from the service, so this update carries only the token.
                        sendUpdate(getTokenUpdateJson(null));
                    } catch (JSONException e) {
                        DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
                    }
                }
            };
            ((EntitlementService) _authenticationProvider).getTokenChangedSignal().add(_tokenChangedHandler);
        }

        return super.onActivate();
    }
    
	@Override
	protected JSONObject getInitJson() {
		JSONObject json = null;
		try {
			json = getUpdateJson(getName(), _authenticationProvider.isAuthenticated());
		} catch (JSONException e) {
			DpsLog.e(DpsLogCategory.JS_BRIDGE, e);
		}
		return json;
	}
	
	@Override
	protected void call(JsApiAction action) {
		try {
			String method = action.data.getString("method");
			// Only displaySignIn is handled; other method names are ignored without a log.
			if (method.equals("displaySignIn")) {
				if (!_authenticationProvider.isAuthenticated()) {
					final Activity currentActivity = MainApplication.getCurrentActivity();
					if (currentActivity instanceof LibraryActivity) {
						// runOnUiThread runs showAuthentication on the activity's UI thread,
						// whichever thread call runs on. Nothing happens if the user is already
						// signed in or the current activity is not a LibraryActivity.
						currentActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								((LibraryActivity)currentActivity).showAuthentication();						
							}
						});
					}
				}
			}
		} catch (JSONException e) {
			DpsLog.w(DpsLogCategory.JS_BRIDGE, e, "Method not found on call action");
		}
	}

    private JSONObject getTokenUpdateJson(String path) throws JSONException {
        return getUpdateJson(path, null);
    }

	/**
	 * A null isAuthenticated marks a token-only update: isUserAuthenticated and userName are left
	 * out and only token is written. Token and user name come only from an EntitlementService, and
	 * any other provider yields "" for both. Example: signed in with token "t" and no user name
	 * gives
	 * {"path":"authenticationService","update":{"isUserAuthenticated":true,"userName":"","token":"t"}}.
	 */
	private JSONObject getUpdateJson(String path, Boolean isAuthenticated) throws JSONException {
		JSONObject json = new JSONObject();
		JSONObject update = new JSONObject();

        String token = null;
        String userName = null;

        if (_authenticationProvider instanceof EntitlementService) {
            token = ((EntitlementService)_authenticationProvider).getToken();
            userName = ((EntitlementService)_authenticationProvider).getUserName();
        }

		json.put("path", path);

		if (isAuthenticated != null) {
            update.put("isUserAuthenticated", isAuthenticated);
            update.put("userName", userName ==  null ? "" : userName);
		}

		update.put("token", token == null ? "" : token);
        json.put("update", update);
        return json;
	}
}
