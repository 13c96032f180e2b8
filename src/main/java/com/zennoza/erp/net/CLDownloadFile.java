/*
 * Downloads one URL to one file on a worker thread behind a modal progress dialog. onPreExecute
 * opens the dialog on the UI thread. doInBackground streams the body to disk and publishes
 * percentages. onProgressUpdate switches the bar from indeterminate to a percentage. onPostExecute
 * closes the dialog and hands the file to the listener. Any failure is only logged.
 */
package com.zennoza.erp.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.zennoza.erp.net.exception.CLHttpException;
import com.zennoza.erp.util.CLLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL to a file behind a progress dialog: execute(url, filePath). The listener gets
 * the target file on the UI thread even when the download failed, so it must check the file.
 */
public class CLDownloadFile extends AsyncTask<String, Integer, File> {

	public interface IDownloadFileListener {
		void onDownloadComplete(File f);
	}

	private Context m_context;
	private IDownloadFileListener m_listener;
	private ProgressDialog m_progressDialog;

	public CLDownloadFile(Context context, IDownloadFileListener listener) {
		m_context = context;
		m_listener = listener;
	}//CLDownloadFile

	@Override
	protected void onPreExecute() {
		m_progressDialog = new ProgressDialog(m_context);
		m_progressDialog.setMessage("Downloading...");
		m_progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		// The bar spins until the first percentage arrives, and spins for the whole download when
		// the length is unknown.
		m_progressDialog.setIndeterminate(true);
		m_progressDialog.setMax(100);
		m_progressDialog.setCancelable(false);
		m_progressDialog.show();
	}//onPreExecute

	@Override
	protected File doInBackground(String... sParams) {
		// sParams[0] is the URL and sParams[1] the target path; fewer than two parameters throws
		// before the try.
		File clFile = new File(sParams[1]);
		HttpURLConnection clConnection = null;
		InputStream clInput = null;
		OutputStream clOutput = null;
		try {
			clConnection = (HttpURLConnection) new URL(sParams[0]).openConnection();
			int iStatusCode = clConnection.getResponseCode();
			// Any status other than 200 is thrown, caught below and logged. The file is then never
			// opened and may not exist.
			if (iStatusCode != HttpURLConnection.HTTP_OK)
				throw new CLHttpException(iStatusCode);
			int iLength = clConnection.getContentLength();
			clInput = clConnection.getInputStream();
			// FileOutputStream replaces any existing file, so an earlier copy is lost even if the
			// download then fails midway.
			clOutput = new FileOutputStream(clFile);
			byte[] byBuffer = new byte[8192];
			long lTotal = 0;
			int iRead;
			while ((iRead = clInput.read(byBuffer)) != -1) {
				clOutput.write(byBuffer, 0, iRead);
				lTotal += iRead;
				// Percentages only when the server sends the length.
				if (iLength > 0)
					publishProgress((int) (lTotal * 100 / iLength));
			}
		} catch (Exception e) {
			CLLogger.error("Download of " + sParams[0] + " failed: " + e.toString());
		} finally {
			try {
				if (clOutput != null)
					clOutput.close();
				if (clInput != null)
					clInput.close();
			} catch (Exception e) {
				CLLogger.error(e.toString());
			}
			if (clConnection != null)
				clConnection.disconnect();
		}
		// Returned even after an error, possibly missing or partly written, which is why the
		// listener must check it.
		return clFile;
	}//doInBackground

	@Override
	protected void onProgressUpdate(Integer... iProgress) {
		m_progressDialog.setIndeterminate(false);
		m_progressDialog.setProgress(iProgress[0]);
	}//onProgressUpdate

	@Override
	protected void onPostExecute(File clFile) {
		if (m_progressDialog.isShowing())
			m_progressDialog.dismiss();
		// The listener is required; a null one throws here on the UI thread.
		m_listener.onDownloadComplete(clFile);
	}//onPostExecute
}//CLDownloadFile
