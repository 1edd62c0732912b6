/*
 * Splash screen activity. onCreate loads the stored decode preference, shows the welcome image and
 * starts an AsyncLoader that runs SplashDelayTask. Success and error outcomes go to their own
 * callback classes. slideInWelcomeImage moves the image out with a 300 ms animation and hands the
 * finish to SplashAnimationListener.
 */
package com.dorremex.vodapp4tv;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.dorremex.common.PrefsCache;
import com.dorremex.common.task.AsyncLoader;
import com.dorremex.vodapp4tvlive.R;

public class WelcomeActivity extends
		com.dorremex.common.ksactivity.BaseActivity {
	boolean hardwareDecode = true;// 是否硬解码

	public final void slideInWelcomeImage() {
		ImageView splashImage = (ImageView) findViewById(R.id.welcome_img);
		// The image moves from its own position to the left by one full width of itself, with no
		// vertical movement.
		TranslateAnimation animation = new TranslateAnimation(
		        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1f,
		        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		animation.setDuration(300);
		splashImage.startAnimation(animation);
		animation.setAnimationListener(new SplashAnimationListener(this, splashImage));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);

		// The stored preference replaces the field's initial true.
		hardwareDecode = PrefsCache.getBoolean(this.getApplication(),
				getString(R.string.video_decode_mode_key));

		findViewById(R.id.welcome_img).setVisibility(View.VISIBLE);

		AsyncLoader worker = new AsyncLoader(WelcomeActivity.this);
		// Both callbacks and the worker are set before start(), so the task never runs without
		// them.
		worker.setSuccessCallback(new WelcomeTaskCallback(this));
		
		worker.setErrorCallback(new WelcomeTaskListener(this));
		worker.setWorker(new SplashDelayTask(this));
		worker.start();
	}
}
