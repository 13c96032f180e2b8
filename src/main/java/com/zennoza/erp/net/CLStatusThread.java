/*
 * Runs a background thread that idles, runs or pauses according to volatile flags set from other
 * threads, and shows or hides one static progress dialog. resumeStatus moves the loop out of its
 * idle wait. pause hides the dialog through the GUI handler and clears the running flag; the loop
 * then marks itself paused, notifies waiters on this object and idles again. stopStatus ends the
 * thread at its next check.
 */
package com.zennoza.erp.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Handler;
import android.view.ViewGroup.LayoutParams;

import com.zennoza.erp.appcontext.CLAppContext;
import com.zennoza.erp.respos.ui.R;
import com.zennoza.erp.util.CLLogger;
import com.zennoza.erp.util.CLUIUtil;

public class CLStatusThread extends Thread {
	private volatile boolean 		_stop = false;
	private volatile boolean 		_running = false;
	private volatile boolean 		_isPaused = false;
	private static final int		TIMEOUT = 500;
	/**
	 * Static, so all instances share one dialog. It is built with a non-null context and reused
	 * while requests come with that same context; another context gets a dialog of its own.
	 */
	public static ProgressDialog 	progressDialog = null;
	private static final int 		THREAD_TIMEOUT = 500;
	
	public void showProgressDialog(Context context, String sMessage) {
		if (context != null) {
			// A dialog built with a theme wraps the context it was given, so the base context is
			// compared to decide whether the cached dialog belongs to this caller.
			if (progressDialog == null || ((ContextWrapper) progressDialog.getContext()).getBaseContext() != context) {
				progressDialog = new ProgressDialog(context, R.style.transparentDlg);
				progressDialog.setCancelable(false);
			}
			
			String s = sMessage;
			if (sMessage==null)
				s = "Loading..";
			progressDialog.setMessage(s);
			progressDialog.show();
	        // Window changes are applied after show(); the width is 250 passed through
	        // CLUIUtil.toDip, and the height wraps the content.
	        progressDialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);
			progressDialog.getWindow().setLayout(CLUIUtil.toDip(progressDialog.getContext(), 250), LayoutParams.WRAP_CONTENT);
		}
	}
	
    private static void closeProgressDialog() {
    	if (progressDialog != null) {
    		// hide() keeps the dialog object, so a later showProgressDialog with the same context
    		// reuses it.
    		progressDialog.hide();
    	}
    }
	
	public void resumeStatus() {
		_running = true;
		_isPaused = false;
	}
	
	public void pause(final boolean isCloseProgressDlg) {
		Handler clHandler = CLAppContext.getInstance().getGUIHandler();
		// Without a GUI handler the dialog stays visible, but the running flag below is still
		// cleared.
		if (clHandler != null ) {
			clHandler.post(new Runnable() {
				@Override 
				public void run() {
					if (isCloseProgressDlg) {
						closeProgressDialog();
    				}
				}
			});
		}	
		_running = false;		
	}
	
	public boolean isPaused() {
		return _isPaused;
	}
	
	public void stopStatus() {
		_stop = true;
	}
	
	public void run() {
		String[] statusMsg = new String[6];
		StringBuilder status = new StringBuilder("Loading");
		statusMsg[0] = status.toString();
		for(int j = 1; j < 6;j++){
			statusMsg[j] = status.append(" .").toString();
		}
		while (true) {
			// Idle wait polls every 500 ms. An interrupt is only logged, so only stopStatus ends
			// the thread.
			while (!_stop && !_running) {
				try {
					sleep (THREAD_TIMEOUT);
				} catch (InterruptedException e) {
					CLLogger.error(e.toString());
				}
			}
	
			if (_stop) {
				return;
			}
			status.delete(0, status.length());
			while (!_stop) {
				if (!_running) {
    				_isPaused = true;
					// _isPaused is set before notifying so a woken waiter sees it, and notify()
					// requires holding this object's monitor.
					synchronized (this){
						notify();
					}
					break;
				}
				try {
					sleep (TIMEOUT);
				} catch (InterruptedException e) {
					CLLogger.error(e.toString());
				}
			}
		}
	}
}
