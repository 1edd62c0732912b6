package com.dorremex.vodapp4tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorremex.videoplayer.VideoView;
import com.dorremex.vodapp4tvlive.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.LiveServer;

/** The HW screen (system MediaPlayer): channel list, playback, remote keys and the menu. */
@RunWith(RobolectricTestRunner.class)
public class LiveMainHWActivityTest {
	private static final String STREAM = "http://media.example/stream/";
	private final LiveHost host = new LiveHost();

	@Test
	public void listShowsTheServerCategoriesTheFirstOnesRowsAndLocalShafaChannels() throws Exception {
		File home = new File(Environment.getExternalStorageDirectory() + str(R.string.tvlive_homeDir));
		home.mkdirs();
		Files.write(new File(home, "my_shafa.txt").toPath(),
				"本地新闻|http://media.example/play/cctv2\n".getBytes(StandardCharsets.UTF_8));
		LiveMainHWActivity a = start();
		assertEquals(Arrays.asList("体育", "卫视", "央视", "地方台", "游戏", "其他", "*沙发源"), texts(a, R.id.tvtaglist_ll));
		assertEquals(Arrays.asList("005 CCTV-5 体育 | " + programme("cctv5", false)), host.channelRows());
		assertEquals(View.VISIBLE, row(a, 0).findViewById(R.id.hd_iv).getVisibility());
		tag(a, 6).performClick();
		host.run(300);
		assertEquals(Arrays.asList("600 本地新闻 | "), host.channelRows());
		assertNotEquals(View.VISIBLE, row(a, 0).findViewById(R.id.hd_iv).getVisibility());
		a.initChannelData(false); // as choosing the default source does: the list is kept
		host.run(1000);
		tag(a, 6).performClick();
		host.run(300);
		assertEquals(Arrays.asList("600 本地新闻 | "), host.channelRows());
	}

	@Test
	public void playsTheDefaultChannelThroughTheRedirectCountsItReportsThePartnerAndResumesTheLastPlayed() {
		LiveServer.playCounts.clear();
		LiveServer.partnerCounts.clear();
		LiveMainHWActivity a = start();
		assertTrue(host.runUntil(() -> LiveServer.partnerCounts.containsKey(str(R.string.partner)), 3000));
		assertEquals(STREAM + "cctv5.ts", uri(a));
		assertEquals("CCTV-5 体育 5 1/1 播放源", info());
		assertTrue(host.runUntil(() -> LiveServer.playCounts.getOrDefault("cctv5", 0) == 1, 3000));
		host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		playing(a, "hunan.ts");
		LiveMainHWActivity b = start();
		assertEquals(STREAM + "hunan.ts", uri(b));
		assertEquals("湖南卫视 11 1/1 播放源", info());
	}

	@Test
	public void upDownStepChannelsWithWrapAndLeftRightStepTheSourcesOfCctv1() {
		LiveMainHWActivity a = start();
		host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("湖南卫视 11 1/1 播放源", info());
		for (int i = 0; i < 3; i++) {
			host.key(KeyEvent.KEYCODE_DPAD_UP);
		}
		assertEquals("CCTV-1 综合 1 1/2 播放源", info());
		playing(a, "cctv1.ts");
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("CCTV-1 综合 1 2/2 播放源", info());
		playing(a, "cctv1-backup.ts");
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("CCTV-1 综合 1 1/2 播放源", info());
		host.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("CCTV-1 综合 1 2/2 播放源", info());
		playing(a, "cctv1-backup.ts");
		host.key(KeyEvent.KEYCODE_DPAD_UP);
		assertEquals("上海都市 22 1/1 播放源", info());
	}

	@Test
	public void digitsThenThePausePlayThatNumberAndAnUnknownOneToastsNotFound() {
		LiveMainHWActivity a = start();
		host.key(KeyEvent.KEYCODE_1);
		host.key(KeyEvent.KEYCODE_1);
		assertEquals("011", host.text(R.id.livemain_rc_tvpid));
		playing(a, "hunan.ts");
		assertEquals("湖南卫视 11 1/1 播放源", info());
		host.key(KeyEvent.KEYCODE_9);
		host.key(KeyEvent.KEYCODE_9);
		assertTrue(host.runUntil(() -> "频道未找到".equals(ShadowToast.getTextOfLatestToast()), 4000));
		assertEquals("湖南卫视 11 1/1 播放源", info());
	}

	@Test
	public void menuKeyFlipsFullScreenAndIsRememberedAndBackQuitsOnlyWhenPressedTwiceQuickly() {
		start();
		assertTrue(VideoView.isFullScreen());
		host.key(KeyEvent.KEYCODE_MENU);
		assertFalse(VideoView.isFullScreen());
		LiveMainHWActivity b = start();
		assertFalse(VideoView.isFullScreen());
		host.key(KeyEvent.KEYCODE_MENU);
		assertTrue(VideoView.isFullScreen());
		host.key(KeyEvent.KEYCODE_BACK);
		assertEquals(str(R.string.quit_app_tips), ShadowToast.getTextOfLatestToast());
		host.run(2500);
		host.key(KeyEvent.KEYCODE_BACK);
		assertFalse(b.isFinishing());
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(b.isFinishing());
	}

	@Test
	public void okOpensTheMenuACategoryFiltersAFocusedRowShowsProgrammesAClickPlaysItBackCloses() throws Exception {
		LiveMainHWActivity a = start();
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		host.run(500);
		assertEquals(View.VISIBLE, a.findViewById(R.id.livemenu).getVisibility());
		// the video is fitted to its 1280x720 ratio beside the menu: 720 / 1.78
		assertEquals(405, a.findViewById(R.id.livevideoplayer_rl).getLayoutParams().height);
		tag(a, 2).performClick();
		host.run(300);
		assertEquals(Arrays.asList("001 CCTV-1 综合 | " + programme("cctv1", false), "002 CCTV-2 财经 | " + programme("cctv2", false),
				"005 CCTV-5 体育 | " + programme("cctv5", false)), host.channelRows());
		assertTrue(row(a, 0).requestFocus());
		ViewGroup programmes = (ViewGroup) a.findViewById(R.id.tvprogramlist_ll);
		assertTrue(host.runUntil(() -> programmes.getChildCount() == 10, 4000));
		List<String> marked = new ArrayList<String>();
		for (int i = 0; i < programmes.getChildCount(); i++) {
			View p = programmes.getChildAt(i);
			if (p.findViewById(R.id.currentplay_flag).getVisibility() == View.VISIBLE) {
				marked.add(((TextView) p.findViewById(R.id.epgtvprogram_title)).getText().toString());
			}
		}
		String next = programme("cctv1", true);
		assertEquals(next == null ? new ArrayList<String>() : Arrays.asList(next), marked);
		row(a, 1).performClick();
		playing(a, "cctv2.ts");
		assertEquals("CCTV-2 财经 2 1/1 播放源", info());
		host.key(KeyEvent.KEYCODE_BACK);
		host.run(500);
		assertNotEquals(View.VISIBLE, a.findViewById(R.id.livemenu).getVisibility());
		host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		assertEquals("CCTV-5 体育 5 1/1 播放源", info());
	}

	private LiveMainHWActivity start() {
		LiveMainHWActivity a = host.launch(LiveMainHWActivity.class, null);
		assertTrue(host.runUntil(() -> a.videoView.isPlaying() && host.channelRows().get(0).length() > 0, 10000));
		return a;
	}

	private void playing(LiveMainHWActivity a, String stream) {
		assertTrue(stream, host.runUntil(() -> uri(a).equals(STREAM + stream) && a.videoView.isPlaying(), 5000));
	}

	private static String uri(LiveMainHWActivity a) {
		return String.valueOf(ReflectionHelpers.<Object>getField(a.videoView, "videoUri"));
	}

	private String info() {
		return host.text(R.id.tvchannel_name) + " " + host.text(R.id.tvchannel_pid) + " "
				+ host.text(R.id.tvchannel_select_playurl);
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static View tag(LiveMainHWActivity a, int i) {
		return ((ViewGroup) a.findViewById(R.id.tvtaglist_ll)).getChildAt(i);
	}

	private static View row(LiveMainHWActivity a, int i) {
		return ((ViewGroup) a.findViewById(R.id.tvchannellist_ll)).getChildAt(i);
	}

	private static List<String> texts(LiveMainHWActivity a, int list) {
		List<String> out = new ArrayList<String>();
		ViewGroup group = (ViewGroup) a.findViewById(list);
		for (int i = 0; i < group.getChildCount(); i++) {
			out.add(((TextView) group.getChildAt(i).findViewById(R.id.tv_tagname)).getText().toString());
		}
		return out;
	}

	/** The title on now, or with next the first one still to come (the one the programme list marks). */
	private static String programme(String code, boolean next) throws java.io.IOException {
		String now = new SimpleDateFormat("HH:mm").format(new Date()), title = null;
		for (String line : Files.readAllLines(Paths.get("stubs/data/programmes.txt"), StandardCharsets.UTF_8)) {
			String[] f = line.split("\\|");
			if (f[0].equals(code) && f[1].compareTo(now) <= 0) {
				title = f[2];
			} else if (f[0].equals(code) && next) {
				return f[2];
			}
		}
		return next ? null : title;
	}
}
