package com.dorremex.vodapp4tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dorremex.common.model.Channel;
import com.dorremex.common.model.PlayUrl;
import com.dorremex.vodapp4tvlive.R;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import stubs.LiveServer;

/** The Vitamio screen (LiveMainActivity) as the user drives it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LiveMainActivityTest {
	private final LiveHost host = new LiveHost();
	private LiveMainActivity screen;

	@Before
	public void clearCounts() {
		LiveServer.playCounts.clear();
	}

	/** Launches the screen and waits until the default channel (tvpid 5) plays. */
	private void launchPlaying() {
		screen = host.launch(LiveMainActivity.class, null);
		assertTrue(host.screen(), host.runUntil(() -> plays("cctv5"), 15000));
	}

	private boolean plays(String code) {
		return LiveServer.playCounts.containsKey(code) && screen.currentChannel != null
				&& code.equals(screen.currentChannel.getCode()) && screen.videoView.isPlaying();
	}

	private static void click(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
	}

	@Test
	public void listsTheChannelsPlaysTheDefaultOneAndTheMenuFiltersAndClosesOnBack() {
		launchPlaying();
		assertEquals("CCTV-5 体育", host.text(R.id.tvchannel_name));
		assertEquals("5", host.text(R.id.tvchannel_pid));
		assertEquals("1/1 播放源", host.text(R.id.tvchannel_select_playurl));
		assertTrue(host.runUntil(() -> screen.findViewById(R.id.live_loading).getVisibility() == View.GONE, 2000));
		assertTrue(host.screen(), host.channelRows().get(0).matches("005 CCTV-5 体育 \\| .+"));
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		((ViewGroup) screen.findViewById(R.id.tvtaglist_ll)).getChildAt(2).performClick(); // 央视
		host.run(300);
		assertEquals(host.screen(), 3, host.channelRows().size());
		assertTrue(host.channelRows().get(1).startsWith("002 CCTV-2 财经 | "));
		host.key(KeyEvent.KEYCODE_BACK);
		assertFalse(screen.menuOpen);
		host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(host.screen(), host.runUntil(() -> "湖南卫视".equals(host.text(R.id.tvchannel_name)), 2000));
	}

	@Test
	public void aRefusedSourceIsRetriedThenTheDialogOffersTheNextSource() {
		launchPlaying();
		host.key(KeyEvent.KEYCODE_1);
		host.key(KeyEvent.KEYCODE_2);
		assertTrue(host.screen(), host.runUntil(() -> "该资源暂时无法播放".equals(LiveHost.dialogMessage()), 15000));
		assertEquals("该资源暂时无法播放", host.text(R.id.live_status));
		assertEquals("浙江卫视", host.text(R.id.tvchannel_name));
		assertTrue("a first try and three retries", host.runUntil(() -> Integer.valueOf(4).equals(LiveServer.playCounts.get("zhejiang")), 2000));
		click(DialogInterface.BUTTON_NEUTRAL);
		assertTrue(host.screen(), host.runUntil(() -> plays("zhejiang"), 10000));
		assertEquals("2/2 播放源", host.text(R.id.tvchannel_select_playurl));
	}

	@Test
	public void aFlingPlaysTheNextChannelAndHardDecodingOpensTheHardwareScreen() {
		launchPlaying();
		fling(300, 700);
		assertTrue(host.screen(), host.runUntil(() -> plays("hunan"), 10000));
		screen.findViewById(R.id.live_start_ll).performClick();
		ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.code_mode, 0);
		click(DialogInterface.BUTTON_POSITIVE);
		assertTrue(host.runUntil(() -> !host.started.isEmpty(), 5000));
		assertEquals(LiveMainHWActivity.class.getName(), host.started.get(0).getComponent().getClassName());
	}

	@Test
	public void aNumberWhoseChannelHasNoPlayUrlShowsTheNoSourceStatus() {
		launchPlaying();
		Channel empty = new Channel(600, "空频道");
		empty.setPlayUrls(new ArrayList<PlayUrl>());
		screen.channelMap.put(600, empty);
		host.key(KeyEvent.KEYCODE_6);
		host.key(KeyEvent.KEYCODE_0);
		host.key(KeyEvent.KEYCODE_0);
		assertTrue(host.screen(), host.runUntil(() -> "暂无播放源".equals(host.text(R.id.live_status)), 5000));
	}

	@Test
	public void aNumberTypedJustBeforeClosingIsNotPlayed() {
		launchPlaying();
		host.key(KeyEvent.KEYCODE_1);
		host.key(KeyEvent.KEYCODE_1); // 011 湖南卫视, played 2 s after the last digit
		host.controller.pause().stop().destroy();
		host.run(3000);
		assertFalse(LiveServer.playCounts.containsKey("hunan"));
	}

	/** A horizontal swipe across the video, as a finger gives it. */
	private void fling(float fromX, float toX) {
		long down = SystemClock.uptimeMillis();
		screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		for (int i = 1; i <= 4; i++) {
			screen.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE,
					fromX + (toX - fromX) * i / 4, 300, 0));
		}
		screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, toX, 300, 0));
		host.run(300);
	}
}
