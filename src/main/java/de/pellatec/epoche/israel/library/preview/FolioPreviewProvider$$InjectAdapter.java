package de.pellatec.epoche.israel.library.preview;

import dagger.internal.Binding;
import dagger.internal.Linker;

import de.pellatec.epoche.israel.signal.SignalFactory;
import de.pellatec.epoche.israel.utils.concurrent.BackgroundExecutor;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<FolioPreviewProvider>} implementation which satisfies dependencies by invoking the injectable
 * constructor.
 */
public final class FolioPreviewProvider$$InjectAdapter extends Binding<FolioPreviewProvider>implements
		Provider<FolioPreviewProvider> {
	private Binding<FolioPreviewProviderDependencyFactory> dependencyFactory;
	private Binding<SignalFactory> signalFactory;
	private Binding<BackgroundExecutor> executor;

	/**
	 * Creates a new binding to the injectable constructor and its dependencies.
	 */
	public FolioPreviewProvider$$InjectAdapter() {
		// The first key names the provided type and the second the members key. True marks the
		// binding as singleton, matching @Singleton on the class.
		super("de.pellatec.epoche.israel.library.preview.FolioPreviewProvider", "members/de.pellatec.epoche.israel.library.preview.FolioPreviewProvider",
				true, FolioPreviewProvider.class);
	}

	/**
	 * Links to the injectable constructor's dependencies.
	 */
	@Override
	public void attach(Linker linker) {
		// Keys are fully qualified class names. Renaming a dependency class requires updating
		// these strings, or linking fails to find the binding.
		dependencyFactory = (Binding<FolioPreviewProviderDependencyFactory>) linker
				.requestBinding("de.pellatec.epoche.israel.library.preview.FolioPreviewProviderDependencyFactory",
						FolioPreviewProvider.class);
		signalFactory = (Binding<SignalFactory>) linker.requestBinding("de.pellatec.epoche.israel.signal.SignalFactory",
				FolioPreviewProvider.class);
		executor = (Binding<BackgroundExecutor>) linker.requestBinding("de.pellatec.epoche.israel.utils.concurrent.BackgroundExecutor",
				FolioPreviewProvider.class);
	}

	/**
	 * Adds the dependencies of the constructor to {@code dependencies}.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> dependencies, Set<Binding<?>> injectMembersBindings) {
		dependencies.add(dependencyFactory);
		dependencies.add(signalFactory);
		dependencies.add(executor);
	}

	/**
	 * Returns the fully injected instance.
	 */
	@Override
	public FolioPreviewProvider get() {
		// Constructor injection only: the class has no injected fields, so no members injection
		// step follows.
		return new FolioPreviewProvider(dependencyFactory.get(), signalFactory.get(), executor.get());
	}

}
