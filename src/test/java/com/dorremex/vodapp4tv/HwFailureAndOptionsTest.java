/*
 * Drives LiveMainHWActivity through LiveHost under Robolectric against the LiveServer stub,
 * checking how refused or ending streams are quietly retried and then reported, how the no-network
 * dialogs send the user to system settings, and how the options popup, touch gestures, volume
 * panel and buffering events behave. Each test builds a fresh host, and start waits for the
 * default channel cctv5 to play. Per-stream play counts from LiveServer are cleared before every
 * test, since the tests assert exact numbers of plays. Helpers read the player and dialogs through
 * Robolectric shadows and reflection.
 */
package com.dorremex.vodapp4tv;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorremex.videoplayer.VideoView;
import com.dorremex.vodapp4tvlive.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import stubs.LiveServer;

/** The HW screen's failure handling, network check, options, touch and buffering. */
@RunWith(RobolectricTestRunner.class)
public class HwFailureAndOptionsTest {
	/**
	 * The failure text the dialog and the status line show; dialogs are matched on this message
	 * exactly.
	 */
	private static final String FAIL = "该资源暂时无法播放";
	private LiveHost host;
	private LiveMainHWActivity a;

	@Before
	public void clearCounts() {
		// playCounts is static, so without this the counts would carry over from earlier tests.
		LiveServer.playCounts.clear();
	}

	@Test
	public void refusedSourceIsRetriedThreeTimesQuietlyThenTheDialogPlaysTheNextSource() {
		start();
		host.key(KeyEvent.KEYCODE_1);
		host.key(KeyEvent.KEYCODE_2); // 012 浙江卫视: source 1 refused, source 2 plays
		// Up to 15 s, because the dialog only follows the quiet retries.
		assertTrue(host.runUntil(() -> showing(FAIL) != null, 15000));
		assertTrue(host.runUntil(() -> plays("zhejiang") == 4, 3000));
		// Four plays are the first attempt plus three quiet retries; the extra second checks that
		// no fifth attempt follows.
		host.run(1000);
		assertEquals("one play and three quiet retries, then none", 4, plays("zhejiang"));
		assertEquals(1, dialogs(FAIL).size());
		assertEquals(FAIL, host.text(R.id.live_status));
		assertEquals(View.GONE, a.findViewById(R.id.live_loading).getVisibility());
		// The neutral button moves on to the next source, here the second of the channel's two.
		showing(FAIL).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertTrue(host.runUntil(() -> playing("zhejiang"), 5000));
		assertEquals("2/2 播放源", host.text(R.id.tvchannel_select_playurl));
		assertEquals(View.GONE, a.findViewById(R.id.live_status).getVisibility());
	}

	@Test
	public void singleRefusedSourceFromARowClickOffersRetryOnlyAndRetryTriesOnce() {
		start();
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		click(R.id.tvtaglist_ll, R.id.tv_tagname, "卫视");
		click(R.id.tvchannellist_ll, R.id.epgtv_name, "013"); // 江苏卫视, refused
		assertTrue(host.runUntil(() -> showing(FAIL) != null, 15000));
		assertEquals("江苏卫视", host.text(R.id.tvchannel_name));
		// With only one source there is no next one, so only the retry button is offered.
		assertNotEquals(View.VISIBLE, showing(FAIL).getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
		showing(FAIL).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The retry fails too and a second dialog with the same message appears.
		assertTrue(host.runUntil(() -> dialogs(FAIL).size() == 2, 5000));
		host.run(1000);
		// Five is the first attempt, three quiet retries, then the single retry from the dialog
		// with no quiet retries after it.
		assertEquals("the retry fails once and asks again", 5, plays("jiangsu"));
	}

	@Test
	public void sourceThatCannotBeOpenedIsRetriedThreeTimesQuietlyThenTheDialogShows() {
		start();
		// The registered IOException makes setDataSource throw for this URL, a different failure
		// from a server refusal, yet it still takes four attempts.
		ShadowMediaPlayer.addException(DataSource.toDataSource("http://media.example/stream/hunan.ts"),
				new IOException("unreadable"));
		host.key(KeyEvent.KEYCODE_DPAD_DOWN); // 011 湖南卫视
		assertTrue(host.runUntil(() -> showing(FAIL) != null, 15000));
		assertEquals(4, plays("hunan"));
		assertEquals(FAIL, host.text(R.id.live_status));
	}

	@Test
	public void endedStreamIsReplayedThreeTimesQuietlyThenTheDialogShows() {
		start();
		host.key(KeyEvent.KEYCODE_2);
		host.key(KeyEvent.KEYCODE_1); // 021 北京新闻, a stream that ends
		// Each turn waits for a new player to play the stream, then fires completion by hand; the
		// new-player check keeps one play from being counted twice.
		for (int i = 0; i < 4; i++) {
			MediaPlayer last = mp();
			assertTrue(host.runUntil(() -> mp() != last && playing("bjnews"), 8000));
			assertNull(showing(FAIL));
			shadowOf(mp()).invokeCompletionListener(); // the end, without waiting its 9.4 s
		}
		// After the fourth ending no replay follows and the dialog shows.
		assertTrue(host.runUntil(() -> showing(FAIL) != null, 3000));
		host.run(1000);
		assertEquals(4, plays("bjnews"));
		assertEquals(FAIL, host.text(R.id.live_status));
	}

	@Test
	public void withoutNetworkTheDialogsAskForTheSettingsScreenAndNothingPlays() {
		Context app = RuntimeEnvironment.getApplication();
		// getActiveNetworkInfo now returns null, so a check like NetworkUtil.isNetworkAvailable
		// reports no network.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Built by hand instead of through start, since nothing may play.
		host = new LiveHost();
		a = host.launch(LiveMainHWActivity.class, null);
		String message = app.getString(R.string.network_dialog_message);
		showing(message).getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // onCreate's
		// once the channels are in, starting the default channel asks again instead
		assertTrue(host.runUntil(() -> dialogs(message).size() == 2, 10000));
		showing(message).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.run(500);
		// Each of the two dialogs' positive buttons asked for the system settings screen once.
		int settings = 0;
		for (Intent intent : host.started) {
			settings += Settings.ACTION_SETTINGS.equals(intent.getAction()) ? 1 : 0;
		}
		assertEquals(2, settings);
		// No player was created and no stream was requested.
		assertNull(mp());
		assertTrue(LiveServer.playCounts.isEmpty());
	}

	@Test
	public void decoderOptionOpensTheVitamioScreenAfterTheConfirm() {
		start();
		option(R.id.code_mode);
		// Confirming starts LiveMainActivity, which the host launches, and the HW screen finishes
		// itself.
		showing("即将切换到软解播放模式").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(host.runUntil(() -> host.current instanceof LiveMainActivity, 5000));
		assertTrue(a.isFinishing());
	}

	@Test
	public void personalSourceLoadsTheUsersChannelsAndTheDefaultSourceRestoresTheList() {
		start();
		// An unknown user makes the request fail: a toast reports it and the progress dialog must
		// not stay up.
		personal(1, "nobody");
		assertTrue(host.runUntil(() -> "网络请求失败".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(a.progressDialog.isShowing());
		// A known user replaces the rows with that user's three channels and two tag rows.
		personal(1, "demo");
		assertTrue(host.runUntil(() -> rowNames().equals(
				asList("001 CCTV-1 综合", "002 CCTV-2 财经", "003 CCTV-5 体育")), 5000));
		assertEquals(2, ((ViewGroup) a.findViewById(R.id.tvtaglist_ll)).getChildCount());
		// Source 0 with no user returns to the default list: one row in the current tag and six
		// tag rows.
		personal(0, "");
		assertTrue(host.runUntil(() -> rowNames().equals(asList("005 CCTV-5 体育")), 5000));
		assertEquals(6, ((ViewGroup) a.findViewById(R.id.tvtaglist_ll)).getChildCount());
	}

	@Test
	public void volumePanelKeysChangeTheMusicVolume() {
		start();
		AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
		shadowOf(audio).setStreamMaxVolume(15); // a TV's 15 steps (Robolectric's default is 7)
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
		option(R.id.audoVolume);
		volumeKey(KeyEvent.KEYCODE_DPAD_UP);
		// One step up from 5 gives 6; two steps down then give 4.
		assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		volumeKey(KeyEvent.KEYCODE_DPAD_DOWN);
		volumeKey(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		int full = a.volumeView.findViewById(R.id.operation_full).getLayoutParams().width;
		// The bar is the full width scaled by volume over maximum, computed left to right in ints:
		// a full width of 300 gives 4*300/15 = 80.
		assertEquals(4 * full / 15, a.volumeBar.getLayoutParams().width);
	}

	/** Touch through the activity's onTouchEvent with timed MotionEvents. */
	@Test
	public void doubleTapFlipsTheScaleFlingPlaysTheNextChannelAndTapOpensTheMenu() {
		start();
		// The scale flag is static and may carry over from other tests, so the test expects the
		// opposite of what it finds.
		boolean full = VideoView.isFullScreen();
		long t = SystemClock.uptimeMillis();
		// Two taps 150 ms apart at the same x form a double tap.
		touch(t, t, MotionEvent.ACTION_DOWN, 400);
		touch(t, t + 50, MotionEvent.ACTION_UP, 400);
		touch(t + 150, t + 150, MotionEvent.ACTION_DOWN, 400);
		touch(t + 150, t + 200, MotionEvent.ACTION_UP, 400);
		host.run(500);
		assertEquals(!full, VideoView.isFullScreen());
		t = SystemClock.uptimeMillis();
		// A 600 px leftward move within 50 ms is read as a fling.
		touch(t, t, MotionEvent.ACTION_DOWN, 700);
		touch(t, t + 20, MotionEvent.ACTION_MOVE, 500);
		touch(t, t + 40, MotionEvent.ACTION_MOVE, 300);
		touch(t, t + 50, MotionEvent.ACTION_UP, 100); // swipe left: the previous channel
		assertTrue(host.runUntil(() -> playing("cctv2"), 5000));
		assertEquals("CCTV-2 财经", host.text(R.id.tvchannel_name));
		// The fling must not also open the menu.
		assertFalse(a.isMenuOpen);
		t = SystemClock.uptimeMillis();
		touch(t, t, MotionEvent.ACTION_DOWN, 400);
		touch(t, t + 50, MotionEvent.ACTION_UP, 400);
		host.run(800);
		assertTrue(a.isMenuOpen);
		assertEquals(View.VISIBLE, a.menuView.getVisibility());
	}

	@Test
	public void bufferingInfoShowsTheSpinnerAndPausesUntilItEnds() {
		start();
		View spinner = a.findViewById(R.id.live_loading);
		// The buffering-start info goes straight to the player's listener, as a stream would send
		// it.
		shadowOf(mp()).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_START, 0);
		host.run(500);
		// Playback stops while buffering and resumes once the end info arrives.
		assertFalse(a.videoView.isPlaying());
		assertEquals(View.VISIBLE, spinner.getVisibility());
		shadowOf(mp()).invokeInfoListener(MediaPlayer.MEDIA_INFO_BUFFERING_END, 0);
		host.run(500);
		assertTrue(a.videoView.isPlaying());
		assertEquals(View.GONE, spinner.getVisibility());
	}

	private void start() {
		host = new LiveHost();
		a = host.launch(LiveMainHWActivity.class, null);
		// Launching through the host hands the video view its surface, which opens the default
		// channel.
		assertTrue(host.runUntil(() -> playing("cctv5"), 10000));
	}

	private static int plays(String code) {
		// Zero for streams never played.
		return LiveServer.playCounts.getOrDefault(code, 0);
	}

	private MediaPlayer mp() {
		// Read by reflection from the video view's mediaPlayer field.
		return ReflectionHelpers.getField(a.videoView, "mediaPlayer");
	}

	/** The video view plays the stream of that media name. */
	private boolean playing(String name) {
		MediaPlayer player = mp();
		// Matches the end of the data source URL, so a player playing a different stream does not
		// count.
		return player != null && a.videoView.isPlaying() && String.valueOf(ReflectionHelpers.<Object>getField(
				shadowOf(player).getDataSource(), "dataSource")).endsWith("/stream/" + name + ".ts");
	}

	private static List<AlertDialog> dialogs(String message) {
		List<AlertDialog> found = new ArrayList<AlertDialog>();
		// getShownDialogs keeps every dialog shown so far, dismissed ones included, so counts here
		// include past dialogs.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog
					&& message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
				found.add((AlertDialog) dialog);
			}
		}
		return found;
	}

	private static AlertDialog showing(String message) {
		AlertDialog shown = null;
		for (AlertDialog dialog : dialogs(message)) {
			// The last match still showing wins; null when none is.
			shown = dialog.isShowing() ? dialog : shown;
		}
		return shown;
	}

	private void click(int listId, int textId, String start) {
		ViewGroup list = (ViewGroup) a.findViewById(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Matches the start of the row text, such as a channel number like 013 or a tag name.
			if (((TextView) row.findViewById(textId)).getText().toString().startsWith(start)) {
				row.performClick();
				host.run(500);
				return;
			}
		}
		fail("no row " + start);
	}

	private List<String> rowNames() {
		List<String> names = new ArrayList<String>();
		for (String row : host.channelRows()) {
			// Keeps the name part before the " | " separator that channelRows adds.
			names.add(row.split(" \\| ")[0]);
		}
		return names;
	}

	/** An item of the options popup (live_start_ll). */
	private void option(int itemId) {
		// Clicking the start layout opens the popup; the item is then run through the latest
		// PopupMenu.
		a.startLayout.performClick();
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
		host.run(300);
	}

	/** Personal-source dialog: pick the source, type the user, done. */
	private void personal(int source, String user) {
		option(R.id.personalization);
		a.personalView.findViewById(R.id.zhibo_source_btn).performClick();
		// Picks the source from the list dialog that the source button opens.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
		((EditText) a.personalView.findViewById(R.id.personal_username_tv)).setText(user);
		a.personalView.findViewById(R.id.personal_done).performClick();
		host.run(300);
	}

	private void volumeKey(int code) {
		// The keys go to the volume dialog itself, not to the activity.
		a.volumeDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.volumeDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		host.run(200);
	}

	private void touch(long down, long at, int action, float x) {
		// A single-pointer event at y 300; only x and the times vary between calls.
		MotionEvent event = MotionEvent.obtain(down, at, action, x, 300, 0);
		a.onTouchEvent(event);
		event.recycle();
	}
}
