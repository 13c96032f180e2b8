package com.zennoza.erp.respos.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class CLSplashActivity extends Activity {	
	 
    // Splash screen timer
    private static int SPLASH_TIME_OUT = 2000;
    private final Handler clHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must come before doLayout calls setContentView. Android throws if a window feature is
        // requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);		
        doLayout();
        // The Handler is created on the main thread, so the Runnable runs on the UI thread after
        // SPLASH_TIME_OUT ms, unless the splash is destroyed first (back, or a rotation, which posts
        // it again).
        clHandler.postDelayed(new Runnable() {		 
            /* 
             * Showing splash screen with a timer.
             */		 
            @Override
            public void run() {
                // This method will be executed once the timer is over
                // Start the login activity
                Intent i = new Intent(CLSplashActivity.this, CLLoginActivity.class);
                // finish() removes the splash from the back stack, so Back from login does not
                // return here.
                startActivity(i);
				// close this activity
                finish();
            }
        }, SPLASH_TIME_OUT);
    }		
	
	@Override
	protected void onDestroy() {
		clHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void doLayout()
	{
		RelativeLayout clLayout = new RelativeLayout(this);
		clLayout.setBackgroundColor(Color.WHITE);
		RelativeLayout.LayoutParams clLayoutParams =  
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT , RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The logo keeps its own size and is centred on the white background.
		clLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		
		ImageView clAppIcon = new ImageView(this);
		clAppIcon.setImageResource(R.drawable.logo);
		clLayout.addView(clAppIcon,clLayoutParams);
		setContentView(clLayout);
	}//doLayout
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_clsplash, menu);
		return true;
	}

}//CLSplashActivity
