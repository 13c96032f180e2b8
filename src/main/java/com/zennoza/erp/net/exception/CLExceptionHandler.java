/*
 * Uncaught-exception handler that logs a crash to CLLogger and appends it to a private log file.
 * It then hands the crash to whichever handler was the default when it was built. getLogFile is
 * shared with CLLogViewer, so both use the same path.
 */
package com.zennoza.erp.net.exception;

import android.content.Context;

import com.zennoza.erp.util.CLLogger;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * App-wide crash handler. Appends the time, thread and stack trace of an uncaught exception to
 * the app log file (shown by CLLogViewer), then passes the crash on to the handler installed
 * before it.
 */
public class CLExceptionHandler implements Thread.UncaughtExceptionHandler {
	public static final String LOG_FILE = "respos.log";

	private Context m_context;
	private Thread.UncaughtExceptionHandler m_defaultHandler;

	public CLExceptionHandler(Context context) {
		m_context = context;
		// Captured at construction, so this object must be built before it is installed as the
		// default handler; built afterwards, it would capture and call itself.
		m_defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}//CLExceptionHandler

	/**
	 * The crash log: respos.log in the app's private files folder.
	 */
	public static File getLogFile(Context context) {
		return new File(context.getFilesDir(), LOG_FILE);
	}//getLogFile

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		StringWriter clTrace = new StringWriter();
		throwable.printStackTrace(new PrintWriter(clTrace));
		// Example entry: the timestamp, then Uncaught exception in thread "main", then the stack
		// trace. US locale keeps the digits the same on every device.
		String sEntry = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
				+ " Uncaught exception in thread \"" + thread.getName() + "\"\n" + clTrace + "\n";
		CLLogger.error(sEntry);
		FileWriter clWriter = null;
		try {
			// Opened in append mode, so entries from earlier crashes stay in the file, one after
			// another.
			clWriter = new FileWriter(getLogFile(m_context), true);
			clWriter.write(sEntry);
		} catch (Exception e) {
			CLLogger.error(e.toString());
		} finally {
			try {
				if (clWriter != null)
					clWriter.close();
			} catch (Exception e) {
				CLLogger.error(e.toString());
			}
		}
		// The previous handler ends the process; without one end it here.
		if (m_defaultHandler != null) {
			m_defaultHandler.uncaughtException(thread, throwable);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}//uncaughtException
}//CLExceptionHandler
