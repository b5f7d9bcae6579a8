/*
 * Handler that can be paused. While it is paused, each incoming message is copied and held;
 * resumeHandler sends the held copies back to the front of the queue. Copies are needed because
 * the looper recycles the original after dispatch.
 */
package net.caldetra.mea.util;

import android.os.Handler;
import android.os.Message;

import java.util.Stack;

public class MeaHandler extends Handler {

	private static final String TAG = MeaHandler.class.getSimpleName();
	
	private boolean isPausing;
	
	@SuppressWarnings("rawtypes")
	private Stack mMsgStack = new Stack();
	

	public void pauseHandler() {
		isPausing = true;
	}
	
	public void resumeHandler() {
		isPausing = false;
		// Popping and putting each message at the front restores arrival order: held A, B, C are
		// sent as C, then B, then A, and end up queued as A, B, C.
		while (!mMsgStack.isEmpty()) {
			sendMessageAtFrontOfQueue((Message)mMsgStack.pop());
		}
	}
	
	public boolean isPaused() {
		return isPausing;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		if (isPausing) {
			mMsgStack.push(Message.obtain(msg));
		} else {
			super.handleMessage(msg);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void dispatchMessage(Message msg) {
		if (isPausing) {
			mMsgStack.push(Message.obtain(msg));
		} else {
			super.dispatchMessage(msg);
		}
	}
}
