package com.elvalio.itelmobiledialer.calllog;


// SKELETON: compiles only; to be written.
final class CallLogSetupTask implements Runnable {
	CallLogSetupTask(CallLogFragment fragment) {}
	@Override public final void run() {}
}
