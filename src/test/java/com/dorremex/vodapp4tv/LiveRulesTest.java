package com.dorremex.vodapp4tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorremex.common.PrefsCache;
import com.dorremex.common.epg.EpgQueryHelper;
import com.dorremex.common.model.Channel;
import com.dorremex.common.model.PlayUrl;
import com.dorremex.common.model.Program;
import com.dorremex.common.util.DateUtils;
import com.dorremex.vodapp4tvlive.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.LiveServer;

/** The rules the playing screens rest on: stepping, programme choice, stored sources, parsing, caching. */
@RunWith(RobolectricTestRunner.class)
public class LiveRulesTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/** On the Vitamio screen: the HW screen's keys test walks the same rules there. */
	@Test
	public void channelAndSourceSteppingWrapAround() {
		LiveHost host = new LiveHost();
		LiveMainActivity sw = host.launch(LiveMainActivity.class, null);
		assertTrue(host.runUntil(() -> !sw.sourceChannels.isEmpty() && sw.loadLastPlayed() != null, 15000));
		List<Channel> ring = sw.sourceChannels;
		sw.currentChannel = sw.loadLastPlayed(); // cctv5, a copy: found again by its code
		sw.stepChannel(1);
		assertEquals("hunan", sw.currentChannel.getCode());
		sw.currentChannel = sw.preparePlayback(ring.get(ring.size() - 1));
		sw.stepChannel(1);
		assertSame(ring.get(0), sw.currentChannel);
		sw.stepChannel(-1);
		assertSame(ring.get(ring.size() - 1), sw.currentChannel);
		sw.currentChannel = sw.preparePlayback(ring.get(0)); // cctv1, two play urls
		sw.stepSource(-1);
		assertEquals(1, sw.currentChannel.getIndex());
		sw.stepSource(1);
		assertEquals(0, sw.currentChannel.getIndex());
		assertEquals("1/2 播放源", host.text(R.id.tvchannel_select_playurl));
	}

	@Test
	public void theCurrentProgrammeIsTheLastOneStarted() {
		List<Function<List<Program>, Program>> rules = Arrays.asList(LiveMainActivity::pickCurrentProgram,
				LiveMainHWActivity::findCurrentProgram);
		Program early = program(-120), now = program(-1), later = program(60);
		for (Function<List<Program>, Program> rule : rules) {
			assertSame(now, rule.apply(Arrays.asList(early, now, later)));
			assertNull(rule.apply(Arrays.asList(later)));
			assertNull(rule.apply(null));
		}
	}

	/** A channel without programmes borrows them from the CCTV channel of the same number. */
	@Test
	public void cctvProgrammesAreBorrowedByTheWholeChannelNumber() {
		LiveMainActivity sw = Robolectric.buildActivity(LiveMainActivity.class).get();
		LiveMainHWActivity hw = Robolectric.buildActivity(LiveMainHWActivity.class).get();
		List<Function<Channel, List<Program>>> rules = Arrays.asList(sw::findPrograms, hw::findEpgList);
		List<Program> one = Arrays.asList(program(0)), ten = Arrays.asList(program(0));
		Channel cctv1 = new Channel(1, "CCTV-1 综合"), cctv10 = new Channel(10, "CCTV-10 科教");
		cctv1.setPrograms(one);
		cctv10.setPrograms(ten);
		sw.allChannels = hw.allChannels = Arrays.asList(cctv1, cctv10);
		for (Function<Channel, List<Program>> rule : rules) {
			assertSame(ten, rule.apply(new Channel(600, "CCTV10 高清")));
			assertSame(one, rule.apply(new Channel(601, "cctv 1")));
		}
		sw.allChannels = hw.allChannels = Arrays.asList(cctv10, cctv1);
		for (Function<Channel, List<Program>> rule : rules) {
			assertSame(one, rule.apply(new Channel(601, "cctv 1")));
		}
	}

	private static Program program(int minutes) {
		Program program = new Program();
		program.setPlayTime(new Date(System.currentTimeMillis() + minutes * 60000L));
		return program;
	}

	@Test
	public void aLoadedPersonalSourceIsStoredAsUserAndSource() {
		String names = app.getString(R.string.personalNameResource);
		String current = app.getString(R.string.personalCurrentSource);
		PrefsCache.putString(app, names, "x&个人直播源二");
		LiveHost host = new LiveHost();
		LiveMainActivity sw = host.launch(LiveMainActivity.class, null);
		sw.playSource("demo", "个人直播源");
		assertTrue(host.runUntil(() -> "个人直播源".equals(PrefsCache.getString(app, current, null)), 10000));
		assertEquals("x&个人直播源二;demo&个人直播源", PrefsCache.getString(app, names, null));
		sw.playSource("demo", "个人直播源二");
		assertTrue(host.runUntil(() -> "个人直播源二".equals(PrefsCache.getString(app, current, null)), 10000));
		assertEquals("demo&个人直播源二;demo&个人直播源", PrefsCache.getString(app, names, null));
		assertEquals("demo&个人直播源", sw.findPersonalSource("个人直播源"));
		assertNull(sw.findPersonalSource("默认直播源"));
		assertNull(sw.findPersonalSource(null));
	}

	private static final String XML = "<livelist user=\"u\">"
			+ "<class id=\"1\" type=\"live\" name=\"央视\">"
			+ "<channel id=\"1\" type=\"live\" num=\"1\" name=\"CCTV-1\"><tvlink link=\"http://m/1\"/><tvlink link=\"http://m/1b\"/></channel>"
			+ "<channel id=\"2\" type=\"live\" num=\"2\" name=\"CCTV-2\"><tvlink link=\"http://m/2\"/></channel></class>"
			+ "<class id=\"2\" type=\"live\" name=\"卫视\">"
			+ "<channel id=\"3\" type=\"live\" num=\"3\" name=\"湖南卫视\"><tvlink link=\"http://m/3\"/></channel></class></livelist>";
	private static final List<String> PARSED = Arrays.asList("1 CCTV-1 央视 [http://m/1, http://m/1b]",
			"2 CCTV-2 央视 [http://m/2]", "3 湖南卫视 卫视 [http://m/3]");

	@Test
	public void aPersonalSourceXmlGivesCategoriesAndNumberedChannels() throws Exception {
		LiveMainActivity sw = Robolectric.buildActivity(LiveMainActivity.class).get();
		sw.parseChannelXml(XML);
		assertEquals(Arrays.asList("央视", "卫视"), sw.categoryNames);
		assertEquals(PARSED, describe(sw.channels));
		assertEquals("湖南卫视", sw.channelsById.get(3).getName());
		LiveMainHWActivity hw = Robolectric.buildActivity(LiveMainHWActivity.class).get();
		hw.parseChannelXml(XML);
		assertEquals(Arrays.asList("央视", "卫视"), hw.tagNames);
		assertEquals(PARSED, describe(hw.channelList));
		assertEquals("湖南卫视", hw.channelByNumber.get(3).getName());
		String cut = XML.substring(0, XML.indexOf("<channel id=\"3\"") + 14); // ends inside a tag
		assertThrows(Exception.class, () -> sw.parseChannelXml(cut));
		assertThrows(Exception.class, () -> hw.parseChannelXml(cut));
	}

	/** The redirect is followed to the stream's address, and the stream is not left open. */
	@Test
	public void resolvingAPlayUrlLeavesNoStreamOpen() throws InterruptedException {
		LiveServer.start();
		PlayUrl url = new PlayUrl("http://media.example/play/cctv1-backup");
		String stream = "/stream/cctv1-backup.ts";
		assertEquals("http://media.example" + stream, LiveMainHWActivity.getRedirectedUrl(url));
		assertTrue(closes(stream));
		assertEquals("http://media.example" + stream, LiveMainActivity.getRedirectedUrl(url));
		assertTrue(closes(stream));
	}

	/** The server sends every 100 ms, so it has found a closed stream gone within the wait. */
	private static boolean closes(String stream) throws InterruptedException {
		Thread.sleep(1500);
		return LiveServer.openStreams.getOrDefault(stream, 0) == 0;
	}

	private static List<String> describe(List<Channel> channels) {
		List<String> out = new ArrayList<String>();
		for (Channel c : channels) {
			List<String> urls = new ArrayList<String>();
			for (PlayUrl url : c.getPlayUrls()) {
				urls.add(url.getUrl());
			}
			out.add(c.getTvPid() + " " + c.getName() + " " + c.getTag() + " " + urls);
		}
		return out;
	}

	@Test
	public void theChannelListIsFetchedOnceAnHour() {
		LiveServer.start();
		String key = "program_" + DateUtils.formatDate(new Date()) + "_" + new Date().getHours();
		PrefsCache.put(app, "epgtvlistinfo", key, "down"); // not JSON: fetched again
		assertEquals(8, EpgQueryHelper.fetchChannels(app, new HashMap<Integer, Channel>()).size());
		PrefsCache.put(app, "epgtvlistinfo", key, "{\"error\":1}"); // an error body: fetched again
		assertEquals(8, EpgQueryHelper.fetchChannels(app, new HashMap<Integer, Channel>()).size());
		LiveServer.setHostDown("api.example", true);
		try {
			HashMap<Integer, Channel> byPid = new HashMap<Integer, Channel>();
			assertEquals(8, EpgQueryHelper.fetchChannels(app, byPid).size());
			assertEquals("cctv5", byPid.get(5).getCode());
		} finally {
			LiveServer.setHostDown("api.example", false);
		}
	}
}
