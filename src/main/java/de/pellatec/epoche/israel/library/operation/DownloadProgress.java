/*
 * Byte counts for one download: total, downloaded, validated and extracted. The constructor sets
 * only the total; the downloaded count changes through a protected setter, while the validated and
 * extracted counts change only through override, which copies this instance's counts into another
 * with chosen values replaced. Equality and hash code cover all four counts.
 */
package de.pellatec.epoche.israel.library.operation;

public class DownloadProgress {
	public DownloadProgress(long totalSize) {
		_totalBytes = totalSize;
	}
	protected void setBytesDownloaded(long bytes) {
		_bytesDownloaded = bytes;
	}
	private long _totalBytes = 0;
	private long _bytesDownloaded = 0;
	private long _bytesValidated = 0;
	private long _bytesExtracted = 0;
	public long getTotalBytes() {
		return _totalBytes;
	}
	public long getBytesDownloaded() {
		return _bytesDownloaded;
	}
	public long getBytesValidated() {
		return _bytesValidated;
	}
	public long getBytesExtracted() {
		return _bytesExtracted;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds each long into an int by XORing its high and low 32 bits, as Long.hashCode does.
		result = prime * result + (int) (_bytesDownloaded ^ (_bytesDownloaded >>> 32));
		result = prime * result + (int) (_bytesExtracted ^ (_bytesExtracted >>> 32));
		result = prime * result + (int) (_bytesValidated ^ (_bytesValidated >>> 32));
		result = prime * result + (int) (_totalBytes ^ (_totalBytes >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so a subclass instance never equals a plain DownloadProgress with the
		// same counts.
		if (getClass() != obj.getClass())
			return false;
		DownloadProgress other = (DownloadProgress) obj;
		if (_bytesDownloaded != other._bytesDownloaded) {
			return false;
		}
		if (_bytesExtracted != other._bytesExtracted) {
			return false;
		}
		if (_bytesValidated != other._bytesValidated) {
			return false;
		}
		if (_totalBytes != other._totalBytes) {
			return false;
		}
		return true;
	}

	/**
	 * Writes into next, taking each given value when non-null and otherwise this instance's value.
	 * For example, override(p, null, 500L, null, null) gives p this total, 500 downloaded, and
	 * this validated and extracted counts.
	 */
	protected void override(DownloadProgress next, Long totalBytes, Long bytesDownloaded, Long bytesExtracted, Long bytesValidated) {
		// Parameters come as extracted then validated, while the lines assign validated first;
		// each still reads its own parameter.
		next._totalBytes = totalBytes != null ? totalBytes : _totalBytes;
		next._bytesDownloaded = bytesDownloaded != null ? bytesDownloaded : _bytesDownloaded;
		next._bytesValidated = bytesValidated != null ? bytesValidated : _bytesValidated;
		next._bytesExtracted = bytesExtracted != null ? bytesExtracted : _bytesExtracted;
	}
}
