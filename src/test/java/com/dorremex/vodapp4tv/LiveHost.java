package com.dorremex.vodapp4tv;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorremex.vodapp4tvlive.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubs.LiveServer;

/**
 * The host's part, done for the app under Robolectric as a device and its launcher would: starts
 * the stand-in server, grants the manifest's permissions (an install does below target 23),
 * mounts external storage, describes each media source by asking the server, hands surfaces to
 * the video views, starts the activities the app asks for, and runs the main looper in real time,
 * drawing a frame on each turn as a display does.
 */
final class LiveHost {
	/** Every intent the app asked to start, in order. */
	final List<Intent> started = new ArrayList<Intent>();
	ActivityController<? extends Activity> controller;
	Activity current;
	private Bitmap frame;

	LiveHost() {
		LiveServer.start();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
				Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			// Every shadow player reports 1280x720, so a prepared view always has a nonzero video
			// size.
			ReflectionHelpers.setField(shadow, "videoWidth", 1280);
			ReflectionHelpers.setField(shadow, "videoHeight", 720);
		});
		ShadowMediaPlayer.setMediaInfoProvider(LiveHost::describe);
	}

	/** Playable sources prepare in 200 ms; refused ones fail as soon as they start. */
	static ShadowMediaPlayer.MediaInfo describe(DataSource source) {
		String url = ReflectionHelpers.getField(source, "dataSource");
		long length = LiveServer.mediaLength(url);
		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(
				length < 0 ? Integer.MAX_VALUE / 2 : (int) Math.max(1000, length / 40), 200);
		if (LiveServer.mediaStatus(url) != 200) {
			// The error is scheduled at offset 0, so it fires as soon as playback starts.
			info.scheduleErrorAtOffset(0, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
		}
		return info;
	}

	<T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> next = intent == null ? Robolectric.buildActivity(type)
				: Robolectric.buildActivity(type, intent);
		if (controller != null) {
			// The previous activity is only paused and stopped; runUntil destroys it only if it is
			// finishing.
			controller.pause().stop();
		}
		next.setup();
		controller = next;
		current = next.get();
		// Robolectric creates no surfaces, so the surface callbacks are called here by hand after
		// setup.
		giveSurfaces(current.getWindow().getDecorView());
		return next.get();
	}

	private void giveSurfaces(View view) {
		if (view instanceof SurfaceView) {
			SurfaceHolder holder = ((SurfaceView) view).getHolder();
			// The callback list is copied because a callback may add or remove callbacks while the
			// loop runs.
			for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(
					shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks())) {
				callback.surfaceCreated(holder);
				callback.surfaceChanged(holder, 0, 1280, 720);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				giveSurfaces(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** Runs the main looper for ms of real time, starting what the app asks for on the way. */
	void run(long ms) {
		runUntil(() -> false, ms);
	}

	/** Runs as run(ms) does, but stops as soon as the condition holds; says whether it does. */
	boolean runUntil(BooleanSupplier condition, long ms) {
		// Deadline on the wall clock. Each turn advances the looper 20 ms and sleeps 20 ms, so
		// background threads make real progress.
		long end = System.currentTimeMillis() + ms;
		// The condition is checked before the first turn, so one that already holds returns true
		// without running the looper.
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() >= end) {
				return false;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			draw();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
			// At most one started intent is taken per turn.
			Intent intent = shadowOf(current).getNextStartedActivity();
			if (intent != null) {
				started.add(intent);
				// Intents without a component, such as the settings screen, are recorded but not
				// launched.
				if (intent.getComponent() != null) {
					ActivityController<? extends Activity> caller = controller;
					launch(activityClass(intent), intent);
					if (caller.get().isFinishing()) {
						caller.destroy();
					}
				}
			}
		}
		return true;
	}

	/** A frame of the current screen: views that scroll or animate move on only while drawn. */
	private void draw() {
		View decor = current.getWindow().getDecorView();
		// Nothing is drawn until layout gives the decor a size.
		if (decor.getWidth() > 0 && decor.getHeight() > 0) {
			// The bitmap is reused across frames and rebuilt only when the decor size changes.
			if (frame == null || frame.getWidth() != decor.getWidth() || frame.getHeight() != decor.getHeight()) {
				frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			}
			decor.draw(new Canvas(frame));
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A remote key: press and release, as the device sends them, then 300 ms of running. */
	void key(int keyCode) {
		current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		current.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		run(300);
	}

	String text(int id) {
		View view = current.findViewById(id);
		return view instanceof TextView ? ((TextView) view).getText().toString() : null;
	}

	/** Name and now-playing text of each channel row shown. */
	List<String> channelRows() {
		List<String> rows = new ArrayList<String>();
		ViewGroup list = (ViewGroup) current.findViewById(R.id.tvchannellist_ll);
		for (int i = 0; list != null && i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			TextView name = (TextView) row.findViewById(R.id.epgtv_name);
			TextView now = (TextView) row.findViewById(R.id.epgtv_currentplay);
			rows.add((name == null ? "" : name.getText()) + (now == null ? "" : " | " + now.getText()));
		}
		return rows;
	}

	static String dialogMessage() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog == null || !dialog.isShowing()) {
			return null;
		}
		if (dialog instanceof AlertDialog) {
			CharSequence message = shadowOf((AlertDialog) dialog).getMessage();
			// Falls back to the title when the message is empty; a dialog with neither gives its
			// class name.
			if (message == null || message.length() == 0) {
				message = shadowOf((AlertDialog) dialog).getTitle();
			}
			if (message != null) {
				return message.toString();
			}
		}
		return dialog.getClass().getSimpleName();
	}

	/** What the screen shows, as the launcher prints it. */
	String screen() {
		StringBuilder out = new StringBuilder("== " + current.getClass().getSimpleName() + "\n");
		out.append("channel: ").append(text(R.id.tvchannel_pid)).append(' ')
				.append(text(R.id.tvchannel_name)).append(" source ")
				.append(text(R.id.tvchannel_select_playurl)).append('\n');
		out.append("status: ").append(text(R.id.live_status)).append('\n');
		View menu = current.findViewById(R.id.livemenu);
		if (menu != null) {
			boolean open = current instanceof LiveMainHWActivity ? ((LiveMainHWActivity) current).isMenuOpen
					: current instanceof LiveMainActivity && ((LiveMainActivity) current).menuOpen;
			out.append("menu: ").append(open ? "open" : "closed").append(", livemenu ")
					.append(menu.isShown() ? "shown" : "hidden").append('\n');
		}
		for (String row : channelRows()) {
			out.append("  row: ").append(row).append('\n');
		}
		out.append("dialog: ").append(dialogMessage()).append('\n');
		out.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		return out.toString();
	}
}
