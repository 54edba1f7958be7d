/*
 * Fills the four injected fields of an existing CoverGridView from the dependency graph. attach
 * resolves one binding per field by type key, getDependencies lists those bindings for graph
 * checks, and injectMembers copies each binding's get() into its field. attach must have run
 * first, or every binding is still null. No supertype binding is requested, so only fields
 * declared in CoverGridView are set.
 */
package de.pellatec.epoche.israel.library;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import de.pellatec.epoche.israel.configuration.SettingsService;
import de.pellatec.epoche.israel.library.model.LibraryModel;
import de.pellatec.epoche.israel.utils.AssetUtils;
import de.pellatec.epoche.israel.utils.DeviceUtils;

import java.util.Set;

/**
 * A binding for {@link de.pellatec.epoche.israel.library.CoverGridView}'s members.
 */
public final class CoverGridView$$InjectAdapter extends Binding<CoverGridView>
        implements MembersInjector<CoverGridView> {
  private Binding<de.pellatec.epoche.israel.utils.DeviceUtils> _deviceUtils;
  private Binding<de.pellatec.epoche.israel.configuration.SettingsService> _settingsService;
  private Binding<de.pellatec.epoche.israel.library.model.LibraryModel> _libraryModel;
  private Binding<de.pellatec.epoche.israel.utils.AssetUtils> _assetUtils;

  public CoverGridView$$InjectAdapter() {
    // There is no provide key, so the graph never creates the view. Android creates it through its
    // Context and AttributeSet constructors, and the graph only injects members into it.
    super(null, "members/de.pellatec.epoche.israel.library.CoverGridView", false, de.pellatec.epoche.israel.library.CoverGridView.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    _deviceUtils = (Binding<de.pellatec.epoche.israel.utils.DeviceUtils>) linker.requestBinding("de.pellatec.epoche.israel.utils.DeviceUtils", CoverGridView.class);
    _settingsService = (Binding<de.pellatec.epoche.israel.configuration.SettingsService>) linker.requestBinding("de.pellatec.epoche.israel.configuration.SettingsService", CoverGridView.class);
    _libraryModel = (Binding<de.pellatec.epoche.israel.library.model.LibraryModel>) linker.requestBinding("de.pellatec.epoche.israel.library.model.LibraryModel", CoverGridView.class);
    _assetUtils = (Binding<de.pellatec.epoche.israel.utils.AssetUtils>) linker.requestBinding("de.pellatec.epoche.israel.utils.AssetUtils", CoverGridView.class);
  }

  /**
   * Used internally obtain dependency information, such as for cyclical
   * graph detection.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    // Every binding goes to the members set, because each one is used only to fill fields of an
    // existing view.
    injectMembersBindings.add(_deviceUtils);
    injectMembersBindings.add(_settingsService);
    injectMembersBindings.add(_libraryModel);
    injectMembersBindings.add(_assetUtils);
  }

  /**
   * Injects any member fields on the given object.
   */
  @Override
  public void injectMembers(CoverGridView object) {
    // CoverGridView calls inject from both constructors, so these fields are set before
    // processAttributes reads them.
    object._deviceUtils = _deviceUtils.get();
    object._settingsService = _settingsService.get();
    object._libraryModel = _libraryModel.get();
    object._assetUtils = _assetUtils.get();
  }

}
