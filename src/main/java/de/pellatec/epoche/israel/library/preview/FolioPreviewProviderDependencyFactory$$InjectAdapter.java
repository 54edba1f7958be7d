/*
 * Lets Dagger's runtime build FolioPreviewProviderDependencyFactory: attach looks up a binding for
 * each of the six constructor parameters and for the _helper field, getDependencies reports them
 * split into constructor and member sets, and get constructs the instance and then fills the
 * field. attach must run before get or getDependencies, because the binding fields stay null until
 * it does.
 */
package de.pellatec.epoche.israel.library.preview;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.pellatec.epoche.israel.distribution.DistributionService;
import de.pellatec.epoche.israel.image.BitmapFactory;
import de.pellatec.epoche.israel.persistence.ApplicationOpenHelper;
import de.pellatec.epoche.israel.signal.SignalFactory;
import de.pellatec.epoche.israel.utils.FileUtils;
import de.pellatec.epoche.israel.utils.concurrent.BackgroundExecutor;
import de.pellatec.epoche.israel.utils.factories.StreamFactory;

import java.util.Set;

import javax.inject.Provider;

/**
 * A {@code Binding<FolioPreviewProviderDependencyFactory>} implementation which satisfies dependencies by invoking
 * the injectable constructor and the injectable fields.
 */
public final class FolioPreviewProviderDependencyFactory$$InjectAdapter
		extends
			Binding<FolioPreviewProviderDependencyFactory>
		implements
			MembersInjector<FolioPreviewProviderDependencyFactory>,
			Provider<FolioPreviewProviderDependencyFactory> {
	/**
	 * Each field holds the linked binding for one dependency; attach sets it and get or
	 * injectMembers reads it.
	 */
	private Binding<SignalFactory> signalFactory;
	private Binding<BackgroundExecutor> executor;
	private Binding<FileUtils> fileUtils;
	private Binding<BitmapFactory> bitmapFactory;
	private Binding<StreamFactory> streamFactory;
	private Binding<DistributionService> distributionService;
	/**
	 * The only binding used for field injection rather than for a constructor argument.
	 */
	private Binding<ApplicationOpenHelper> helper;

	/**
	 * Creates a new binding to the injectable constructor, injectable fields, and their dependencies.
	 */
	public FolioPreviewProviderDependencyFactory$$InjectAdapter() {
		// The first key provides the type, the second injects its members, and true marks the
		// binding as a singleton, matching the class's @Singleton.
		super("de.pellatec.epoche.israel.library.preview.FolioPreviewProviderDependencyFactory",
				"members/de.pellatec.epoche.israel.library.preview.FolioPreviewProviderDependencyFactory", true,
				FolioPreviewProviderDependencyFactory.class);
	}

	/**
	 * Links to the injectable constructor's and fields' dependencies.
	 */
	@Override
	public void attach(Linker linker) {
		// Keys are fully qualified class names; the factory class is passed as the type that
		// requires each binding.
		signalFactory = (Binding<SignalFactory>) linker.requestBinding("de.pellatec.epoche.israel.signal.SignalFactory",
				FolioPreviewProviderDependencyFactory.class);
		executor = (Binding<BackgroundExecutor>) linker.requestBinding("de.pellatec.epoche.israel.utils.concurrent.BackgroundExecutor",
				FolioPreviewProviderDependencyFactory.class);
		fileUtils = (Binding<FileUtils>) linker.requestBinding("de.pellatec.epoche.israel.utils.FileUtils",
				FolioPreviewProviderDependencyFactory.class);
		bitmapFactory = (Binding<BitmapFactory>) linker.requestBinding("de.pellatec.epoche.israel.image.BitmapFactory",
				FolioPreviewProviderDependencyFactory.class);
		streamFactory = (Binding<StreamFactory>) linker.requestBinding("de.pellatec.epoche.israel.utils.factories.StreamFactory",
				FolioPreviewProviderDependencyFactory.class);
		distributionService = (Binding<DistributionService>) linker.requestBinding("de.pellatec.epoche.israel.distribution.DistributionService",
				FolioPreviewProviderDependencyFactory.class);
		helper = (Binding<ApplicationOpenHelper>) linker.requestBinding("de.pellatec.epoche.israel.persistence.ApplicationOpenHelper",
				FolioPreviewProviderDependencyFactory.class);
	}

	/**
	 * Adds the dependencies of the constructor to {@code dependencies} and those of the fields to
	 * {@code injectMembersBindings}.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> dependencies, Set<Binding<?>> injectMembersBindings) {
		dependencies.add(signalFactory);
		dependencies.add(executor);
		dependencies.add(fileUtils);
		dependencies.add(bitmapFactory);
		dependencies.add(streamFactory);
		dependencies.add(distributionService);
		// helper goes into the members set because injectMembers assigns it after construction
		// instead of passing it to the constructor.
		injectMembersBindings.add(helper);
	}

	/**
	 * Returns the fully injected instance.
	 */
	@Override
	public FolioPreviewProviderDependencyFactory get() {
		FolioPreviewProviderDependencyFactory result =
				new FolioPreviewProviderDependencyFactory(signalFactory.get(), executor.get(), fileUtils.get(),
						bitmapFactory.get(), streamFactory.get(), distributionService.get());
		// The field is filled only after the constructor returns, so the constructor itself cannot
		// use _helper.
		injectMembers(result);
		return result;
	}

	/**
	 * Injects dependencies into the fields of {@code existing}.
	 */
	@Override
	public void injectMembers(FolioPreviewProviderDependencyFactory existing) {
		// Assigns the field directly and overwrites any value already there.
		existing._helper = helper.get();
	}

}
