/*
 * Application subclass that, when the process starts, installs a CLExceptionHandler as the default
 * handler for uncaught exceptions. It also exposes CLAppContext.getInstance() through a static
 * getter.
 */
package com.zennoza.erp.respos.ui;

import android.app.Application;

import com.zennoza.erp.appcontext.CLAppContext;
import com.zennoza.erp.net.exception.CLExceptionHandler;

public class CLResPosApp extends Application {

	public void onCreate(){		
		super.onCreate();
		Thread.setDefaultUncaughtExceptionHandler(new CLExceptionHandler(getApplicationContext()));		
	}//onCreate	

	public static CLAppContext getAppContext(){
		return CLAppContext.getInstance();
	}//getAppContext	
}//CLResPosApp
