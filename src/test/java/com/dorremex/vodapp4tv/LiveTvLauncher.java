package com.dorremex.vodapp4tv;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app from its splash against the stand-in server and sends the remote keys
 * given as -Dkeys=DPAD_DOWN,5,DPAD_CENTER,BACK (names of KeyEvent.KEYCODE_*), printing the screen
 * after start-up and after each key. Not picked up by a plain test run:
 * mvn test -Dtest=LiveTvLauncher -Dkeys=...
 */
@RunWith(RobolectricTestRunner.class)
public class LiveTvLauncher {

	@Test
	public void run() {
		LiveHost host = new LiveHost();
		host.launch(WelcomeActivity.class, null);
		host.run(Long.getLong("startMillis", 10000));
		System.out.println(host.screen());
		String keys = System.getProperty("keys", "");
		for (String name : keys.split(",")) {
			if (name.trim().length() > 0) {
				host.key(KeyEvent.keyCodeFromString("KEYCODE_" + name.trim()));
				host.run(Long.getLong("keyMillis", 1500));
				System.out.println("after " + name.trim() + ":\n" + host.screen());
			}
		}
	}
}
