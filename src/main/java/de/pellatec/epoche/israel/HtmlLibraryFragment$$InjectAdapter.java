/*
 * Dagger binding that builds HtmlLibraryFragment and fills its injected fields. The linker first
 * calls attach to resolve the three service bindings, and getDependencies reports them as
 * members-injection dependencies. get or injectMembers then copies each binding's instance into
 * the fragment's package-private fields, so attach must run before either of them.
 */
package de.pellatec.epoche.israel;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.pellatec.epoche.israel.analytics.TrackerServiceUtils;
import de.pellatec.epoche.israel.configuration.SettingsService;
import de.pellatec.epoche.israel.utils.PreferencesService;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding from the members/de.pellatec.epoche.israel.HtmlLibraryFragment class to its
 * dependencies.
 */
public final class HtmlLibraryFragment$$InjectAdapter extends Binding<HtmlLibraryFragment>
		implements MembersInjector<HtmlLibraryFragment>, Provider<HtmlLibraryFragment> {
	private Binding<PreferencesService> _preferencesService;
	private Binding<SettingsService> _settingsService;
	private Binding<TrackerServiceUtils> _trackerServiceUtils;

	public HtmlLibraryFragment$$InjectAdapter() {
		// The arguments are the provide key, the members key, the singleton flag and the requiring
		// class; the flag is false, so each get call builds a new fragment.
		super("de.pellatec.epoche.israel.HtmlLibraryFragment", "members/de.pellatec.epoche.israel.HtmlLibraryFragment", false,
				HtmlLibraryFragment.class);
	}

	/* (non-Javadoc)
	 * @see dagger.internal.Binding#attach(dagger.internal.Linker)
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void attach(final Linker linker) {
		_preferencesService = (Binding<PreferencesService>)linker.requestBinding(
				"de.pellatec.epoche.israel.utils.PreferencesService", HtmlLibraryFragment.class);
		_settingsService = (Binding<SettingsService>)linker.requestBinding(
				"de.pellatec.epoche.israel.configuration.SettingsService", HtmlLibraryFragment.class);
		_trackerServiceUtils = (Binding<TrackerServiceUtils>)linker.requestBinding(
				"de.pellatec.epoche.israel.analytics.TrackerServiceUtils", HtmlLibraryFragment.class);
	}

	/* (non-Javadoc)
	 * @see dagger.internal.Binding#getDependencies(java.util.Set,java.util.Set)
	 */
	@Override
	public void getDependencies(final Set<Binding<?>> getBindings,
			final Set<Binding<?>> injectMembersBindings) {
		// Only members-injection dependencies are reported; getBindings stays empty because the
		// fragment is built with its no-argument constructor.
		injectMembersBindings.add(this._preferencesService);
		injectMembersBindings.add(this._settingsService);
		injectMembersBindings.add(this._trackerServiceUtils);
	}

	@Override
	public HtmlLibraryFragment get() {
		HtmlLibraryFragment result = new HtmlLibraryFragment();
		// The constructor already injects from the application graph, so these fields are assigned
		// a second time here.
		injectMembers(result);
		return result;
	}

	/* (non-Javadoc)
	 * @see dagger.MembersInjector#injectMembers(java.lang.Object)
	 */
	@Override
	public void injectMembers(final HtmlLibraryFragment object) {
		// Each value comes from the binding resolved in attach; if attach was skipped, the binding
		// is null and this line throws NullPointerException.
		object._preferencesService = this._preferencesService.get();
		object._settingsService = this._settingsService.get();
		object._trackerServiceUtils = this._trackerServiceUtils.get();
	}

}
