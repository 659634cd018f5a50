package com.ixvivio.k40.e;

/**
 * Receives a click on a list row as its position and an action code, optionally with a text.
 */
public interface ProgressListener {
	public void onItemClickWithText(final int position, final int action, final String text);
	public void onItemClick(final int position, final int action);

}
