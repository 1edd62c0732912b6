/*
 * Bridges view focus events to the highlighter's render thread. A view that gains focus becomes
 * the glide target, unless it is listed in focusableViews; in that case the frame is cleared
 * instead. A view that loses focus is recorded as the glide's starting point. The optional
 * callback receives a Message whose obj is the newly focused view.
 */
package com.dorremex.common.ksactivity;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

final class FocusListener implements View.OnFocusChangeListener {

	final Handler.Callback callback;
	final FocusHighlighter highlighter;

	FocusListener(final FocusHighlighter highlighter, final Handler.Callback onFocused) {
		this.highlighter = highlighter;
		this.callback = onFocused;
	}

	@Override
	public final void onFocusChange(final View view, final boolean isFocused) {
		Log.d("FocusChange", "focus change");
		final Context context = this.highlighter.context;
		if (isFocused) {//控件获得焦点
			boolean isItem = false;
			// Matching is by identity, not equals, in a linear scan of focusableViews.
			for (int i = 0; i < this.highlighter.focusableViews.size(); ++i) {
				if (view == this.highlighter.focusableViews.get(i)) {
					isItem = true;
					break;
				}
			}
			//如果item间获得焦点
			if (isItem) {
				// Clearing here drops both the target and the frame, so moving between listed
				// views draws no glide.
				this.highlighter.thread.requestRefresh();
				this.highlighter.thread.focusInside = true;
				this.highlighter.thread.moving = true;
			}
			else {
				this.highlighter.thread.setTarget(view);
				if (this.callback != null) {
					final Message message = Message.obtain();
					message.obj = view;
					// The callback runs synchronously on the calling thread, and its boolean
					// result is ignored.
					this.callback.handleMessage(message);
				}
			}
		}
		else {
			//控件失去焦点
			boolean isItem = false;
			for (int i = 0; i < this.highlighter.focusableViews.size(); ++i) {
				if (view == this.highlighter.focusableViews.get(i)) {
					isItem = true;
					break;
				}
			}
			if (isItem) {
				// Leaving a listed view records no starting point, so the next target shows a
				// pulse instead of a glide.
				this.highlighter.thread.setPreviousView(null);
			}
			else {
				this.highlighter.thread.setPreviousView(view);
			}
		}
	}
}
