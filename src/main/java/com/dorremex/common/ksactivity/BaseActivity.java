/*
 * Base screen that keeps the navigation bar hidden, forces the display metrics to 160 dpi at
 * density 1.0, reports resume and pause to MobclickAgent, and wraps startActivity with a
 * transition and a failure toast. Subclasses get this behaviour by extending it and calling each
 * super method.
 */
package com.dorremex.common.ksactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.dorremex.vodapp4tvlive.R;

public class BaseActivity extends Activity {

    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // The system clears HIDE_NAVIGATION as soon as the user touches the screen, so
            // onStart, onRestart and onResume apply it again. Any exception here is swallowed so
            // that creation continues.
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB))
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        catch(Exception e) {}
        
        Resources res = this.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        
        // The shared DisplayMetrics object is edited in place and pushed back with a null
        // configuration, which keeps the current one. After this, one dp maps to one pixel, so
        // 48dp resolves to 48 px. At 160 dpi nothing is touched.
        if (dm.densityDpi != 160) {
        	dm.density = 1.0f;
        	dm.densityDpi = 160;
        	dm.scaledDensity = 1.0f;
        	dm.xdpi = 160.15764f;
        	dm.ydpi = 160.42105f;
        	
        	res.updateConfiguration(null, dm);
        }
    }
    
    @SuppressLint("NewApi")
	@Override
    protected void onRestart() {
        try{
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB))
             	getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        catch(Exception e) {}
        super.onRestart();
    }

    @SuppressLint("NewApi")
	@Override
    protected void onResume() {
        try{
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB))
             	getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        catch(Exception e) {}
        super.onResume();
        com.umeng.analytics.MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
    }
    
    @SuppressLint("NewApi")
	@Override
    protected void onStart() {
        try{
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB))
             	getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        catch(Exception e) {}

        super.onStart();
    }
    
    @Override
    public void startActivity(Intent intent) {
    	// The inner catch shows a toast on the UI thread when no activity matches. The outer catch
    	// only prints other exceptions, so callers never see a throw. The transition runs only
    	// after a successful start.
    	try {
    		try {
    			super.startActivity(intent);
    			overridePendingTransition(R.anim.activity_show,R.anim.activity_hidden);
    		} catch (ActivityNotFoundException e) {
    			this.runOnUiThread(new StartFailedToast(this));
    			e.printStackTrace();
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
