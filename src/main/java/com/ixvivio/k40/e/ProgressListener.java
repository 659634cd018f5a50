package com.ixvivio.k40.e;

/**
 * Receives progress as count out of size, optionally with a text message.
 */
public interface ProgressListener {
	public void onProgressWithMessage(final int count, final int size, final String message);
	public void onProgress(final int count, final int size);

}
