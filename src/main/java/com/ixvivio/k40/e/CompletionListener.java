/*
 * Callback with no arguments, run when an operation completes.
 */
package com.ixvivio.k40.e;

public interface CompletionListener {
	void onComplete();
}
