/*
 * Dagger binding that builds LibraryActivity and fills its injected fields. attach resolves eight
 * service bindings plus a members binding for the PurchasingActivity superclass, and
 * getDependencies reports all nine as members-injection dependencies. injectMembers fills the
 * activity's own fields first, then passes the same object to the superclass binding so inherited
 * injected fields are filled too. attach must run before get or injectMembers, since these fields
 * start null.
 */
package de.pellatec.epoche.israel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.pellatec.epoche.israel.auth.AuthProgressDialogFactory;
import de.pellatec.epoche.israel.auth.AuthenticationHandlerFactory;
import de.pellatec.epoche.israel.configuration.SettingsService;
import de.pellatec.epoche.israel.library.model.LibraryModel;
import de.pellatec.epoche.israel.purchasing.PurchasingActivity;
import de.pellatec.epoche.israel.utils.AssetUtils;
import de.pellatec.epoche.israel.utils.DeviceUtils;
import de.pellatec.epoche.israel.utils.ExternalIntentHandler;
import de.pellatec.epoche.israel.utils.NetworkUtils;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding from the members/de.pellatec.epoche.israel.LibraryActivity class to its
 * dependencies.
 */
public final class LibraryActivity$$InjectAdapter extends Binding<LibraryActivity>
		implements MembersInjector<LibraryActivity>, Provider<LibraryActivity> {
	/**
	 * Members-only binding for the superclass, used to inject fields declared on
	 * PurchasingActivity rather than to create an instance.
	 */
	private Binding<PurchasingActivity> supertype;
	private Binding<DeviceUtils> _deviceUtils;
	private Binding<LibraryModel> _libraryModel;
	private Binding<ExternalIntentHandler> _externalIntentHandler;
	private Binding<AuthenticationHandlerFactory> _authenticationHandlerFactory;
	private Binding<AuthProgressDialogFactory> _authProgressDialogFactory;
	private Binding<NetworkUtils> _networkUtils;
	private Binding<SettingsService> _settingsService;
	private Binding<AssetUtils> _assetUtils;

	public LibraryActivity$$InjectAdapter() {
		// The false singleton flag means each get call constructs a new activity instance.
		super("de.pellatec.epoche.israel.LibraryActivity", "members/de.pellatec.epoche.israel.LibraryActivity", false,
				LibraryActivity.class);
	}

	/* (non-Javadoc)
	 * @see dagger.internal.Binding#attach(dagger.internal.Linker)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void attach(final Linker linker) {
		_deviceUtils = (Binding<DeviceUtils>)linker.requestBinding(
				"de.pellatec.epoche.israel.utils.DeviceUtils", LibraryActivity.class);
		_libraryModel = (Binding<LibraryModel>)linker.requestBinding(
				"de.pellatec.epoche.israel.library.model.LibraryModel", LibraryActivity.class);
		_externalIntentHandler = (Binding<ExternalIntentHandler>)linker.requestBinding(
				"de.pellatec.epoche.israel.utils.ExternalIntentHandler", LibraryActivity.class);
		_authenticationHandlerFactory = (Binding<AuthenticationHandlerFactory>)linker.requestBinding(
				"de.pellatec.epoche.israel.auth.AuthenticationHandlerFactory", LibraryActivity.class);
		_authProgressDialogFactory = (Binding<AuthProgressDialogFactory>)linker.requestBinding(
				"de.pellatec.epoche.israel.auth.AuthProgressDialogFactory", LibraryActivity.class);
		_networkUtils = (Binding<NetworkUtils>)linker.requestBinding(
				"de.pellatec.epoche.israel.utils.NetworkUtils", LibraryActivity.class);
		_settingsService = (Binding<SettingsService>)linker.requestBinding(
				"de.pellatec.epoche.israel.configuration.SettingsService", LibraryActivity.class);
		_assetUtils = (Binding<AssetUtils>)linker.requestBinding(
				"de.pellatec.epoche.israel.utils.AssetUtils", LibraryActivity.class);
		// Requested by its members key, so the linker resolves the injectable fields of
		// PurchasingActivity rather than a way to construct it.
		supertype = (Binding<PurchasingActivity>)linker.requestBinding(
				"members/de.pellatec.epoche.israel.purchasing.PurchasingActivity", LibraryActivity.class,
				false, true);
	}

	/* (non-Javadoc)
	 * @see dagger.internal.Binding#getDependencies(java.util.Set,java.util.Set)
	 */
	@Override
	public void getDependencies(final Set<Binding<?>> getBindings,
			final Set<Binding<?>> injectMembersBindings) {
		// Nothing goes into getBindings because the activity has a no-argument constructor. The
		// superclass binding is listed as well, so the linker resolves it along with the fields.
		injectMembersBindings.add(this._deviceUtils);
		injectMembersBindings.add(this._libraryModel);
		injectMembersBindings.add(this._externalIntentHandler);
		injectMembersBindings.add(this._authenticationHandlerFactory);
		injectMembersBindings.add(this._authProgressDialogFactory);
		injectMembersBindings.add(this._networkUtils);
		injectMembersBindings.add(this._settingsService);
		injectMembersBindings.add(this._assetUtils);
		injectMembersBindings.add(this.supertype);
		
	}

	@Override
	public LibraryActivity get() {
		// The constructor itself injects from the application graph, so an instance built here has
		// its own fields assigned twice.
		LibraryActivity result = new LibraryActivity();
		injectMembers(result);
		return result;
	}

	/* (non-Javadoc)
	 * @see dagger.MembersInjector#injectMembers(java.lang.Object)
	 */
	@Override
	public void injectMembers(final LibraryActivity object) {
		// Each value comes from the binding resolved in attach; if attach was skipped, the binding
		// is null and this line throws NullPointerException.
		object._deviceUtils = this._deviceUtils.get();
		object._libraryModel = this._libraryModel.get();
		object._externalIntentHandler = this._externalIntentHandler.get();
		object._authenticationHandlerFactory = this._authenticationHandlerFactory.get();
		object._authProgressDialogFactory = this._authProgressDialogFactory.get();
		object._networkUtils = this._networkUtils.get();
		object._settingsService = this._settingsService.get();
		object._assetUtils = this._assetUtils.get();
		// Fills the fields declared on PurchasingActivity; without this call those inherited
		// fields stay unset on this path.
		this.supertype.injectMembers(object);
	}

}
