/*
 * PCSCallTask posts this to FileSynHelper.handler; it carries op, outcome, argument and result so
 * deliver runs on the main thread.
 */
package com.fenneLin.baidupcs;

/**
 * Delivers a cloud disk call's result on the main thread.
 */
final class PCSResultTask implements Runnable {
	final FileSynHelper helper;
	final int op;
	final boolean ok;
	final Object arg;
	final Object result;

	PCSResultTask(FileSynHelper helper, int op, boolean ok, Object arg, Object result) {
		this.helper = helper;
		this.op = op;
		this.ok = ok;
		this.arg = arg;
		this.result = result;
	}

	@Override
	public void run() {
		helper.deliver(op, ok, arg, result);
	}
}
