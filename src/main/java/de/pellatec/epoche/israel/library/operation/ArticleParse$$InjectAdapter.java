package de.pellatec.epoche.israel.library.operation;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.pellatec.epoche.israel.foliomodel.parser.FolioXmlReader;
import de.pellatec.epoche.israel.logging.LoggingService;
import de.pellatec.epoche.israel.persistence.PersistenceManager;
import de.pellatec.epoche.israel.utils.FileUtils;
import de.pellatec.epoche.israel.utils.factories.StreamFactory;

import java.util.Set;

/**
 * A binding representing an injection of members. This binding introduces no
 * new objects on its own; it just pushes "inward" into existing objects.
 */
public final class ArticleParse$$InjectAdapter extends Binding<ArticleParse> implements MembersInjector<ArticleParse> {
  /**
   * Members-only adapter. Its provide key is null and it is not a singleton, because ArticleParse
   * is created with new and only has its fields filled.
   */
  private Binding<FolioXmlReader> _folioXmlReader;
  private Binding<StreamFactory> _streamFactory;
  private Binding<FileUtils> _fileUtils;
  private Binding<PersistenceManager> _persistenceManager;
  private Binding<LoggingService> _loggingService;
  private Binding<Operation> supertype;

  public ArticleParse$$InjectAdapter() {
    super(null, "members/de.pellatec.epoche.israel.library.operation.ArticleParse", false, ArticleParse.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @SuppressWarnings("unchecked")
  @Override
  public void attach(Linker linker) {
    _folioXmlReader = (Binding<FolioXmlReader>) linker.requestBinding("de.pellatec.epoche.israel.foliomodel.parser.FolioXmlReader", ArticleParse.class);
    _streamFactory = (Binding<StreamFactory>) linker.requestBinding("de.pellatec.epoche.israel.utils.factories.StreamFactory", ArticleParse.class);
    _fileUtils = (Binding<FileUtils>) linker.requestBinding("de.pellatec.epoche.israel.utils.FileUtils", ArticleParse.class);
    _persistenceManager = (Binding<PersistenceManager>) linker.requestBinding("de.pellatec.epoche.israel.persistence.PersistenceManager", ArticleParse.class);
    _loggingService = (Binding<LoggingService>) linker.requestBinding("de.pellatec.epoche.israel.logging.LoggingService", ArticleParse.class);
    // The Operation members binding lets the superclass's injected fields be filled as well.
    supertype = (Binding<Operation>) linker.requestBinding("members/de.pellatec.epoche.israel.library.operation.Operation", ArticleParse.class, false, true);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // With no constructor binding, every dependency is a members dependency, including the
    // supertype.
    injectMembersBindings.add(_folioXmlReader);
    injectMembersBindings.add(_streamFactory);
    injectMembersBindings.add(_fileUtils);
    injectMembersBindings.add(_persistenceManager);
    injectMembersBindings.add(_loggingService);
    injectMembersBindings.add(supertype);
  }

  /**
   * Injects any {@code @Inject} annotated fields in the given instance,
   * recursively injecting all of its superclasses.
   */
  @Override
  public void injectMembers(ArticleParse object) {
    object._folioXmlReader = _folioXmlReader.get();
    object._streamFactory = _streamFactory.get();
    object._fileUtils = _fileUtils.get();
    object._persistenceManager = _persistenceManager.get();
    object._loggingService = _loggingService.get();
    // Own fields are set first, then the Operation fields through the supertype binding.
    supertype.injectMembers(object);
  }

}
