/*
 * Screen that shows the crash log file as selectable text in a scroll view. onCreate builds the
 * views in code, reads the file through readLog and shows a fixed message when the text is empty.
 * The file is read once, on the main thread, so a new crash only appears when the screen is opened
 * again.
 */
package com.zennoza.erp.respos.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zennoza.erp.net.exception.CLExceptionHandler;
import com.zennoza.erp.util.CLLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * "Show Logger" screen: the app log file written by CLExceptionHandler, in a scrollable text view.
 */
public class CLLogViewer extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("Logger");
		TextView clLogText = new TextView(this);
		clLogText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		clLogText.setPadding(10, 10, 10, 10);
		// Selectable so a stack trace can be copied out of the screen.
		clLogText.setTextIsSelectable(true);
		String sLog = readLog(CLExceptionHandler.getLogFile(this));
		// An empty file, a missing one and a read failure before any line all lead to the same
		// empty-log message.
		clLogText.setText(sLog.length() > 0 ? sLog : "The log is empty.");
		ScrollView clScroll = new ScrollView(this);
		clScroll.addView(clLogText);
		setContentView(clScroll);
	}//onCreate

	/**
	 * Whole file as text; empty when it does not exist or cannot be read.
	 */
	private String readLog(File clFile) {
		StringBuilder sbLog = new StringBuilder();
		// Checked before opening, so a missing file returns early without an error being logged.
		if (!clFile.exists())
			return "";
		BufferedReader clReader = null;
		try {
			clReader = new BufferedReader(new FileReader(clFile));
			String sLine;
			// readLine drops the line endings, so each line gets one newline back, including the
			// last.
			while ((sLine = clReader.readLine()) != null)
				sbLog.append(sLine).append('\n');
		} catch (Exception e) {
			// On a read error the lines read so far are still returned.
			CLLogger.error(e.toString());
		} finally {
			try {
				if (clReader != null)
					clReader.close();
			} catch (Exception e) {
				CLLogger.error(e.toString());
			}
		}
		return sbLog.toString();
	}//readLog
}//CLLogViewer
