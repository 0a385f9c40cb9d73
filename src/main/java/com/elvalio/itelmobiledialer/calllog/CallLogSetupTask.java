package com.elvalio.itelmobiledialer.calllog;

/**
 * Starts the fragment's call log loader once its list and adapter exist.
 */
final class CallLogSetupTask implements Runnable {
	private final CallLogFragment fragment;

	CallLogSetupTask(final CallLogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		fragment.getLoaderManager().initLoader(0, null, fragment);
	}
}
