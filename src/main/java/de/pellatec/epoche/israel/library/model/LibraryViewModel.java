/*
 * Keeps a filtered, sorted list of folios taken from LibraryModel and fires a changed signal when
 * that list changes. When the model reports a new current state-changing operation that is a
 * LibraryUpdate or SignOut, a one-shot handler waits for its work to end; if it ended without
 * error, the list is recomputed on the background executor. A new filter constraint takes effect
 * only on the next recompute, which the setter does not start.
 */
package de.pellatec.epoche.israel.library.model;

import com.google.common.base.Strings;

import de.pellatec.epoche.israel.MainApplication;
import de.pellatec.epoche.israel.configuration.SettingsService;
import de.pellatec.epoche.israel.library.operation.FolioArchive;
import de.pellatec.epoche.israel.library.operation.FolioDownload;
import de.pellatec.epoche.israel.library.operation.FolioDownloadProgress;
import de.pellatec.epoche.israel.library.operation.LibraryUpdate;
import de.pellatec.epoche.israel.library.operation.Operation;
import de.pellatec.epoche.israel.library.operation.OperationManager;
import de.pellatec.epoche.israel.library.operation.SignOut;
import de.pellatec.epoche.israel.model.Folio;
import de.pellatec.epoche.israel.model.PropertyChange;
import de.pellatec.epoche.israel.signal.Signal;
import de.pellatec.epoche.israel.signal.SignalFactory;
import de.pellatec.epoche.israel.utils.RenditionUtils;
import de.pellatec.epoche.israel.utils.concurrent.BackgroundExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class LibraryViewModel {
	/**
	 * Set by the application graph in the constructor; when built by the inject adapter, set again
	 * after the constructor returns.
	 */
	@Inject LibraryModel _libraryModel;
	@Inject OperationManager _operationManager;
	@Inject BackgroundExecutor _executor;
	@Inject RenditionUtils _renditionUtils;
	@Inject SettingsService _settingsService;

	/**
	 * Null until the first update; volatile so getDisplayableFolios, which takes no lock, sees the
	 * list written by whichever thread ran the update.
	 */
	private volatile List<Folio> _displayableFolios = null;

	private String _filterConstraint = null;

	private final SignalFactory.SignalImpl<Void> _changedSignal;

	public SignalFactory.SignalImpl<Void> getChangedSignal() {
		return _changedSignal;
	}

	@Inject
	public LibraryViewModel(SignalFactory signalFactory, LibraryModel libraryModel) {
		// Must run before the next line, which reads _operationManager; handler fields declared
		// below are already set, because field initializers run before the constructor body.
		MainApplication.getApplication().getApplicationGraph().inject(this);
		_operationManager.getCurrentOperations().getAddSignal().add(_operationAddedHandler);

		_changedSignal = signalFactory.createSignal();

		libraryModel.getChangedSignal().add(_changeHandler);
	}

	private final Signal.Handler<List<PropertyChange<LibraryModel>>> _changeHandler = new Signal.Handler<List<PropertyChange<LibraryModel>>>() {
		@Override
		public void onDispatch(List<PropertyChange<LibraryModel>> changes) {
			for (PropertyChange<LibraryModel> change : changes) {
				if (change.getPropertyName().equals("currentStateChangingOperation")) {
					Operation currentStateChangingOperation = _libraryModel.getCurrentStateChangingOperation();
					if (currentStateChangingOperation instanceof LibraryUpdate
							|| currentStateChangingOperation instanceof SignOut) {
						// addOnce removes the handler after its first dispatch, so each new update
						// or sign-out operation needs its own registration.
						currentStateChangingOperation.getWorkDoneSignal().addOnce(_updateDoneHandler);
					}
				}
			}
		}
	};
	private final Signal.Handler<Operation<Void>> _updateDoneHandler = new Signal.Handler<Operation<Void>>() {
		@Override
		public void onDispatch(Operation<Void> operation) {
			Throwable t = operation.getThrowable();
			// A failed operation leaves the displayed list as it was.
			if (t == null) {
				updateDisplayableFoliosAsync();
			}
		}
	};

	private final Signal.Handler<Operation<FolioDownloadProgress>> _folioDownloadDoneHandler = new Signal.Handler<Operation<FolioDownloadProgress>>() {
		@Override
		public void onDispatch(Operation<FolioDownloadProgress> operation) {
		}
	};

	private final Signal.Handler<Operation<Void>> _folioArchiveDoneHandler = new Signal.Handler<Operation<Void>>() {
		@Override
		public void onDispatch(Operation<Void> operation) {
		}
	};

	private final Signal.Handler<List<Operation<?>>> _operationAddedHandler = new Signal.Handler<List<Operation<?>>>() {
		@Override
		public void onDispatch(List<Operation<?>> added) {
			// only the first added operation is handled
			Operation<?> operation = added.get(0);
			if (operation != null) {
				// Download and archive operations get handlers on their removed signals; any other
				// operation type is ignored.
				if (operation instanceof FolioDownload) {
					((FolioDownload) operation).getRemovedSignal().add(_folioDownloadDoneHandler);
				} else if (operation instanceof FolioArchive) {
					((FolioArchive) operation).getRemovedSignal().add(_folioArchiveDoneHandler);
				}
			}
		}
	};

	/**
	 * Returns at once; the new list arrives through the changed signal, and only if it differs.
	 */
	public void updateDisplayableFoliosAsync() {
		_executor.execute(new Runnable() {
			@Override
			public void run() {
				updateDisplayableFolios();
			}
		});
	}

	/**
	 * Works on a copy of the model's folios, so removing entries never touches the model. The
	 * signal fires only when the sorted result differs from the previous list. The first call
	 * always fires, even for an empty list, because the previous list is null. Updates run one at
	 * a time, so an older result never replaces a newer one.
	 */
	public synchronized void updateDisplayableFolios() {
		CharSequence filterConstraint = getFilterConstraint();
		List<Folio> folios = new ArrayList<>(_libraryModel.getFolios().values());

		for (Iterator<Folio> it = folios.iterator(); it.hasNext();) {
			Folio folio = it.next();
			if (_settingsService.isAdobeContentViewer()) {
				// && binds tighter than ||, so a folio is removed when it is neither free nor
				// viewable, or when it fails the filter; a free but unviewable folio that matches
				// stays.
				if (!folio.isFree() && !folio.isViewable() || !folioMatchesConstraint(folio, filterConstraint)) {
					it.remove();
				}
			} else {
				// Removed if all five hold (not viewable, no running state-changing operation, not
				// free, empty entitlement type, empty price) or if it fails the filter; so a folio
				// with a price stays even when not viewable.
				if (!folio.isViewable() && folio.getCurrentStateChangingOperation() == null && !folio.isFree() && Strings.isNullOrEmpty(folio.getEntitlementType())
						&& Strings.isNullOrEmpty(folio.getPrice()) || !folioMatchesConstraint(folio, filterConstraint)) {
					it.remove();
				}
			}
		}

		Collections.sort(folios, _folioComparator);
		if (!folios.equals(_displayableFolios)) {
			_displayableFolios = folios;
			// The signal carries no payload; listeners read the new list through
			// getDisplayableFolios.
			_changedSignal.dispatch(null);
		}
	}

	/**
	 * Updates replace this reference instead of changing the list, so a list returned here is not
	 * altered by later updates.
	 */
	public List<Folio> getDisplayableFolios() {
		return _displayableFolios;
	}

	/**
	 * True for a null or empty constraint; otherwise true when the upper-cased constraint is a
	 * substring of the upper-cased magazine title, folio number or product id. For example, "spr"
	 * matches title "Spring"; null fields never match.
	 */
	private boolean folioMatchesConstraint(Folio folio, CharSequence constraint) {
		boolean result = true;
		if (constraint != null && constraint.length() != 0) {
			String constraintUpper = constraint.toString().toUpperCase();
			if (!(folio.getMagazineTitle() != null && folio.getMagazineTitle().toUpperCase().contains(constraintUpper))) {
				if (!(folio.getFolioNumber() != null && folio.getFolioNumber().toUpperCase().contains(constraintUpper))) {
					if (!(folio.getProductId() != null && folio.getProductId().toUpperCase().contains(constraintUpper))) {
						result = false; // folio does not match the filter
					}
				}
			}
		}
		return result;
	}

	public synchronized void setFilterConstraint(String filterConstraint) {
		_filterConstraint = filterConstraint;
	}

	public synchronized String getFilterConstraint() {
		return _filterConstraint;
	}

	/**
	 * Sorts newest date first, with undated folios ahead of dated ones; ties go to magazine title,
	 * then folio number, both case-insensitive ascending with null first; a remaining tie puts
	 * stage folios first.
	 */
	public final Comparator<Folio> _folioComparator = new Comparator<Folio>() {
		@Override
		public int compare(Folio left, Folio right) {

			int result = 0;
			Date leftDate = left.getDate();
			Date rightDate = right.getDate();
			if (leftDate == null && rightDate == null) {
				result = 0;
			} else if (leftDate == null) {
				result = -1;
			} else if (rightDate == null) {
				result = 1;
			} else {
				// Negated so a later left date, which makes compareTo positive, gives a negative
				// result and sorts first.
				result = -leftDate.compareTo(rightDate);
			}

			if (result == 0) {
				String leftName = left.getMagazineTitle();
				String rightName = right.getMagazineTitle();
				if (leftName == null && rightName == null) {
					result = 0;
				} else if (leftName == null) {
					result = -1;
				} else if (rightName == null) {
					result = 1;
				} else {
					result = leftName.compareToIgnoreCase(rightName);
				}
				if (result == 0) {
					String leftNumber = left.getFolioNumber();
					String rightNumber = right.getFolioNumber();
					if (leftNumber == null && rightNumber == null) {
						result = 0;
					} else if (leftNumber == null) {
						result = -1;
					} else if (rightNumber == null) {
						result = 1;
					} else {
						result = leftNumber.compareToIgnoreCase(rightNumber);
					}
				}

				if (result == 0) {
					Boolean leftIsStage = left.isStage();
					Boolean rightIsStage = right.isStage();
					// Arguments are swapped so true sorts ahead of false: left stage and right not
					// gives false.compareTo(true), which is negative.
					result = rightIsStage.compareTo(leftIsStage);
				}
			}

			return result;
		}
	};
}
