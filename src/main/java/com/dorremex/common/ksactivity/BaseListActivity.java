/*
 * ListActivity twin of the plain base screen. It hides the navigation bar in every entry callback,
 * pins density to 1.0 and 160 dpi, pairs MobclickAgent resume and pause calls, and turns a failed
 * startActivity into a toast.
 */
package com.dorremex.common.ksactivity;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.dorremex.vodapp4tvlive.R;

public class BaseListActivity extends ListActivity {
    
    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Failure to hide the navigation bar is ignored. The flag is set again in onStart,
        // onRestart and onResume because user interaction clears it.
        try{
            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB))
           		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }
        catch(Exception e) {}

        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();

        // Unlike the plain base screen, these values are written on every create, even when the
        // device already reports 160 dpi. updateConfiguration(null, dm) keeps the current
        // configuration while applying them, so 1dp becomes 1 px.
        dm.density = 1.0f;
        dm.densityDpi = 160;
        dm.scaledDensity = 1.0f;
        dm.xdpi = 160.15764f;
        dm.ydpi = 160.42105f;

        res.updateConfiguration(null, dm);
    }
    
    /**
     * MobclickAgent.onPause here is paired with MobclickAgent.onResume in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        com.umeng.analytics.MobclickAgent.onPause(this);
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
        // MobclickAgent is told only after super.onResume has run.
        com.umeng.analytics.MobclickAgent.onResume(this);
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
    	// ActivityNotFoundException posts a toast through ListStartFailedToast. Anything else is
    	// printed and not rethrown. overridePendingTransition is reached only when
    	// super.startActivity returns normally.
    	try {
    		try {
    			super.startActivity(intent);
    			overridePendingTransition(R.anim.activity_show, R.anim.activity_hidden);
    		} catch (ActivityNotFoundException e) {
    			this.runOnUiThread(new ListStartFailedToast(this));
    			e.printStackTrace();
    		}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

}
