/*
 * Builds a tab screen entirely in code, with no layout resource: one tab whose label is a text
 * view and whose content is an empty linear layout, placed inside a root layout that becomes the
 * activity's view.
 */
package com.zennoza.erp.respos.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

public class CLTestActivity1 extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final TabHost clTabHost = new TabHost(this);
        clTabHost.setId(android.R.id.tabhost);
        // Called by the tab host when the tab's content is needed, and it returns a new, empty
        // LinearLayout each time.
        TabHost.TabContentFactory clFactory = new TabHost.TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                return new LinearLayout(CLTestActivity1.this);
            }
        };
        TabHost.TabSpec clTab = clTabHost.newTabSpec("");
        clTab.setContent(clFactory);
        // No orientation is set, so the default horizontal one places the tab strip and content
        // frame side by side.
        LinearLayout clTabLayout = new LinearLayout(this);
        TextView clTextView = new TextView(this);
        clTextView.setText("asdfg");
        clTab.setIndicator(clTextView);

        TabWidget clTabWidget = new TabWidget(this);
        // TabHost.setup() finds the strip and frame only by these framework ids.
        clTabWidget.setId(android.R.id.tabs);
        FrameLayout clFrameLayout = new FrameLayout(this);
        clFrameLayout.setId(android.R.id.tabcontent);
        clTabLayout.addView(clTabWidget);
        clTabLayout.addView(clFrameLayout);
        clTabHost.addView(clTabLayout);
        // setup() finds the strip and frame above, and addTab needs them.
        clTabHost.setup();
        clTabHost.addTab(clTab);

        LinearLayout clRootLayout = new LinearLayout(this);
        clRootLayout.addView(clTabHost);
        setContentView(clRootLayout);
    }
}
