/*
 * Builds the preview components FolioPreviewProvider uses (memory cache, disk cache, remote
 * provider and prefetchers) from services injected into it. Constructor dependencies are stored
 * once and passed to each component it makes; _helper is injected after construction, so it must
 * be set before createDiskCache runs.
 */
package de.pellatec.epoche.israel.library.preview;

import android.content.Context;

import de.pellatec.epoche.israel.MainApplication;
import de.pellatec.epoche.israel.distribution.DistributionService;
import de.pellatec.epoche.israel.image.BitmapFactory;
import de.pellatec.epoche.israel.model.Folio;
import de.pellatec.epoche.israel.model.Orientation;
import de.pellatec.epoche.israel.persistence.ApplicationOpenHelper;
import de.pellatec.epoche.israel.signal.SignalFactory;
import de.pellatec.epoche.israel.utils.FileUtils;
import de.pellatec.epoche.israel.utils.concurrent.BackgroundExecutor;
import de.pellatec.epoche.israel.utils.factories.StreamFactory;

import java.io.File;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FolioPreviewProviderDependencyFactory {

	/**
	 * Set by field injection after the constructor; null until then.
	 */
	@Inject
	ApplicationOpenHelper _helper;

	private final SignalFactory _signalFactory;
	private final BackgroundExecutor _executor;
	private final FileUtils _fileUtils;
	private final BitmapFactory _bitmapFactory;
	private final StreamFactory _streamFactory;
	private final DistributionService _distributionService;

	@Inject
	public FolioPreviewProviderDependencyFactory(SignalFactory signalFactory, BackgroundExecutor executor,
			FileUtils fileUtils, BitmapFactory bitmapFactory, StreamFactory streamFactory, DistributionService distributionService) {
		_signalFactory = signalFactory;
		_executor = executor;
		_fileUtils = fileUtils;
		_bitmapFactory = bitmapFactory;
		_streamFactory = streamFactory;
		_distributionService = distributionService;
	}

	/**
	 * A private app directory with a fixed name from the application context; Android's getDir
	 * creates it if it does not exist.
	 */
	private static File getCacheDirectory() {
		// TODO: Fix this.  It should be in a constants file.
		return MainApplication.getAppContext().getDir("FolioPreviewProviderCache", Context.MODE_PRIVATE);
	}

	/**
	 * Each call builds a new cache over the same directory, with records handled through _helper.
	 */
	public PreviewCache createDiskCache() {
		return new DiskPreviewCache(
				getCacheDirectory(),
				new DiskPreviewCache.RecordManager(_helper),
				_fileUtils,
				_streamFactory,
				_bitmapFactory,
				_executor);
	}

	/**
	 * Takes nothing from the factory; each call returns a new, separate cache.
	 */
	public PreviewCache createMemoryCache() {
		return new MemoryPreviewCache();
	}

	public PreviewProvider createRemotePreviewProvider() {
		return new RemotePreviewProvider(_distributionService, _bitmapFactory);
	}

	/**
	 * Forwards the caller's arguments unchanged and adds the factory's signal factory and
	 * executor.
	 */
	public PreviewPrefetcher createPreviewPrefetcher(PreviewCache previewCache,
			FolioPreviewProvider previewProvider,
			PreviewLoadPriority.PreviewLoadPriorityGenerator priorityGenerator, int portraitWidth,
			int landscapeWidth, List<Folio> foliosToCache,
			Orientation highPriorityOrientation) {
		return new PreviewPrefetcher(previewCache,
				previewProvider,
				priorityGenerator,
				portraitWidth,
				landscapeWidth,
				foliosToCache,
				highPriorityOrientation,
				_signalFactory,
				_executor);
	}
}
