/*
 * Sends HTTP requests one at a time on a background worker thread. fetch stores a single pending
 * request under objLock and sets _start, and run polls for that flag. It then opens the
 * connection, adds the controller's headers, writes the POST body, reads the whole reply and
 * passes it to the controller's handleResponse. Error statuses and exceptions are reported through
 * dialogs or the IConnection callback. The finally block clears the slot and wakes any caller
 * waiting to queue the next request.
 */
package com.zennoza.erp.net;

import android.content.Context;
import android.os.Build;

import com.zennoza.erp.util.CLLogger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

public class CLConnectionThread extends Thread {

	/**
	 * Chooses between POST with a body and GET in run.
	 */
	private static final byte METHOD_GET = 1;
	private static final byte METHOD_POST = 2;
	
	// Request/response body modes
	private static final byte JSON_REQ_RESP = 1;
	/**
	 * Picks the Content-Type header that run sends for a POST.
	 */
	private static final byte WWW_FORM_REQ_RESP = 2;
	private static final byte OBJECT_REQ_RESP = 3;
	
	/**
	 * The request worker and the notification worker each have their own request slot, worker
	 * thread and status thread, but they share the static controller.
	 */
	private static CLConnectionThread _self = null; //single instance
	private static CLConnectionThread notifyInstance = null; //Notification instance
	
	private String _theUrl;
	// Reference connection objects
	  public HttpURLConnection _httpConn = null;
	  public InputStream _input = null;  
	  public OutputStream _httpOutput = null;    
	  
	  /**
	   * Guards the pending-request fields. The worker also holds it for the whole network round.
	   */
	  private final Object objLock = new Object();
	  
	private int _iAction = 0;
	
	private byte _HttpMethod = 0;
	/**
	 * True while a request is stored but not yet finished. New callers of fetch wait while it is
	 * set.
	 */
	private volatile boolean _start = false;
	/**
	 * Once set, the worker loop exits at its next check, and the thread cannot be started again.
	 */
	private volatile boolean _stop = false;
	private CLStatusThread _statusThread = null;
	IConnection _clCallBack = null;	
	Context _context = null;
	private byte[] _bDataToSend = null;
	private Object[] _objReqCacheData = null;
	
	/**
	 * Defaults to JSON, which sends Accept and Content-Type headers for application/json.
	 */
	byte byCurReqRespMode = JSON_REQ_RESP;
	
	/**
	 * Interval in milliseconds between checks while the worker is idle.
	 */
	private static final int TIMEOUT = 500;
	
	private static final String APP_VERSION = "APP_VERSION";

	private CLConnectionThread() {
	}

	/**
	 * The worker and its status thread are started on first use, so fetchPage relies on the status
	 * thread already existing.
	 */
	public static CLConnectionThread getInstance(){
		if (_self == null){
			_self = new CLConnectionThread();
			_self.start();
			_self._statusThread = new CLStatusThread();
			_self._statusThread.start();
		}
		return _self;
	}
	
	/**
	 * Returns Notification single instance
	 */
	public static CLConnectionThread getNotifyInstance() {
		if (notifyInstance == null){
			notifyInstance = new CLConnectionThread();
			notifyInstance.start();
			notifyInstance._statusThread = new CLStatusThread();
			notifyInstance._statusThread.start();
		}
		return notifyInstance;
	}
	
	public CLStatusThread getStatusThread(){
		return _statusThread;
	}
	
	public void setCallBack(IConnection clCallBack) {
		_clCallBack = clCallBack;	
	}
	
	public void setContext(Context context) {
		_context = context;
	}
	
	public synchronized String getUrl() {
		return _theUrl;
	}
	
	public boolean isStarted() {
		return _start;
	}
	
	public void fetchGetPage(String url, int iAction, boolean isShowWait, String sMessage) {
		fetchPage(url, null, iAction, isShowWait, false, sMessage, METHOD_GET, null);
	}
	
	public void fetchGetPage(String url, int iAction, boolean isShowWait, String sMessage, Object[] objReqCacheData) {
		fetchPage(url, null, iAction, isShowWait, false, sMessage, METHOD_GET, objReqCacheData);
	}
	
	public void fetchPage(String url, String sValues, int iAction, boolean isShowWait, String sMessage, Object[] objReqCacheData) {
		// sValues must not be null, because getBytes is called on the caller's thread before
		// anything is queued.
		fetchPage(url, sValues.getBytes(), iAction, isShowWait, false, sMessage, METHOD_POST, objReqCacheData);
	}
	
	public void fetchPage(String url, String sValues, int iAction, boolean isShowWait) {
		fetchPage(url, sValues.getBytes(), iAction, isShowWait, false, "Loading..", METHOD_POST, null);
	}
	
	public void fetchPage(String url, String sValues, int iAction, boolean isShowWait, Object[] objReqCacheData) {
		fetchPage(url, sValues.getBytes(), iAction, isShowWait, false, "Loading..", METHOD_POST, objReqCacheData);
	}
	
	public void fetchPage(String url, String sValues, int iAction, boolean isShowWait, boolean isWaitTillUI, String sMessage, Object[] objReqCacheData) {
		fetchPage(url, sValues.getBytes(), iAction, isShowWait, isWaitTillUI, sMessage, METHOD_POST, objReqCacheData);
	}
	
	public void fetchPage(String url, String sValues, int iAction, boolean isShowWait, boolean isWaitTillUI, Object[] objReqCacheData) {
		fetchPage(url, sValues.getBytes(), iAction, isShowWait, isWaitTillUI, "Loading..", METHOD_POST, objReqCacheData);
	}
	
	
	public void fetchPage(String url, byte[] byData, int iAction, boolean isShowWait, String sMessage, Object[] objReqCacheData) {
		fetchPage(url, byData, iAction, isShowWait, false, sMessage, METHOD_POST, objReqCacheData);
	}
	
	public void fetchPage(String url, byte[] byData, int iAction, boolean isShowWait, Object[] objReqCacheData) {
		fetchPage(url, byData, iAction, isShowWait, false, "Loading..", METHOD_POST, objReqCacheData);
	}
	
	/**
	 * The isWaitTillUI argument is not passed on to fetch.
	 */
	public void fetchPage(String url, byte[] byData, int iAction, boolean isShowWait, boolean isWaitTillUI, String sMessage, byte byHttpMethod, Object[] objReqCacheData) {
		if(_statusThread.isPaused()){
		}
		
		fetch(url, byData, iAction, isShowWait,  sMessage, byHttpMethod, objReqCacheData);
	}
	
	private void fetch(String url, int iAction, boolean isShowWait, String sMessage, byte byHttpMethod) {
		fetch(url, null, iAction, isShowWait,  sMessage, byHttpMethod, null);
	}
	
	/**
	 * Stores the request and flags the worker loop to run it. A request that still holds the slot
	 * is not overwritten: this one waits until the worker has its reply.
	 */
	private void fetch(String url, byte[] byData, int iAction, boolean isShowWait, String sMessage, byte byHttpMethod, Object[] objReqCacheData) {
		synchronized (objLock) {
			// Loops rather than waiting once, because another caller woken by the same notifyAll
			// may fill the slot first.
			while(_start) {
				try {
					objLock.wait();
				} catch (InterruptedException ie) {
					CLLogger.error( ie.toString());
				}
			}
			// The progress dialog is shown before the slot is claimed, while the caller still
			// holds the lock.
			if(_context != null) {
				_statusThread.showProgressDialog(_context, sMessage);
			}
			
			_start = true;
			_theUrl = url;
			_bDataToSend = byData;
			_iAction = iAction;
			_HttpMethod = byHttpMethod;
			_objReqCacheData = objReqCacheData;
		}
	}

	public void stopClient() {
		_stop = true;
	}
	
	/**
	 * The worker loop polls every TIMEOUT ms while idle and exits when _stop is seen. When _start
	 * is set, it runs exactly one request while holding objLock.
	 */
	public void run() {
		
		while (true) {
			if (_start == false && _stop == false) {
				try {
					sleep(TIMEOUT);
				} catch (InterruptedException ie) {
					CLLogger.error( ie.toString());
				}
			} 
			else if (_stop == true)
				break;
			else {
				synchronized (objLock) {
					
					String sStatus = "";
					InputStream input = null;
					boolean isLatestVersionAvailable = false;
					
					try {
						
						// Clears the caller's status text before the new request begins.
						updateContent("");
						
						// Drops any connection or output stream left over from an earlier round
						// before opening a new one.
						if(_httpConn != null) {
							_httpConn.disconnect();
						}
						_httpConn = null;
						
						if(_httpOutput != null) {
							_httpOutput.close();
						}
						_httpOutput = null;
						
						URL clUrl = new URL(getUrl());
						HttpURLConnection clConnection = (HttpURLConnection)clUrl.openConnection();
						_httpConn = clConnection;
						clConnection.setDoInput(true);
						clConnection.setUseCaches(false);
						clConnection.setDefaultUseCaches(false);
						clConnection.setRequestProperty("Content-Language", "en-US");
						
						// Connection: close is sent only on API level 14 and above.
						if(Build.VERSION.SDK != null && Build.VERSION.SDK_INT > 13) {
						clConnection.setRequestProperty("Connection", "close");
						}
						
						String[][] sHeaders = CLConnectionCtl.getController().getHeaderInfo();
						
						// Each header row is read as {name, value}.
						if(sHeaders != null) {
							byte i=0;
							while(i < sHeaders.length) {
								clConnection.setRequestProperty(sHeaders[i][0], sHeaders[i][1]);
								i++;
							}
						}
						
						if(_HttpMethod == METHOD_POST) {

							clConnection.setDoOutput(true);
							clConnection.setRequestMethod("POST");
							if(byCurReqRespMode == OBJECT_REQ_RESP) {
								clConnection.setRequestProperty("Content-Type", "java-internal/java.lang.Object;charset=UTF-8");
							}
							else if(byCurReqRespMode == JSON_REQ_RESP) {
								clConnection.setRequestProperty("Accept", "application/json");
								clConnection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
							} else {
								clConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
							}
							
							// The body is required for a POST. A null _bDataToSend throws here and
							// goes to the generic catch, which calls handleError.
							clConnection.setRequestProperty("Content-Length", Integer.toString(_bDataToSend.length));
							clConnection.setChunkedStreamingMode(0);
							
							DataOutputStream clOutputStream = new DataOutputStream(clConnection.getOutputStream());
							clOutputStream.write(_bDataToSend);
							clOutputStream.flush();
							clOutputStream.close();
				        }
						else 
							clConnection.setRequestMethod("GET");
						
						// This blocks until the server answers, and sends the request first if it
						// has not already been sent.
						int status = clConnection.getResponseCode();
						CLLogger.info("Response Status : " + status);
						
						// Only a 200 status delivers a body, and any other status is turned into a
						// message and shown in a dialog.
						if(status == HttpURLConnection.HTTP_OK) {
							input = clConnection.getInputStream();
							
							if (null != input) {
								ByteArrayOutputStream bout = new ByteArrayOutputStream();
								// The reply is copied one byte at a time into memory, and the
								// whole body is passed to the handler as one array.
								byte[] data = new byte[1];
								
								while (-1 != input.read(data)) {
									bout.write(data);
								}
									
								bout.flush();
								
								// The reply is in, so the slot is free: a call that the reply's handler
								// makes waits on objLock for this round to end and is not dropped.
								_start = false;
								// When there is no callback the body is read and then discarded,
								// but the status still becomes "done.".
								if(_clCallBack != null)
									CLConnectionCtl.getController().handleResponse(_iAction, bout.toByteArray(), _clCallBack, _objReqCacheData);
								
								sStatus = "done.";
								
								bout.close();
							}
						} else {
							String sMsg;
							
							if (status == HttpURLConnection.HTTP_INTERNAL_ERROR)
								sMsg = "Internal server error : " + status;
							else if (status == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) 
								sMsg = "Gateway timeout : " + status;
							else if(status == HttpURLConnection.HTTP_BAD_REQUEST) 
								sMsg = "Requested resource not found : " + status;
							else if(status == HttpURLConnection.HTTP_CLIENT_TIMEOUT)
								sMsg = "Request timeout : " + status;
							else
								sMsg = "Server error : " + status;
							
							if(_context != null)
								CLLogger.showServerErrorDlg(sMsg, _context, false);
							
							// The status code appears twice in the status text, for example "500
							// 500".
							sStatus = status+"  "+status;
						}
						
					}catch (SocketException e) {
						// Connection failures show a dialog only when a context is set, and they
						// neither call handleError nor change the empty status text.
						CLLogger.error("Requested Server not found, "+e.getLocalizedMessage());
						
						if(_context != null)
							CLLogger.showServerErrorDlg("Requested Server not found", _context, false);
						
					} catch (SocketTimeoutException e) {
						// A timeout is not a SocketException, so it reaches this branch, which
						// shows a dialog and nothing more.
						if(_context != null)
							CLLogger.showServerErrorDlg("Could not connect to server :"+e.getMessage(), _context, false);
					}
					catch(IOException e) {
						// Other I/O failures are logged, recorded in the status text, and passed
						// to the callback's handleError.
						CLLogger.error(""+e.getMessage());
						sStatus = e.toString();
						
						if(_clCallBack != null)
							_clCallBack.handleError(e);
					} catch(Exception e) {
						CLLogger.error(""+e.getMessage());
						sStatus = e.toString();
						
						if(_clCallBack != null)
							_clCallBack.handleError(e);
						
					} finally {
						if(isLatestVersionAvailable && _context != null) {
							CLLogger.debug("Download And Install latest version");
						}
						// Errors while closing are ignored so that the slot is always released
						// below.
						try {
				            if(_httpConn != null) {
				            	_httpConn.disconnect();
				            }
				            _httpConn = null;
				            
				          if(input != null) {
				            	input.close();
				            }
						} catch (Exception e) {}
							
						// Reports "done.", the status text or the exception text to the callback.
						// After a socket error or timeout it reports an empty string.
						updateContent(sStatus);
						
						// Pauses the status thread, which closes the wait UI begun in fetch.
						stopStatusThread();
						_theUrl = null;
						_bDataToSend = null;
						// Clearing _start and calling notifyAll lets one waiting fetch caller
						// claim the slot once this thread releases objLock.
						_start = false;
						objLock.notifyAll();
					}
				}
			}
		}
	}
	
		/**
		 * Pauses the status thread and then briefly takes its monitor, so this returns only once
		 * no other thread holds that lock.
		 */
		void stopStatusThread() {
			CLStatusThread thread = _statusThread;
			
			try {
					_statusThread.pause(_context!=null);
			
				synchronized(thread){
				}
			
			} catch (Exception e) {
				CLLogger.error(e.getMessage());
			}
		}
		 
		
		/**
		 * The status text goes only to the current callback, and nothing is sent when none is set.
		 */
		public void updateContent(String text) {	
			if(_clCallBack != null)
				_clCallBack.setStatus(text);
		}
}
