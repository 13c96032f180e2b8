/*
 * Starts the system package installer for an APK whose path arrives in the "filePath" intent
 * extra. It shows an empty TextView and opens an ACTION_VIEW intent with the package-archive MIME
 * type and a file URI. It then always finishes, including when the extra is missing or empty or
 * the file does not exist.
 */
package com.zennoza.erp.net;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import java.io.File;

public class CLInstallApkActivity extends AppCompatActivity {

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        TextView textView = new TextView(this);
	        setContentView(textView);
	        
	        installApk();
	    }

	    private void installApk() {
	        final Intent intent = getIntent();
	        if (intent != null) {
	            final String filePath = intent.getStringExtra("filePath");
	            if (filePath != null && filePath.length() > 0) {
	                final File file = new File(filePath);
	                if(file.exists()) {
	                    final Intent installIntent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
	                    startActivity(installIntent);
	                }
	            }
	        }
	        // Finishing right away leaves the installer as the visible screen, and in every other
	        // case the activity just closes.
	        finish();
	    }
}
