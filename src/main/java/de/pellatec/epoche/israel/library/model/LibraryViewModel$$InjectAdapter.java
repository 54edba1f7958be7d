/*
 * Dagger binding that creates and fills LibraryViewModel instances. attach must run first, because
 * every binding field stays null until then and get or injectMembers would fail. get calls the
 * two-argument constructor with a SignalFactory and a LibraryModel, and then injectMembers assigns
 * the five @Inject fields. getDependencies reports the constructor arguments apart from the field
 * dependencies so the graph can check them, for example for cycles.
 */
package de.pellatec.epoche.israel.library.model;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.pellatec.epoche.israel.configuration.SettingsService;
import de.pellatec.epoche.israel.library.operation.OperationManager;
import de.pellatec.epoche.israel.signal.SignalFactory;
import de.pellatec.epoche.israel.utils.RenditionUtils;
import de.pellatec.epoche.israel.utils.concurrent.BackgroundExecutor;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding representing an injection of members. This binding introduces no
 * new objects on its own; it just pushes "inward" into existing objects.
 */
public final class LibraryViewModel$$InjectAdapter extends Binding<LibraryViewModel> implements MembersInjector<LibraryViewModel>, Provider<LibraryViewModel> {
  private Binding<SignalFactory> signalFactoryBinding;
  /**
   * Holds the LibraryModel passed to the constructor; libraryModelBinding below is requested
   * separately for the _libraryModel field.
   */
  private Binding<LibraryModel> constructorLibraryModelBinding;

  private Binding<LibraryModel> libraryModelBinding;
  private Binding<BackgroundExecutor> executorBinding;
  private Binding<RenditionUtils> renditionUtilsBinding;
  private Binding<SettingsService> settingsServiceBinding;
  private Binding<OperationManager> operationManagerBinding;

  public LibraryViewModel$$InjectAdapter() {
    // Arguments are the provide key, the members key, true to mark the binding as singleton, and
    // the class that requires it; both keys are fully qualified class names, and the members key
    // carries a members/ prefix.
    super("de.pellatec.epoche.israel.library.model.LibraryViewModel", "members/de.pellatec.epoche.israel.library.model.LibraryViewModel", true, LibraryViewModel.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    signalFactoryBinding = (Binding<SignalFactory>) linker.requestBinding("de.pellatec.epoche.israel.signal.SignalFactory", LibraryViewModel.class);
    constructorLibraryModelBinding = (Binding<LibraryModel>) linker.requestBinding("de.pellatec.epoche.israel.library.model.LibraryModel", LibraryViewModel.class);
    // Requests the same key as the line above, so constructor argument and field come from the
    // same LibraryModel binding.
    libraryModelBinding = (Binding<LibraryModel>) linker.requestBinding("de.pellatec.epoche.israel.library.model.LibraryModel", LibraryViewModel.class);
    executorBinding = (Binding<BackgroundExecutor>) linker.requestBinding("de.pellatec.epoche.israel.utils.concurrent.BackgroundExecutor", LibraryViewModel.class);
    renditionUtilsBinding = (Binding<RenditionUtils>) linker.requestBinding("de.pellatec.epoche.israel.utils.RenditionUtils", LibraryViewModel.class);
    settingsServiceBinding = (Binding<SettingsService>) linker.requestBinding("de.pellatec.epoche.israel.configuration.SettingsService", LibraryViewModel.class);
    operationManagerBinding = (Binding<OperationManager>) linker.requestBinding("de.pellatec.epoche.israel.library.operation.OperationManager", LibraryViewModel.class);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Constructor arguments go into getBindings and field targets into injectMembersBindings.
    getBindings.add(signalFactoryBinding);
    getBindings.add(constructorLibraryModelBinding);
    injectMembersBindings.add(libraryModelBinding);
    injectMembersBindings.add(executorBinding);
    injectMembersBindings.add(renditionUtilsBinding);
    injectMembersBindings.add(settingsServiceBinding);
    injectMembersBindings.add(operationManagerBinding);
  }

  /**
   * Returns a fully-injected instance of this binding.
   */
  @Override
  public LibraryViewModel get() {
    // Fields are assigned only after the constructor returns, so the constructor cannot rely on
    // this adapter for them.
    LibraryViewModel result = new LibraryViewModel(signalFactoryBinding.get(), constructorLibraryModelBinding.get());
    injectMembers(result);
    return result;
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * recursively injecting all of its superclasses.
   */
  @Override
  public void injectMembers(LibraryViewModel object) {
    // Direct assignment works because the fields are package-private and this adapter shares their
    // package.
    object._libraryModel = libraryModelBinding.get();
    object._executor = executorBinding.get();
    object._renditionUtils = renditionUtilsBinding.get();
    object._settingsService = settingsServiceBinding.get();
    object._operationManager = operationManagerBinding.get();
  }

}
