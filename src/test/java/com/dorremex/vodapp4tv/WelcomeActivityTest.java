package com.dorremex.vodapp4tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorremex.vodapp4tvlive.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

	private LiveHost splash() {
		LiveHost host = new LiveHost();
		long start = System.currentTimeMillis();
		host.launch(WelcomeActivity.class, null);
		assertTrue(host.runUntil(() -> !host.started.isEmpty(), 8000));
		assertTrue("the splash waits its delay", System.currentTimeMillis() - start >= 3000);
		return host;
	}

	@Test
	public void opensTheHardwareScreenWhenTheDecodePreferenceIsUnset() {
		LiveHost host = splash();
		assertEquals(LiveMainHWActivity.class.getName(), host.started.get(0).getComponent().getClassName());
	}

	@Test
	public void opensTheVitamioScreenWhenTheDecodePreferenceIsFalse() {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("prefs_cache", Context.MODE_PRIVATE).edit()
				.putBoolean(app.getString(R.string.video_decode_mode_key), false).commit();
		LiveHost host = splash();
		assertEquals(LiveMainActivity.class.getName(), host.started.get(0).getComponent().getClassName());
	}
}
