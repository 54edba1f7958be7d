/*
 * Serves preview bitmaps by routing each RequestFuture to a single RequestFulfiller per
 * PreviewDescriptor, shared by concurrent requests through a concurrent map, and feeds finished
 * bitmaps into the memory and disk caches. When a fulfiller signals done, _fulfillerDoneHandler
 * unhooks it, drops its map entry and, if the descriptor's width matches the configured width for
 * its orientation and its folio is in a cache list, writes the bitmap to that cache on the
 * background executor. The orientation, width and folio-list setters restart the prefetchers.
 * Callers first create a future with getPreviewFuture and then pass it to submit.
 */
package de.pellatec.epoche.israel.library.preview;

import de.pellatec.epoche.israel.debug.log.DpsLog;
import de.pellatec.epoche.israel.debug.log.DpsLogCategory;
import de.pellatec.epoche.israel.image.RefCountedBitmap;
import de.pellatec.epoche.israel.model.Folio;
import de.pellatec.epoche.israel.model.Orientation;
import de.pellatec.epoche.israel.signal.Signal;
import de.pellatec.epoche.israel.signal.SignalFactory;
import de.pellatec.epoche.israel.utils.concurrent.BackgroundExecutor;
import de.pellatec.epoche.israel.utils.concurrent.PrioritizedTaskScheduler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class FolioPreviewProvider {

	/**
	 * Each reset cancels the current prefetcher before building a new one; after a cancel with
	 * unmet preconditions the field still points at the cancelled instance.
	 */
	private PreviewPrefetcher _diskCachePrefetcher;
	private PreviewPrefetcher _memoryCachePrefetcher;
	/**
	 * Null until a setter runs; the done handler treats null as "cache nothing here".
	 */
	private List<Folio> _foliosToCacheInMemory = null;
	private List<Folio> _foliosToCacheOnDisk = null;
	/**
	 * Zero means unset; a prefetcher starts only when at least one of the two widths is above
	 * zero.
	 */
	private int _portraitWidth = 0;
	private int _landscapeWidth = 0;
	private Orientation _highPriorityOrientation = null;

	/**
	 * The two-argument remove deletes the entry only if it still maps to this fulfiller, so a
	 * newer fulfiller registered for the same descriptor is left in place.
	 */
	private Signal.Handler<RequestFulfiller.Result> _fulfillerDoneHandler = new Signal.Handler<RequestFulfiller.Result>() {
		@Override
		public void onDispatch(RequestFulfiller.Result result) {
			RequestFulfiller fulfiller = result.fulfiller;
			PreviewDescriptor descriptor = fulfiller.getDescriptor();
			fulfiller.getDoneSignal().remove(this);

			_descriptorToFulfillerMap.remove(descriptor, fulfiller);

			RefCountedBitmap previewBitmap = result.previewBitmap;
			if (previewBitmap != null) {
				// This retain/release pair keeps the bitmap alive while cache tasks are queued;
				// each cacheInBackgroundThread call adds its own retain for its task.
				previewBitmap.retain();
				// Locks the provider so the widths and folio lists cannot change between the match
				// check and the list lookups.
				synchronized (FolioPreviewProvider.this) {
					if (descriptorMatchesCurrentConfiguration(descriptor)) {
						if (_foliosToCacheInMemory != null && _foliosToCacheInMemory.contains(descriptor.folio)) {
							cacheInBackgroundThread(previewBitmap, descriptor, _memoryCache);
						}
						if (_foliosToCacheOnDisk != null && _foliosToCacheOnDisk.contains(descriptor.folio)) {
							cacheInBackgroundThread(previewBitmap, descriptor, _diskCache);
						}
					}
				}
				previewBitmap.release();
			}
		}
	};

	/**
	 * Only cancelled futures are detached from their fulfiller; a future that completed normally
	 * is left alone.
	 */
	private Signal.Handler<RequestFuture> _requestFutureCleanupHandler = new Signal.Handler<RequestFuture>() {
		@Override
		public void onDispatch(RequestFuture future) {
			if (future.isCancelled()) {
				RequestFulfiller fulfiller = _descriptorToFulfillerMap.get(future.getDescriptor());
				if (fulfiller != null) {
					fulfiller.removeRequestFuture(future);
				}
			}
		}
	};

	/**
	 * Entries are added only through putIfAbsent in submit and removed only by the done handler,
	 * giving at most one live fulfiller per descriptor.
	 */
	private final ConcurrentHashMap<PreviewDescriptor, RequestFulfiller> _descriptorToFulfillerMap = new ConcurrentHashMap<PreviewDescriptor, RequestFulfiller>();

	FolioPreviewProviderDependencyFactory _dependencyFactory;
	SignalFactory _signalFactory;
	BackgroundExecutor _executor;

	private final PreviewCache _memoryCache;
	private final PreviewCache _diskCache;
	private final PreviewProvider _remoteProvider;
	private PrioritizedTaskScheduler<PreviewLoadPriority> _remoteLoadScheduler;
	private PrioritizedTaskScheduler<PreviewLoadPriority> _diskLoadScheduler;

	@Inject
	FolioPreviewProvider(FolioPreviewProviderDependencyFactory dependencyFactory, SignalFactory signalFactory, BackgroundExecutor executor) {
		_dependencyFactory = dependencyFactory;
		_signalFactory = signalFactory;
		_executor = executor;

		_memoryCache = dependencyFactory.createMemoryCache();
		_diskCache = dependencyFactory.createDiskCache();
		_remoteProvider = dependencyFactory.createRemotePreviewProvider();
		// Disk loads and remote loads get separate schedulers on the shared executor, so each
		// queue is prioritized independently with preemption allowed.
		_remoteLoadScheduler = new PrioritizedTaskScheduler<PreviewLoadPriority>(_executor, 2,
				PrioritizedTaskScheduler.PreemptionOptions.ALLOWED);
		_diskLoadScheduler = new PrioritizedTaskScheduler<PreviewLoadPriority>(_executor, 2, PrioritizedTaskScheduler.PreemptionOptions.ALLOWED);
	}

	/**
	 * The callable starts empty; the future gets its value later through
	 * RequestFuture.setFinalResult.
	 */
	public RequestFuture getPreviewFuture(PreviewDescriptor descriptor, PreviewLoadPriority priority) {
		return new RequestFuture(new RequestCallable(), descriptor, priority, _signalFactory);
	}

	public void submit(RequestFuture future) {
		future.getDoneSignal().add(_requestFutureCleanupHandler);

		PreviewDescriptor descriptor = future.getDescriptor();
		RequestFulfiller fulfiller = null;
		boolean added = false;
		// The outer loop retries until the future joins a fulfiller that has not finished; the
		// inner loop finds an existing fulfiller or registers a new one.
		while (!added) {
			while (fulfiller == null) {
				fulfiller = _descriptorToFulfillerMap.get(descriptor);
				if (fulfiller == null) {
					fulfiller = new RequestFulfiller(descriptor, _memoryCache, _diskCache, _remoteProvider,
							_diskLoadScheduler, _remoteLoadScheduler, _signalFactory);

					DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Preview Provider] [%s] No fulfiller found, creating new one [%s].",
							android.os.Process.myTid(),
							descriptor,
							System.identityHashCode(fulfiller));

					// The handler is attached before the fulfiller is published, so it is in place
					// before any other thread can reach the fulfiller through the map.
					fulfiller.getDoneSignal().add(_fulfillerDoneHandler);
					// If another thread registered first, putIfAbsent returns its fulfiller; this
					// one is discarded and the inner loop picks up the winner on its next pass.
					RequestFulfiller currentFulfiller = _descriptorToFulfillerMap.putIfAbsent(descriptor, fulfiller);
					if (currentFulfiller != null) {
						DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Preview Provider] [%s] Failed to add fulfiller since current fulfiller [%s] was found. Starting over.",
								android.os.Process.myTid(),
								descriptor,
								System.identityHashCode(currentFulfiller));

						// clean up things we put into the fulfiller
						fulfiller.getDoneSignal().remove(_fulfillerDoneHandler);
						fulfiller = null;
					}
				} else {
					DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Preview Provider] [%s] Existing fulfiller [%s] found.",
							android.os.Process.myTid(),
							descriptor,
							System.identityHashCode(fulfiller));
				}
			}

			// addRequestFuture returns false once the fulfiller has finished; the loop then starts
			// over, and since the done handler removes finished fulfillers from the map, a new one
			// is usually created.
			if (!(added = fulfiller.addRequestFuture(future))) {
				DpsLog.d(DpsLogCategory.PREVIEW_IMAGES,
						"[%s] [Preview Provider] [%s] Failed to add future since fulfiller [%s] already finished. Starting over.",
						android.os.Process.myTid(),
						descriptor,
						System.identityHashCode(fulfiller));

				// clean up things we put into the fulfiller
				fulfiller.getDoneSignal().remove(_fulfillerDoneHandler);
				fulfiller = null;
			} else {
				DpsLog.d(DpsLogCategory.PREVIEW_IMAGES, "[%s] [Preview Provider] [%s] Future added to fulfiller [%s].",
						android.os.Process.myTid(),
						descriptor,
						System.identityHashCode(fulfiller));
			}
		}
	}

	/**
	 * Restarts both prefetchers on every call, even when the orientation is unchanged.
	 */
	public synchronized void setHighPriorityPrefetchingOrientation(Orientation orientation) {
		_highPriorityOrientation = orientation;

		resetBothPrefetchers();
	}

	public synchronized void setPortraitWidthToCache(int portraitWidth) {
		// A repeat of the same nonzero width does nothing, but any call while the width is still 0
		// resets: 0 to 768 resets, 768 to 768 does not, 0 to 0 resets.
		if (_portraitWidth == 0 || _portraitWidth != portraitWidth) {
			_portraitWidth = portraitWidth;
			resetBothPrefetchers();
		}
	}

	public synchronized void setLandscapeWidthToCache(int landscapeWidth) {
		if (_landscapeWidth == 0 || _landscapeWidth != landscapeWidth) {
			_landscapeWidth = landscapeWidth;
			resetBothPrefetchers();
		}
	}

	public synchronized void setFoliosToCacheInMemory(List<Folio> foliosToCacheInMemory) {
		// The synchronized wrapper is a view over the caller's list, so later changes the caller
		// makes to that list are still seen here.
		_foliosToCacheInMemory = Collections.synchronizedList(foliosToCacheInMemory);
		resetMemoryPrefetcher();
	}

	public synchronized void setFoliosToCacheOnDisk(List<Folio> foliosToCacheOnDisk) {
		_foliosToCacheOnDisk = Collections.synchronizedList(foliosToCacheOnDisk);
		resetDiskPrefetcher();
	}

	/**
	 * Empties the in-memory folio list and cancels both prefetchers without starting new ones; the
	 * disk folio list is kept, and an interrupted trim is ignored.
	 */
	public synchronized void stopCachingAndClearMemoryCache() {
		_foliosToCacheInMemory = Collections.synchronizedList(new ArrayList<Folio>());
		if (_memoryCachePrefetcher != null) {
			_memoryCachePrefetcher.cancel();
		}
		if (_diskCachePrefetcher != null) {
			_diskCachePrefetcher.cancel();
		}

		try {
			_memoryCache.trimCache(_foliosToCacheInMemory);
		} catch (InterruptedException e) {
			// Doesn't matter.
		}
	}

	private synchronized void resetMemoryPrefetcher() {
		if (_memoryCachePrefetcher != null) {
			_memoryCachePrefetcher.cancel();
		}

		// Prefetching needs an orientation, a nonempty folio list and a positive width; if any is
		// missing, the old prefetcher stays cancelled and no new one is started.
		if (_highPriorityOrientation != null && _foliosToCacheInMemory != null && !_foliosToCacheInMemory.isEmpty()) {
			if (_portraitWidth > 0 || _landscapeWidth > 0) {
				_memoryCachePrefetcher = _dependencyFactory
						.createPreviewPrefetcher(
								_memoryCache,
								this,
								new PreviewLoadPriority.PreviewLoadPriorityGenerator(PreviewLoadPriority.LoadReason.MEMORY_PRE_CACHE),
								_portraitWidth,
								_landscapeWidth,
								_foliosToCacheInMemory,
								_highPriorityOrientation);
				_memoryCachePrefetcher.start();
			}
		}
	}

	private synchronized void resetDiskPrefetcher() {
		if (_diskCachePrefetcher != null) {
			_diskCachePrefetcher.cancel();
		}

		if (_highPriorityOrientation != null && _foliosToCacheOnDisk != null && !_foliosToCacheOnDisk.isEmpty()) {
			if (_portraitWidth > 0 || _landscapeWidth > 0) {
				_diskCachePrefetcher = _dependencyFactory
						.createPreviewPrefetcher(
								_diskCache,
								this,
								new PreviewLoadPriority.PreviewLoadPriorityGenerator(PreviewLoadPriority.LoadReason.DISK_PRE_CACHE),
								_portraitWidth,
								_landscapeWidth,
								_foliosToCacheOnDisk,
								_highPriorityOrientation);
				_diskCachePrefetcher.start();
			}
		}
	}

	private synchronized void resetBothPrefetchers() {
		//
		// WARNING!!!!
		// If change to this, modify the code in stopCachingAndClearMemoryCache()
		//
		resetMemoryPrefetcher();
		resetDiskPrefetcher();
	}

	/**
	 * With portrait width 768 and landscape width 1024 set, a portrait 768 descriptor matches and
	 * a landscape 768 one does not; while a width is unset (0), a descriptor of width 0 in that
	 * orientation also matches.
	 */
	private synchronized boolean descriptorMatchesCurrentConfiguration(PreviewDescriptor descriptor) {
		boolean matches = false;

		if ((descriptor.orientation == Orientation.PORTRAIT && descriptor.dimensions.width == _portraitWidth) ||
				(descriptor.orientation == Orientation.LANDSCAPE && descriptor.dimensions.width == _landscapeWidth)) {
			matches = true;
		}

		return matches;
	}

	private synchronized void cacheInBackgroundThread(final RefCountedBitmap bitmap, final PreviewDescriptor descriptor,
			final PreviewCache cache) {
		// Retain the input bitmap in case it is released before the code below
		// runs
		bitmap.retain();
		// FutureTask.done runs after the call returns, throws or is cancelled, so the release
		// balances the retain above in every case.
		_executor.execute(new FutureTask<Void>(new Callable<Void>() {
			@Override
			public Void call() throws Exception {
				cache.cachePreview(bitmap, descriptor);
				return null;
			}
		}) {
			@Override
			protected void done() {
				bitmap.release();
			}
		});
	}

	/**
	 * Has no work of its own: setFinalResult stores the bitmap in the callable and runs the task
	 * so that call returns it, completing the future.
	 */
	public static class RequestFuture extends FutureTask<RefCountedBitmap> {
		private volatile RequestCallable _callable;
		private final PreviewDescriptor _descriptor;
		private final PreviewLoadPriority _priority;
		private final SignalFactory.SignalImpl<RequestFuture> _doneSignal;

		RequestFuture(RequestCallable callable, PreviewDescriptor descriptor, PreviewLoadPriority priority,
				SignalFactory signalFactory) {
			super(callable);
			_callable = callable;
			_descriptor = descriptor;
			_priority = priority;
			_doneSignal = signalFactory.createSignal();
		}

		public void setFinalResult(RefCountedBitmap bitmap) {
			_callable.setFinalResult(bitmap);
			// FutureTask.run executes only once, so after the first completion or a cancel the
			// stored bitmap is not picked up again.
			run();
			_callable = null;
		}

		public PreviewLoadPriority getPriority() {
			return _priority;
		}

		public PreviewDescriptor getDescriptor() {
			return _descriptor;
		}

		public Signal<RequestFuture> getDoneSignal() {
			return _doneSignal;
		}

		@Override
		protected void done() {
			super.done();
			_doneSignal.dispatch(this);
		}
	}

	/**
	 * call just returns the stored bitmap, which is null unless setFinalResult ran first.
	 */
	static class RequestCallable implements Callable<RefCountedBitmap> {
		private volatile RefCountedBitmap _refCountedBitmap = null;

		@Override
		public RefCountedBitmap call() throws Exception {
			return _refCountedBitmap;
		}

		public void setFinalResult(RefCountedBitmap refCountedBitmap) {
			_refCountedBitmap = refCountedBitmap;
		}
	}
}
