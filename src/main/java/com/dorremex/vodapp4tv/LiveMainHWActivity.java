/*
 * Runs full-screen live TV playback: a sliding menu holds category tags, a channel list and a
 * program guide, and a VideoView plays the chosen channel. Channel XML is parsed into channelList,
 * tagNames and channelByNumber; onChannelsLoaded copies the list into channelRing and picks a
 * first channel. Remote keys move through channelRing or through the current channel's play URLs.
 * playChannel only records the channel, refreshes its info and pauses the video; playback itself
 * is requested later through MSG_CYCLE_STREAM on messageHandler or through startPlayback. Most
 * state, above all currentChannel, is shared between the UI thread and the worker threads and
 * tasks this class starts.
 */
package com.dorremex.vodapp4tv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue.IdleHandler;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorremex.common.Logger;
import com.dorremex.common.PartnerStats;
import com.dorremex.common.PrefsCache;
import com.dorremex.common.UpdateUtil;
import com.dorremex.common.util.NetworkUtil;
import com.dorremex.common.util.StringUtils;
import com.dorremex.common.ksactivity.BaseActivity;
import com.dorremex.common.ksactivity.FocusHighlighter;
import com.dorremex.common.ksview.SlidingMenu;
import com.dorremex.common.model.Channel;
import com.dorremex.common.model.PlayUrl;
import com.dorremex.common.model.Program;
import com.dorremex.videoplayer.VideoView;
import com.dorremex.vodapp4tvlive.R;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONArray;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class LiveMainHWActivity extends BaseActivity {
	/**
	 * Codes used as Message.what on messageHandler; they must stay distinct because
	 * removeMessages(what) cancels every pending message with the same code.
	 */
	static final int MSG_RESET_KEYEVENT_FLAG = 0;
	static final int MSG_RESET_QUIT_FLAG = 1;
	static final int MSG_SHOW_MENU = 2;
	static final int MSG_SHOWTOAST = 3;
	static final int MSG_HIDE_MENU = 4;
	static final int MSG_HIDE_CONTROLLER = 7;
	static final int MSG_PLAY_SPECIFIC_CHANNEL = 8;
	static final int MSG_RESET_NUMERIC_CHANNEL = 9;
	static final int MSG_CYCLE_STREAM = 11;
	static final int MSG_UPDATE_CLOCK = 12;

	private final String logTag = "LiveMainHWActivity";
	static Handler uiHandler;
	List<String> tagNames = new ArrayList<String>();
	private List<Channel> channelBuffer = new ArrayList<Channel>();
	/**
	 * Looked up by the number given to playChannelByNumber, and by the same keys as epgViewMap
	 * when the guide text in channel rows is refreshed.
	 */
	Map<Integer,Channel> channelByKey = new HashMap<Integer,Channel>();
	/**
	 * Set in onCreate: the width always ends up as the longer side and the height is at least 720.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	/**
	 * Area left beside the menu, e.g. a 1920x1080 screen gives 1920-520 = 1400 by 1080-160 = 920.
	 */
	static int contentWidth = 0;
	static int contentHeight = 0;
	View controllerView = null;
	private View mainStatusView = null;
	/**
	 * Passed to SlidingMenu and subtracted from the screen width to get contentWidth.
	 */
	int menuWidth = 520;
	float scaleRatio = 1f;
	boolean isFullScreen = true;
	private final int initialScaleMode = 1;
	Channel currentChannel = null;
	VideoView videoView = null;
	SurfaceView focusView = null;
	FocusHighlighter focusHelper = null;
	boolean isPrepared = false;
	boolean isScaleApplied = false;
	View firstTagView = null;
	int playAttempts = 0;
	String numberInput = "";
	/**
	 * Channel row views keyed as in channelByKey; filterChannels clears it each time rows are
	 * rebuilt.
	 */
	Map<Integer, View> epgViewMap = new HashMap<Integer, View>();
	/**
	 * 15*60*1000 = 900000 ms between refreshes of the now-playing text.
	 */
	private final long epgRefreshInterval = 15*60*1000;// 15分钟
	long lastEpgUpdate = System.currentTimeMillis();
	private GestureDetector gestureDetector = null;
	boolean isPadMode = false;
	/**
	 * Two D-pad releases closer together than this delay the next play request by one second.
	 */
	private final long keyPressThreshold = 1000;
	private long lastKeyTime = System.currentTimeMillis();
	/**
	 * Channels in parse order; channelRing receives a copy for up/down stepping, and
	 * channelByNumber maps the parse numbers 1..n to the same objects.
	 */
	List<Channel> channelList;
	List<Channel> allChannels;
	List<Channel> channelRing = new ArrayList<Channel>();
	Map<Integer, Channel> channelByNumber = new HashMap<Integer, Channel>();
	int currentVolume = -1;
	boolean isVolumeShowing = false;
	boolean isBusy = false;
	 Handler keyHandler = new ResetFlagHandler(this);
	View menuView;
	View contentView;
	LiveMainHWActivity self;
	SlidingMenu slidingMenu = null;
	View.OnClickListener tagClickListener = new TagClickListener(this);
	/**
	 * Back presses seen so far (0 or 1); MSG_RESET_QUIT_FLAG puts it back to 0 two seconds after
	 * the first press.
	 */
	int quitPressCount = 0;
	/**
	 * Mirrors the value returned by slidingMenu.toggleMenu, which decides how every key is
	 * handled.
	 */
	boolean isMenuOpen = false;

	Handler messageHandler =  new LiveMainHandler(this);
	LinearLayout channelListLayout;
	LinearLayout startLayout;
	ProgressDialog progressDialog;
	AlertDialog personalDialog;
	View personalView;

	AudioManager audioManager;
	int maxVolume;
	ImageView volumeBar;
	ImageView volumeBackground;
	View volumeView;
	AlertDialog volumeDialog;

	/**
	 * Blocks on a network request, so call it from a worker thread. Returns "" for null, the URL
	 * unchanged for non-network URLs or when the real-file-path flag is 1, and otherwise the URL
	 * reached after HTTP redirects.
	 */
	public static String getRedirectedUrl(PlayUrl mu) {
		String realUrl = "";
		if (mu == null) {
			return realUrl;
		}
		if (!URLUtil.isNetworkUrl(mu.getUrl())) {
			return mu.getUrl();
		}
		if (mu.getRealFilePath() == 1) {
			return mu.getUrl();
		}
		// Starting from the input URL means that if the request fails or the context lacks the
		// attributes read below, the caller still gets the original URL.
		realUrl = mu.getUrl();
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(mu.getUrl());
		HttpContext localContext = new BasicHttpContext();
		httpGet.setHeader("Accept", "*/*");
		httpGet.setHeader("Accept-Encoding", "gzip, deflate");
		httpGet.setHeader("Accept-Language", "zh-cn");
		if (mu.getReferer() != null) {
			Logger.logVerbose("LiveMainHWActivity", "setting referer in getRedirectedUrl " + mu.getReferer());
			httpGet.setHeader("Referer", mu.getReferer());
		}
		httpGet.setHeader("User-Agent", "Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_4; zh-cn) AppleWebKit/533.17.8 (KHTML, like Gecko) Version/5.0.1 Safari/533.17.8");
		try {
			HttpResponse response = httpClient.execute(httpGet, localContext);
			int resCode = response.getStatusLine().getStatusCode();
			// A non-200 reply is turned into an IOException that is only logged; the redirect
			// target is still read below, so a chain ending in an error page returns its last URL.
			if (resCode != 200) {
				throw new IOException(response.getStatusLine().toString());
			}
			Logger.logVerbose("LiveMainHWActivity", "content type is " + response.getEntity().getContentType());
			Logger.logVerbose("LiveMainHWActivity", "status is " + response.getStatusLine().toString());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// HttpClient stores the last request sent and its target host under these context
			// keys, so after redirects they describe the final location; the host URI (scheme,
			// host, port) joined with the request URI (path and query) forms the full URL.
			HttpUriRequest currentReq = (HttpUriRequest)localContext.getAttribute("http.request");  
			HttpHost currentHost = (HttpHost)localContext.getAttribute("http.target_host");
			String currentUrl = currentHost.toURI() + currentReq.getURI();  
			realUrl = currentUrl;
			Logger.logVerbose("LiveMainHWActivity", "real flv is at " + currentUrl);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The body is never read: closing the connections ends a live stream's response.
		httpClient.getConnectionManager().shutdown();

		return realUrl;
	}

	// 定时刷新频道列表中正在播放的节目名称
	void refreshCurrentPrograms() {
		// Runs only once the interval has passed since lastEpgUpdate, which filterChannels resets;
		// rows built at 10:00 are refreshed only by calls after 10:15.
		if (System.currentTimeMillis() - lastEpgUpdate > epgRefreshInterval) {
			try {
				if (epgViewMap != null && epgViewMap.size() > 0 && channelByKey != null && channelByKey.size() > 0) {
					// Each row's program comes from findEpgList, which may borrow another
					// channel's guide, then findCurrentProgram; the whole loop sits in one try, so
					// an exception in one row ends the pass for the rows after it.
					for (Integer key : epgViewMap.keySet()) {
						TextView currentPlayView = (TextView)epgViewMap.get(key).findViewById(R.id.epgtv_currentplay);
						if (currentPlayView != null && channelByKey.containsKey(key)) {
							Program currentProgram = findCurrentProgram(findEpgList(channelByKey.get(key)));
							if (currentProgram != null) {
								currentPlayView.setVisibility(View.VISIBLE);
								currentPlayView.setText(currentProgram.getTitle());
							} else {
								currentPlayView.setVisibility(View.GONE);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * One animation instance is set on both masks; fill-after keeps them in the hidden end state,
	 * and LiveMainAnimationListener gets its callbacks.
	 */
	void playHideAnimation() {
		Animation catHideAni = AnimationUtils.loadAnimation(this, R.anim.activity_hidden);
		catHideAni.setFillAfter(true);
		catHideAni.setAnimationListener(new LiveMainAnimationListener(this));
		RelativeLayout menuMask = (RelativeLayout)menuView.findViewById(R.id.livemain_menu_mask);
		if (menuMask != null) {
			menuMask.setAnimation(catHideAni);
		}
		RelativeLayout contentMask = (RelativeLayout)contentView.findViewById(R.id.livemain_content_mask);
		if (contentMask != null) {
			contentMask.setAnimation(catHideAni);
		}
	}

	/**
	 * Moves deta steps through the current channel's play URLs with wrap-around and re-selects the
	 * channel; playback is requested later, on key release.
	 */
	void switchPlayUrl(int deta) {
		if (currentChannel != null && currentChannel.getPlayUrls() != null && currentChannel.getPlayUrls().size() > 1) {
			List<PlayUrl> urlList = currentChannel.getPlayUrls();
			int index = currentChannel.getIndex();
			int newIndex;
			if (deta > 0) {
				// Wraps past the end: 3 URLs, index 2, deta 1 gives (3-3)*-1 = 0. Going down,
				// index 0 with deta -1 gives -1+3 = 2.
				if (index + deta >= urlList.size()) {
					newIndex = (urlList.size() - (index + deta)) * -1;
				} else {
					newIndex = index + deta;
				}
			} else {
				if (index + deta < 0) {
					newIndex = deta + urlList.size();
				} else {
					newIndex = index + deta;
				}
			}
			currentChannel.setIndex(newIndex);
			currentChannel = this.playChannel(currentChannel);
		}
	}

	void setScaleMode(int mode, boolean isSave) {
		// Set for any mode, including values other than 0, 1 and 2, which change nothing else.
		isScaleApplied = true;
		switch (mode) {
		// Mode 0 stretches the video to the whole screen and ignores its aspect ratio.
		case 0:
			// 全屏
			Logger.logVerbose(logTag, "setting video scale to " + "screenWidth:" + screenWidth
					+ " screenHeight: " + screenHeight);
			if (isSave) {
				saveFullScreen(true);
			}
			videoView.setFullScreen(true);
			videoView.setVideoScale(screenWidth, screenHeight);
			break;
		// Modes 1 and 2 compute the same size: the largest box with the video's aspect ratio that
		// fits the screen, or the whole screen while the video size is still 0.
		case 1: {
			int videoWidth = videoView.getVideoWidth();
			int videoHeigth = videoView.getVideoHeight();

			int mWidth = screenWidth;
			int mHeight = screenHeight;
			// Cross-multiplying compares aspect ratios without division. On 1920x1080, a 1440x1080
			// video gives 1555200 < 2073600, so width = 1080*1440/1080 = 1440; a 1920x800 video
			// keeps width 1920 and gets height 1920*800/1920 = 800.
			if (videoWidth > 0 && videoHeigth > 0) {
				if (videoWidth * mHeight >= mWidth * videoHeigth) {
					// 以宽来缩放
					mHeight = mWidth * videoHeigth / videoWidth;
				} else if (videoWidth * mHeight < mWidth * videoHeigth) {
					// 以高来缩放
					mWidth = mHeight * videoWidth / videoHeigth;
				}
			}
			Logger.logVerbose(logTag, "setting video scale to " + "mWidth: " + mWidth
					+ " mHeight: " + mHeight);
			if (isSave) {
				saveFullScreen(false);
			}
			videoView.setFullScreen(false);
			videoView.setVideoScale(mWidth, mHeight);
			break;
		}
		case 2: {
			int videoWidth = videoView.getVideoWidth();
			int videoHeigth = videoView.getVideoHeight();

			int mWidth = screenWidth;
			int mHeight = screenHeight;
			if (videoWidth > 0 && videoHeigth > 0) {
				if (videoWidth * mHeight >= mWidth * videoHeigth) {
					// 以宽来缩放
					mHeight = mWidth * videoHeigth / videoWidth;
				} else if (videoWidth * mHeight < mWidth * videoHeigth) {
					// 以高来缩放
					mWidth = mHeight * videoWidth / videoHeigth;
				}
			}
			Logger.logVerbose(logTag, "setting video scale to " + "mWidth: " + mWidth
					+ " mHeight: " + mHeight);
			if (isSave) {
				saveFullScreen(false);
			}
			videoView.setFullScreen(false);
			videoView.setVideoScale(mWidth, mHeight);
			break;
		}
		}
	}

	void scheduleChannelPlay(Channel channel, boolean delay) {
		// The channel rides in message.obj; callers remove pending MSG_CYCLE_STREAM first, so only
		// the latest request is delivered.
		Message message = Message.obtain();
		message.what = MSG_CYCLE_STREAM;
		message.obj = channel;
		if (delay) {
			messageHandler.sendMessageDelayed(message, 1000);
		} else {
			messageHandler.sendMessage(message);
		}
	}

	void adjustVolume(float ratio) {
		try {
			int volume = 0;
			// Needs audioManager, volumeBar and volumeView from showVolumeDialog; before that call
			// the resulting exception is caught and nothing changes.
			currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (currentVolume < 0) {
				currentVolume = 0;
			}
			volumeBackground.setImageResource(R.drawable.videoplayer_volumn_bg);
			// ratio is a fraction of the maximum added to the current level and truncated toward
			// zero. With max 15: ratio 0.2 at level 14 gives 17, clamped to 15; ratio -0.5 at
			// level 3 gives -4, which leaves volume at its initial 0.
			int targetVolume = (int)(maxVolume * ratio) + currentVolume;
			if (targetVolume > maxVolume) {
				volume = maxVolume;
			} else if (targetVolume >= 0) {
				volume = targetVolume;
			}
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
			ViewGroup.LayoutParams lp = volumeBar.getLayoutParams();
			// The bar width is the same fraction of the full bar, e.g. 5 of 15 on a 300 px bar
			// gives 100 px.
			lp.width = volume * volumeView.findViewById(R.id.operation_full).getLayoutParams().width / maxVolume;
			volumeBar.setLayoutParams(lp);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void loadChannelSource(String userName, String source) {
		// Shows the loading row first, then fetches the chosen source's channels on the
		// VideoUrlFetcher thread.
		updateChannelList();
		VideoUrlFetcher task = new VideoUrlFetcher(this, source, userName);
		task.start();
	}

	void initChannelData(boolean menuOpen) {
		// Category names come from CategoryList2 and replace any earlier list.
		tagNames = new CategoryList2(this);
		try {
			String rootFolder = "";
			// The home folder sits under external storage only when it is mounted; it is created
			// if absent.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				Logger.logVerbose(logTag, "Environment.getExternalStorageState() = " + Environment.getExternalStorageState());
				rootFolder = Environment.getExternalStorageDirectory().toString() + LiveMainHWActivity.this.getString(R.string.tvlive_homeDir);
			}
			File homeFolder = new File(rootFolder);
			if (!homeFolder.exists()) {
				homeFolder.mkdirs();
			}
			// The returned array is not used; each entry is passed through TxtFileFilter.
			homeFolder.listFiles(new TxtFileFilter(LiveMainHWActivity.this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Order matters: the loading row is shown, the tag rows are built (which sets
		// firstTagView), focus is placed, and only then does ChannelLoader start.
		updateChannelList();
		populateTagList();
		requestMenuFocus(menuOpen);
		new ChannelLoader(this).start();
	}

	static Program findCurrentProgram(List<Program> programs) {
		// Expects programs sorted by start time and returns the last one already started. For
		// 19:00, 19:30 and 20:00 at 19:45, the loop keeps 19:00, then 19:30, and stops at 20:00.
		// Returns null for an empty list or one with only future programs.
		if (programs != null) {
			Program current = null;
			for (Program program : programs) {
				if (!program.getPlayTime().after(new Date())) {
					current = program;
				} else {
					break;
				}
			}
			return current;
		} else {
			return null;
		}
	}

	/**
	 * Stored entries have the form "name&source" and are separated by ';'. Returns the whole
	 * entry for the last one whose source matches, or null.
	 */
	String lookupPersonalName(String source) {
		String match = null;
		if (source != null) {
			String passwdNames = PrefsCache.getString(this.getApplication(), this.getString(R.string.personalNameResource), null);
			if (passwdNames != null) {
				String[] passwdNameArray = passwdNames.split(";");
				for (String entry : passwdNameArray) {
					if (source.equals(entry.split("&")[1])) {
						match = entry;
					}
				}
			}
		}

		return match;
	}

	void stepChannel(int direction) {
		// 遍历列表
		try {
			// An empty ring makes get(0) throw; the exception is caught and nothing plays.
			if (channelRing != null) {
				if (currentChannel == null) {
					currentChannel = this.playChannel(channelRing.get(0));
				} else {
					// The current channel may be a copy rebuilt by restoreLastChannel that is not
					// in the ring, so a match on channel code is tried when indexOf fails.
					int currentIndex = channelRing.indexOf(currentChannel);
					if (currentIndex == -1) {
						try {
							for (int i = 0; i < channelRing.size(); i++) {
								if (currentChannel.getCode().equals(channelRing.get(i).getCode())) {
									currentIndex = i;
									break;
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Wraps at both ends. With 10 channels, index 9 and direction 1 gives 10, then
					// (10-10)*-1 = 0; index 0 and direction -1 gives -1+10 = 9. If no match was
					// found, index -1 steps down to 0 or up to the last-but-one entry.
					if ((currentIndex + direction) >= 0 && (currentIndex + direction) < channelRing.size()) {
						currentChannel = this.playChannel(channelRing.get(currentIndex + direction));
					} else if ((currentIndex + direction) >= channelRing.size()) {
						currentChannel = this.playChannel(channelRing.get((channelRing.size() - (currentIndex + direction)) * -1));
					} else if ((currentIndex + direction) < 0) {
						currentChannel = this.playChannel(channelRing.get(currentIndex + direction + channelRing.size()));
					} else {
						currentChannel = this.playChannel(channelRing.get((currentIndex + direction) * -1));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void restartPlayback(Channel channel) {
		// Stops the stream and shows the spinner, then LoadEpgTask runs on its own thread with the
		// channel.
		videoView.stopPlayback();
		TextView statusView = (TextView)findViewById(R.id.live_status);
		if (statusView != null) {
			statusView.setVisibility(View.GONE);
		}
		ProgressBar loadingBar = (ProgressBar)findViewById(R.id.live_loading);
		if (loadingBar != null) {
			loadingBar.setVisibility(View.VISIBLE);
		}
		new Thread(new LoadEpgTask(this, channel)).start();
	}

	void hideLoading() {
		ProgressBar loadingBar = (ProgressBar)findViewById(R.id.live_loading);
		// Only views currently visible are hidden, so calling this repeatedly is harmless.
		if (loadingBar != null && loadingBar.getVisibility() == View.VISIBLE) {
			loadingBar.setVisibility(View.GONE);
		}
		TextView statusView = (TextView)findViewById(R.id.live_status);
		if (statusView != null && statusView.getVisibility() == View.VISIBLE) {
			statusView.setVisibility(View.GONE);
		}
	}

	void reportPlayCount(String tvCode, String playUrl) {
		// Blank or null URLs are not reported; others are sent by a PlayCountReporter thread.
		if (playUrl != null && playUrl.trim().length() > 0) {
			new PlayCountReporter(this, tvCode, playUrl).start();
		}
	}

	private void requestMenuFocus(boolean menuOpen) {
		// Does nothing before populateTagList has set firstTagView; the focus highlighter thread
		// starts only when menuOpen is false.
		if (firstTagView != null) {
			firstTagView.setFocusable(true);
			firstTagView.requestFocus();
			if (!menuOpen) {
				focusHelper.startThread();
			}
		}
	}

	List<Program> findEpgList(Channel channel) {
		// The channel's own guide is used when present; otherwise a guide is borrowed from a
		// channel in allChannels whose name matches after lowercasing and removing '-' and spaces.
		List<Program> programs = channel.getPrograms();
		if (programs == null) {
			String name = channel.getName().toLowerCase().replaceAll("-", "").replace(" ", "");
			int nameLength = name.length();
			if (name.indexOf("cctv") >= 0) {
				for (Channel other : allChannels) {
					String otherName = other.getName().toLowerCase().replaceAll("-", "").replace(" ", "");
					int otherLength = otherName.length();
					// CCTV channels match on their first 6 normalized characters, and otherwise on
					// the first 5 when no digit follows them. Names shorter than that are skipped.
					if (nameLength >= 6 && otherLength >= 6 && name.substring(0, 6).equals(otherName.substring(0, 6))) {
						programs = other.getPrograms();
						break;
					} else if (nameLength >= 5 && otherLength >= 5 && name.substring(0, 5).equals(otherName.substring(0, 5))
							&& (nameLength == 5 || !Character.isDigit(name.charAt(5)))
							&& (otherLength == 5 || !Character.isDigit(otherName.charAt(5)))) {
						// Example: "CCTV-1" becomes "cctv1" and matches "cctv1hd" on the first 5
						// characters, but not "cctv13", whose sixth character is a digit; "CCTV
						// 13" becomes "cctv13" and matches "cctv13" on 6 characters.
						programs = other.getPrograms();
						break;
					}
				}
			} else {
				// Other names are compared normalized on this side only, against the other
				// channel's name as stored.
				for (Channel other : allChannels) {
					if (name.equals(other.getName())) {
						programs = other.getPrograms();
						break;
					}
				}
			}
		}

		return programs;
	}

	void playChannelByNumber(int number) {
		// A found channel gets the controller, an immediate play request and a 10 s auto-hide; an
		// unknown number ends in the toast below.
		if (channelByKey != null && channelByKey.containsKey(number)) {
			Channel channel = channelByKey.get(number);
			if (channel != null) {
				showController();
				currentChannel = playChannel(channel);
				scheduleChannelPlay(currentChannel, false);
				scheduleControllerHide();
				return;
			}
		}
		showToast("\u9891\u9053\u672a\u627e\u5230");
	}

	void showProgramList(List<Program> programs) {
		// The list is cleared first. An empty or null guide shows one message row without a
		// spinner and returns; otherwise AddProgramRowsTask fills the list from a new thread.
		LinearLayout programLayout = (LinearLayout)menuView.findViewById(R.id.tvprogramlist_ll);
		if (programLayout != null) {
			programLayout.removeAllViews();
			View loadingView = ((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.live_loading, null);
			if (loadingView != null) {
				TextView playTimeView = (TextView)loadingView.findViewById(R.id.epgtvprogram_playtime);
				if (playTimeView != null) {
					playTimeView.setVisibility(View.GONE);
				}
				TextView loadContentView = (TextView)loadingView.findViewById(R.id.loadcontent);
				// 没有节目单时显示提示
				if (programs == null || programs.size() == 0) {
					if (loadContentView != null) {
						ProgressBar loadingBar = (ProgressBar)loadingView.findViewById(R.id.loading_pb);
						if (loadingBar != null) {
							loadingBar.setVisibility(View.GONE);
						}
						loadContentView.setText("\u6682\u65e0\u8282\u76ee\u4fe1\u606f");
						programLayout.addView(loadingView);
					}
					return;
				}
				programLayout.removeAllViews();
			}
			new Thread(new AddProgramRowsTask(this, programs, programLayout)).start();
		}
	}

	void filterChannels(String tag) {
		// Restarts the refresh interval and drops old row views, since rows for the new tag are
		// built from scratch.
		lastEpgUpdate = System.currentTimeMillis();
		epgViewMap.clear();
		if (channelList != null && channelList.size() > 0) {
			// Posting clear first and then one AddChannelRowTask per channel keeps the rows in
			// channelList order.
			runOnUiThread(new ClearViewsTask(this));
			for (int j = 0; j < channelList.size(); j++) {
				Channel channel = channelList.get(j);
				// Matching uses contains, so a tag is found as a substring of the channel's tag.
				if (channel != null && channel.getTag().contains(tag)) {
					runOnUiThread(new AddChannelRowTask(this, channel));
				} else {
					continue;
				}
			}
		}
	}

	private void saveFullScreen(boolean isFull) {
		// Preference file and key share one resource name; onCreate reads the value back with true
		// as default.
		isFullScreen = isFull;
		SharedPreferences sharedPrefs = this.getSharedPreferences(this.getString(R.string.video_fullscreen_attr), MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean(this.getString(R.string.video_fullscreen_attr), isFullScreen);
		editor.commit();
	}

	final void showToast(String str) {
		// Going through messageHandler lets worker threads ask for a toast.
		Message m = Message.obtain(messageHandler);
		m.what = MSG_SHOWTOAST;
		m.obj = str;
		m.sendToTarget();
	}

	void updateChannelList() {
		// 设置列表为加载状态
		channelListLayout = (LinearLayout)menuView.findViewById(R.id.tvchannellist_ll);
		// channelListLayout is cached here for the tasks that later fill it.
		runOnUiThread(new LoadingViewShower(this));
	}

	// 频道加载完成后开始播放并显示第一个类别
	void onChannelsLoaded() {
		if (channelList != null) {
			// Appends to channelRing, the list that stepChannel wraps around.
			channelRing.addAll(channelList);
			if (currentChannel == null) {
				// The last-played channel from preferences is used when nothing has been chosen
				// yet.
				currentChannel = restoreLastChannel();
			}
			if (currentChannel != null) {
				currentChannel = playChannel(currentChannel);
				scheduleChannelPlay(currentChannel, false);
			} else if (channelList != null && channelByNumber != null && channelByNumber.size() > 0) {
				// Key 5 is the fifth channel in parse order, since parseChannelXml numbers
				// channels from 1.
				currentChannel = channelByNumber.get(5);
				if (currentChannel != null) {
					runOnUiThread(new PlayUrlRefreshTask(this));
				}
			}
			filterChannels(tagNames.get(0));
		}
	}

	void saveLastChannel(Channel channel) {
		// Keys must match those read in restoreLastChannel; only name, code, number, URL index and
		// URLs survive the round trip.
		JSONObject lptObj = new JSONObject();
		try {
			lptObj.put("tvname", channel.getName());
			lptObj.put("tvcode", channel.getCode());
			lptObj.put("tvpid", channel.getTvPid());
			lptObj.put("lastPlayUrlIndex", channel.getIndex());
			if (channel.getPlayUrls() != null) {
				JSONArray urlJArray = new JSONArray();
				for (int i = 0; i < channel.getPlayUrls().size(); i++) {
					PlayUrl pu = channel.getPlayUrls().get(i);
					JSONObject uobj = new JSONObject();
					uobj.put("playurl", pu.getUrl());
					uobj.put("referer", pu.getReferer());
					uobj.put("isRealfilepath", pu.getRealFilePath());
					urlJArray.put(uobj);
				}
				lptObj.put("playUrlList", urlJArray);
			}
			PrefsCache.putString(this.getApplication(), "lastPlayEpgTVInfo", lptObj.toString(4));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final void populateTagList() {
		String item = "";
		// One drawable with alpha 40 is shared as background by every tag row.
		Drawable dw = this.getResources().getDrawable(R.drawable.textview_selector);
		dw.setAlpha(40);
		LinearLayout rl = (LinearLayout)menuView.findViewById(R.id.tvtaglist_ll);
		if (rl != null) {
			rl.removeAllViews();
			for (int i = 0; i < tagNames.size(); i++) {
				item = tagNames.get(i);
				View tagView = 
						((LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.live_tvtagrow, null);
				// If inflation yields null, the rows built so far are kept and the rest are
				// skipped.
				if (tagView == null) {
					return;
				} else {
					tagView.setBackgroundDrawable(dw);
				}
				tagView.setFocusable(true);
				TextView tagNameView = (TextView)tagView.findViewById(R.id.tv_tagname);
				if (tagNameView != null) {
					tagNameView.setText(item);
				}
				tagView.setOnClickListener(tagClickListener);
				rl.addView(tagView);
				focusHelper.addFocusListener(tagView);
				// 默认聚焦第一个类别
				if (i == 0) {
					// The first tag row becomes the focus target used by requestMenuFocus and by
					// the menu key in onKeyDown.
					firstTagView = tagView;
					focusHelper.hide();
				}
			}
		}
	}

	final void showMenu() {
		// Plays the show animation on both masks with fill-after so they stay shown.
		focusHelper.hide();
		Animation catShowAni = AnimationUtils.loadAnimation(this, R.anim.activity_show);
		catShowAni.setFillAfter(true);
		RelativeLayout menuMask = (RelativeLayout)menuView.findViewById(R.id.livemain_menu_mask);
		if (menuMask != null) {
			menuMask.setAnimation(catShowAni);
		}
		RelativeLayout contentMask = (RelativeLayout)contentView.findViewById(R.id.livemain_content_mask);
		if (contentMask != null) {
			contentMask.setAnimation(catShowAni);
		}
	}
	
	final void hideController() {
		// Cancels a pending auto-hide so it cannot act on a controller shown again later.
		messageHandler.removeMessages(MSG_HIDE_CONTROLLER);
		if (controllerView.getVisibility() == View.VISIBLE) {
			controllerView.setFocusable(false);
			controllerView.clearFocus();
			controllerView.setVisibility(View.GONE);
		}
	}
	
	final void showController() {
		// In pad mode the touch help replaces the remote-key help; the controller never takes
		// focus.
		if (controllerView.getVisibility() == View.GONE) {
			if (isPadMode) {
				controllerView.findViewById(R.id.explain_tv).setVisibility(View.GONE);
				controllerView.findViewById(R.id.explain_pad).setVisibility(View.VISIBLE);
			}
			controllerView.setVisibility(View.VISIBLE);
			controllerView.setFocusable(false);
			controllerView.clearFocus();
		}
	}
	
	final void scheduleControllerHide() {
		// Each call restarts the 10 s timer, so the controller hides 10 s after the last call.
		messageHandler.removeMessages(MSG_HIDE_CONTROLLER);
		messageHandler.sendEmptyMessageDelayed(MSG_HIDE_CONTROLLER, 10 * 1000);
	}

	final Channel restoreLastChannel() {
		Channel lastLiveChannel = null;
		// Returns null when nothing is stored, the text is blank, or any JSON read fails.
		String lastPlayEpgTvInfo = PrefsCache.getString(this.getApplication(), "lastPlayEpgTVInfo", null);
		if (lastPlayEpgTvInfo != null && lastPlayEpgTvInfo.trim().length() != 0) {
			JSONObject lptObj;
			try {
				lptObj = new JSONObject(lastPlayEpgTvInfo);
				lastLiveChannel = new Channel();
				if (lptObj.has("tvname")) {
					lastLiveChannel.setName(StringUtils.defaultString(lptObj.getString("tvname"), ""));
				}
				if (lptObj.has("tvcode")) {
					lastLiveChannel.setCode(StringUtils.defaultString(lptObj.getString("tvcode"), ""));
				}
				if (lptObj.has("tvpid")) {
					lastLiveChannel.setTvPid(StringUtils.toInt(lptObj.getInt("tvpid")));
				}
				if (lptObj.has("lastPlayUrlIndex")){
					lastLiveChannel.setIndex(StringUtils.toInt(lptObj.getInt("lastPlayUrlIndex")));
				}
				// Rebuilds the URL list in stored order, so the stored index points at the same
				// URL as when saved.
				if (lptObj.has("playUrlList")) {
					List<PlayUrl> pul = new ArrayList<PlayUrl>();
					JSONArray urlJArray = lptObj.getJSONArray("playUrlList");
					PlayUrl pu = null;
					for (int i = 0; i < urlJArray.length(); i++) {
						JSONObject uobj = urlJArray.getJSONObject(i);
						if (uobj != null) {
							pu = new PlayUrl();
							if (uobj.has("playurl")) {
								pu.setUrl(StringUtils.defaultString(uobj.getString("playurl"), ""));
							}
							if (uobj.has("referer")) {
								pu.setReferer(StringUtils.defaultString(uobj.getString("referer"), ""));
							}
							if (uobj.has("isRealfilepath")) {
								pu.setRealFilePath(StringUtils.toInt(uobj.getInt("isRealfilepath")));
							}
						}
						pul.add(pu);
					}
					lastLiveChannel.setPlayUrls(pul);
				}
			} catch (Exception e) {
				e.printStackTrace();
				lastLiveChannel = null;
			}
		} else {
			lastLiveChannel = null;
		}
		
		return lastLiveChannel;
	}

	void showSoftDecodeDialog() {
		// OK goes to OpenMainActivityListener and cancel to NoOpDialogListener.
		new AlertDialog.Builder(self)
		.setMessage("\u5373\u5c06\u5207\u6362\u5230\u8f6f\u89e3\u64ad\u653e\u6a21\u5f0f")
		.setPositiveButton(R.string.str_ok, new OpenMainActivityListener(this))
		.setNegativeButton(R.string.str_cancel, new NoOpDialogListener(this)).create().show();
	}

	void showPersonalDialog() {
		// 对话框只创建一次
		if (personalDialog == null) {
			// Built only once; the listeners are wired here, and later calls just refresh the
			// fields.
			personalView = LayoutInflater.from(this).inflate(R.layout.popup_personal, null);
			personalDialog = new AlertDialog.Builder(this).create();
			personalDialog.setView(personalView, 0, 0, 0, 0);
			TextView sourceButton = (TextView)personalView.findViewById(R.id.zhibo_source_btn);
			EditText userNameText = (EditText)personalView.findViewById(R.id.personal_username_tv);
			RelativeLayout userNameWrapper = (RelativeLayout)personalView.findViewById(R.id.personal_username_wrapper_rl);
			String[] sourceNames = this.getResources().getStringArray(R.array.select_video_data);
			userNameText.setOnFocusChangeListener(new SoftInputFocusListener(this));
			sourceButton.setOnClickListener(new SourceSelectClickListener(this, sourceNames, sourceButton, userNameWrapper, userNameText));
			personalView.findViewById(R.id.personal_done)
					.setOnClickListener(new SearchConfirmListener(this, userNameText, sourceButton, sourceNames));
			personalView.findViewById(R.id.personal_cancel).setOnClickListener(new DismissClickListener(this));
		}
		// A stored "name&source" entry fills the source button and user name and shows the name
		// field; otherwise the first source in select_video_data is shown with an empty, hidden
		// name field.
		String personalSource = this.lookupPersonalName(PrefsCache.getString(this.getApplication(),
				this.getString(R.string.personalCurrentSource), null));
		TextView sourceButton = (TextView)personalView.findViewById(R.id.zhibo_source_btn);
		EditText userNameText = (EditText)personalView.findViewById(R.id.personal_username_tv);
		RelativeLayout userNameWrapper = (RelativeLayout)personalView.findViewById(R.id.personal_username_wrapper_rl);
		personalView.findViewById(R.id.zhibo_source_btn).requestFocus();
		if (personalSource != null) {
			sourceButton.setText(personalSource.split("&")[1]);
			userNameText.setText(personalSource.split("&")[0]);
			userNameWrapper.setVisibility(View.VISIBLE);
		} else {
			sourceButton.setText(this.getResources().getStringArray(R.array.select_video_data)[0]);
			userNameText.setText("");
			userNameWrapper.setVisibility(View.GONE);
		}
		personalDialog.show();
	}

	void showVolumeDialog() {
		// A new dialog is built on every call, and this is where audioManager, maxVolume and the
		// bar views used by adjustVolume are set.
		volumeView = LayoutInflater.from(this).inflate(R.layout.popup_volume, null);
		volumeDialog = new AlertDialog.Builder(this).create();
		volumeDialog.setView(volumeView, 0, 0, 0, 0);
		volumeBackground = (ImageView)volumeView.findViewById(R.id.operation_bg);
		volumeBar = (ImageView)volumeView.findViewById(R.id.operation_percent);
		audioManager = (AudioManager)this.getSystemService(Context.AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		ViewGroup.LayoutParams lp = volumeBar.getLayoutParams();
		// The bar starts at the current share of the full width, e.g. level 5 of 15 on a 300 px
		// bar is 100 px wide.
		lp.width = volumeView.findViewById(R.id.operation_full).getLayoutParams().width
				* currentVolume / maxVolume;
		volumeBar.setLayoutParams(lp);
		volumeDialog.show();
		isVolumeShowing = true;
		volumeDialog.setOnKeyListener(new VolumeKeyListener(this));
	}

	void hideVolumeDialog() {
		// Only the flag is cleared; the dialog is left as it is.
		isVolumeShowing = false;
	}

	void recordInteraction() {
		// Once set, showController shows the touch help instead of the remote-key help.
		isPadMode = true;
	}
	
	public final Channel playChannel(Channel channel) {
		// Clears the attempt count for the new channel; null input falls back to the saved last
		// channel.
		playAttempts = 0;
		Channel channelToPlay = null;
		if (channel == null) {
			channelToPlay = restoreLastChannel();
		} else {
			channelToPlay = channel;
		}
		// A channel without play URLs returns null and leaves currentChannel as it was.
		if (channelToPlay == null || channelToPlay.getPlayUrls() == null || channelToPlay.getPlayUrls().size() == 0) {
			return null;
		}
		// Channel info is refreshed on the UI thread, since callers may be on worker threads.
		runOnUiThread(new ChannelInfoUpdater2(this, channelToPlay));
		// Out-of-range indexes reset to the first URL, e.g. 2 URLs with index 2 gives 2 < 3, so
		// the index becomes 0.
		if (channelToPlay.getPlayUrls().size() < channelToPlay.getIndex() + 1) {
			channelToPlay.setIndex(0);
		}
		currentChannel = channelToPlay;
		// Pauses rather than starts: callers request playback separately through
		// scheduleChannelPlay or startPlayback.
		videoView.pause();

		return channelToPlay;
	}

	public final void replay() {
		startPlayback(currentChannel);
	}

	/**
	 * Relies on attribute positions: index 2 of <class> is the tag name, index 3 of <channel> is
	 * the name, and index 0 of <tvlink> is the URL. A parse error is thrown to the caller.
	 */
	public final void parseChannelXml(String tempXml) throws Exception {
		// Old results are dropped before parsing; channelList is created at START_DOCUMENT.
		channelList = null;
		tagNames = new ArrayList<String>();
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(new StringReader(tempXml));
		try {
			int eventType = parser.getEventType();
			Channel curChannel = null;
			List<PlayUrl> curPlayUrls = null;
			String tagName = null;
			int pid = 0;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					channelList = new ArrayList<Channel>();
					curPlayUrls = new ArrayList<PlayUrl>();
					break;
				case XmlPullParser.START_TAG:
					if ("class".equals(parser.getName())) {
						// The tag of the enclosing class element is given to every channel until
						// that element ends.
						tagName = new String(parser.getAttributeValue(2));
						tagNames.add(tagName);
					}
					if ("channel".equals(parser.getName())) {
						curChannel = new Channel();
						curChannel.setTag(tagName);
						// Numbers start at 1 in document order and become the keys of
						// channelByNumber.
						pid = pid + 1;
						curChannel.setTvPid(pid);
						curChannel.setName(new String(parser.getAttributeValue(3)));
					}
					// URLs collect into curPlayUrls until the enclosing channel ends, when the
					// list is handed over and a new one started.
					if ("tvlink".equals(parser.getName())) {
						PlayUrl mu = new PlayUrl();
						mu.setUrl(new String(parser.getAttributeValue(0)));
						curPlayUrls.add(mu);
					}
					break;
				case XmlPullParser.END_TAG:
					if ("class".equals(parser.getName())) {
						tagName = null;
					}
					if ("channel".equals(parser.getName())) {
						curChannel.setPlayUrls(curPlayUrls);
						channelList.add(curChannel);
						curPlayUrls = new ArrayList<PlayUrl>();
						curChannel = null;
					}
					break;
				}
				eventType = parser.next();
			}
		} catch (XmlPullParserException e) {
			// Parse and read errors are logged and rethrown, so the caller sees the failure.
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		// Adds each channel under its number; entries already in the map stay unless replaced.
		for (Channel c : channelList) {
			channelByNumber.put(c.getTvPid(), c);
		}

	}

	public final String getMacAddress() {
		// Any exception while reading Wi-Fi info leaves the "" default.
		String mac = ""; 
		try {
			WifiManager wifiMan = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);   
			WifiInfo info = wifiMan.getConnectionInfo();   
			Logger.logVerbose(logTag, "getMacAddress = " + info.getMacAddress());
			mac = info.getMacAddress(); 
		} catch (Exception e) {}

		return mac;
	}
	
	public final void startPlayback(Channel channel) {
		// Without a network only the dialog is shown and nothing plays.
		if (! NetworkUtil.isNetworkAvailable(this.getApplication())) {
			// 提示是否打开网络设置
			AlertDialog networkDialog = new AlertDialog.Builder(self)
			.setIcon(R.drawable.tv_live_48)
			.setMessage(R.string.network_dialog_message)
			.setPositiveButton(R.string.network_dialog_setting,
					new SettingsDialogListener(this))
			.setNegativeButton(R.string.network_dialog_cancel,  
					new DialogDismissListener2(this)).create();  
			networkDialog.show();
		} else {
			TextView statusView = (TextView)findViewById(R.id.live_status);
			if (statusView != null && statusView.getVisibility() == View.VISIBLE) {
				statusView.setVisibility(View.GONE);
			}
			ProgressBar loadingBar = (ProgressBar)findViewById(R.id.live_loading);
			if (loadingBar != null && loadingBar.getVisibility() == View.GONE) {
				loadingBar.setVisibility(View.VISIBLE);
			}
			// Playback runs on ChannelPlayThread; its id is kept in playThreadId as the most
			// recently started play thread.
			Thread playThread = new ChannelPlayThread(this, channel);
			playThreadId = playThread.getId();
			playThread.start();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		self = this;
		// The SlidingMenu becomes the content view before the two layouts are inflated and
		// attached to it.
		slidingMenu = new SlidingMenu(this, menuWidth);
		setContentView(slidingMenu);
		// MessageLooperThread starts before the views are set up.
		Thread t = new MessageLooperThread(this);
		t.start();
		menuView = getLayoutInflater().inflate(R.layout.livemain_menu, null);
		contentView = getLayoutInflater().inflate(R.layout.livemain_content_hw, null);
		slidingMenu.setMenu(menuView);
		slidingMenu.setContent(contentView);
		// 隐藏滑动组件
		if (menuView != null) {
			// The menu stays hidden until the center key opens it.
			menuView.setVisibility(View.GONE);
		}
		focusView = (SurfaceView)menuView.findViewById(R.id.focusview);
		focusHelper = new FocusHighlighter(self, focusView);
		// Highlight listeners are attached to all views under the live menu.
		RelativeLayout rl = (RelativeLayout)findViewById(R.id.livemenu);
		focusHelper.addFocusListenersRecursively(rl);
		
		// 滚动控件本身不获取焦点
		ScrollView sv = (ScrollView)menuView.findViewById(R.id.tvprogramlist_sv);
		// Scroll containers and the menu row are made unfocusable so D-pad focus moves between
		// rows instead of their containers.
		if (sv != null) {
			sv.setFocusable(false);
		}
		sv = (ScrollView)menuView.findViewById(R.id.tvchannellist_sv);
		if (sv != null) {
			sv.setFocusable(false);
		}
		HorizontalScrollView hsv = (HorizontalScrollView)menuView.findViewById(R.id.menu_hscrollview);
		if (hsv != null) {
			hsv.setFocusable(false);
		}
		LinearLayout ll = (LinearLayout)menuView.findViewById(R.id.tv_menu_ll);
		if (ll != null) {
			ll.setFocusable(false);
		}

		// Saved by saveFullScreen; missing values mean full screen.
		SharedPreferences sharedPrefs = this.getSharedPreferences(this.getString(R.string.video_fullscreen_attr), MODE_PRIVATE);
		isFullScreen = sharedPrefs.getBoolean(this.getString(R.string.video_fullscreen_attr), true);
		videoView = (VideoView)findViewById(R.id.VideoView01);
		videoView.setZOrderMediaOverlay(true);
		// Player events go to the listener classes created here.
		videoView.setOnPreparedListener(new PreparedListener(this));
		videoView.setSizeChangeListener(new PlayerStateListener(this));
		videoView.setOnErrorListener(new ErrorListener(this));
		videoView.setOnCompletionListener(new CompletionListener(this));
		videoView.setOnInfoListener(new BufferingListener(this));

		@SuppressWarnings("deprecation")
		Display currentDisplay = getWindowManager().getDefaultDisplay();
		screenHeight = currentDisplay.getHeight();
		screenWidth = currentDisplay.getWidth();
		// Height is raised to 720 before the swap. A portrait 720x1280 display becomes 1280x720; a
		// 1280x600 display becomes 1280x720.
		if (screenHeight < 720) {
			screenHeight = 720;
		}
		// 确保screenWidth永远是最长的一方
		if (screenHeight > screenWidth) {
			int tmp = screenWidth;
			screenWidth = screenHeight;
			screenHeight = tmp;
		}
		contentWidth = screenWidth - menuWidth;
		contentHeight = screenHeight - 160;
		// The idle handler adjusts the layout once the main queue has no pending messages.
		IdleHandler idleHandler = new IdleLayoutHandler(this);

		// 设置消息队列空闲时调整主界面布局
		Looper.myQueue().addIdleHandler(idleHandler);

		controllerView = findViewById(R.id.livemain_controller);
		mainStatusView = findViewById(R.id.livemain_status);
		// 隐藏状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Drawable dw = this.getResources().getDrawable(R.drawable.textview_selector);
		dw.setAlpha(40);

		// The first clock message goes out at startup.
		messageHandler.sendEmptyMessage(MSG_UPDATE_CLOCK);
		if (! NetworkUtil.isNetworkAvailable(this.getApplication())) {
			// 提示是否打开网络设置
			AlertDialog networkDialog = new AlertDialog.Builder(self)
			.setIcon(R.drawable.tv_live_48)
			.setMessage(R.string.network_dialog_message)
			.setPositiveButton(R.string.network_dialog_setting,
					new NetworkSettingsListener(this))
			.setNegativeButton(R.string.network_dialog_cancel,  
					new EmptyDialogClickListener(this)).create();  
			networkDialog.show();
		}

		// Used by onTouchEvent; gestures the detector consumes skip the default handling.
		gestureDetector = new GestureDetector(new GestureListener(this));
		// 从SharedPreferences中读取视频硬件/软件解码参数
		PrefsCache.getBoolean(getApplication(), this.getString(R.string.video_decode_mode_key));

		startLayout = (LinearLayout)findViewById(R.id.live_start_ll);
		startLayout.setOnClickListener(new PopupMenuClickListener(this));
		// 读取默认的用户资源数据
		String currentSource = PrefsCache.getString(this.getApplication(), this.getString(R.string.personalCurrentSource), null);
		String personalSource = this.lookupPersonalName(currentSource);
		// A stored personal source, in the form "name&source", is loaded in place of the default
		// channel list.
		if (personalSource != null) {
			loadChannelSource(personalSource.split("&")[0], personalSource.split("&")[1]);
		} else {
			initChannelData(true);
		}
		UpdateUtil.checkUpdate(this);
		PartnerStats.report(this, this.getString(R.string.partner));
	}

	@Override
	protected void onDestroy() {
		// Removes every pending message and callback so none fires after the activity is gone.
		messageHandler.removeCallbacksAndMessages(null);

		if (videoView != null) {
			videoView.stopPlayback();
		}

		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 连按两次返回键退出
		if (!isMenuOpen && keyCode == KeyEvent.KEYCODE_BACK) {
			// The first back press shows the tip and arms a 2 s reset; a second press before the
			// reset finishes the activity.
			if (quitPressCount == 0) {
				messageHandler.removeMessages(MSG_RESET_QUIT_FLAG);
				this.showToast(this.getString(R.string.quit_app_tips));
				quitPressCount++;
				messageHandler.sendEmptyMessageDelayed(MSG_RESET_QUIT_FLAG, 2000);
				return true;
			}
			else if (quitPressCount == 1) {
				quitPressCount = 0;
				this.finish();
				return true;
			}
		}
		// 处理主菜单键
		if (!isMenuOpen && 
				(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
			// Opening the menu hides the controller, focuses the first tag and sends MSG_SHOW_MENU
			// after 500 ms.
			isMenuOpen = slidingMenu.toggleMenu();
			if (isMenuOpen) {
				// 隐藏控件面板
				hideController();
				// 显示主菜单
				if (menuView != null) {
					menuView.setVisibility(View.VISIBLE);
				}
				if (firstTagView != null) {
					firstTagView.setFocusable(true);
					firstTagView.requestFocus();
				}
				messageHandler.sendEmptyMessageDelayed(MSG_SHOW_MENU, 500);
			}
		}
		// 关闭主菜单
		else if (isMenuOpen && keyCode == KeyEvent.KEYCODE_BACK) {
			// Back with the menu open closes it, plays the show animation on the masks and sends
			// MSG_HIDE_MENU after 100 ms.
			isMenuOpen = slidingMenu.toggleMenu();
			if (!isMenuOpen) {
				if (menuView != null) {
					menuView.setVisibility(View.INVISIBLE);
				}
				showMenu();
				messageHandler.sendEmptyMessageDelayed(MSG_HIDE_MENU, 100);
			}
		} else if (!isMenuOpen && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			// Pending play requests are cancelled on key down; D-pad handling only selects the
			// next URL or channel, and onKeyUp asks for playback.
			messageHandler.removeMessages(MSG_CYCLE_STREAM);
			showController();
			scheduleControllerHide();
			this.switchPlayUrl(1);
		} else if (!isMenuOpen && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			messageHandler.removeMessages(MSG_CYCLE_STREAM);
			showController();
			scheduleControllerHide();
			this.switchPlayUrl(-1);
		} else if (!isMenuOpen && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			messageHandler.removeMessages(MSG_CYCLE_STREAM);
			showController();
			scheduleControllerHide();
			this.stepChannel(-1);
		} else if (!isMenuOpen && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			messageHandler.removeMessages(MSG_CYCLE_STREAM);
			showController();
			scheduleControllerHide();
			this.stepChannel(1);
		} else if (!isMenuOpen && keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
			// Each digit goes to messageHandler in arg1 and re-arms a 2 s
			// MSG_RESET_NUMERIC_CHANNEL, so the reset comes 2 s after the last digit.
			messageHandler.removeMessages(MSG_RESET_NUMERIC_CHANNEL);
			Message msg = Message.obtain();
			msg.what = MSG_PLAY_SPECIFIC_CHANNEL;
			msg.arg1 = 0;
			switch (keyCode) {
			case KeyEvent.KEYCODE_0:
				msg.arg1 = 0;
				break;
			case KeyEvent.KEYCODE_1:
				msg.arg1 = 1;
				break;
			case KeyEvent.KEYCODE_2:
				msg.arg1 = 2;
				break;
			case KeyEvent.KEYCODE_3:
				msg.arg1 = 3;
				break;
			case KeyEvent.KEYCODE_4:
				msg.arg1 = 4;
				break;
			case KeyEvent.KEYCODE_5:
				msg.arg1 = 5;
				break;
			case KeyEvent.KEYCODE_6:
				msg.arg1 = 6;
				break;
			case KeyEvent.KEYCODE_7:
				msg.arg1 = 7;
				break;
			case KeyEvent.KEYCODE_8:
				msg.arg1 = 8;
				break;
			case KeyEvent.KEYCODE_9:
				msg.arg1 = 9;
				break;
			}
			messageHandler.sendMessage(msg);
			messageHandler.sendEmptyMessageDelayed(MSG_RESET_NUMERIC_CHANNEL, 2000);
			return super.onKeyDown(keyCode, event);
		} else if (!isMenuOpen && keyCode == KeyEvent.KEYCODE_MENU && this.videoView != null) {
			// The menu key toggles between full screen and aspect fit and saves the choice.
			if (VideoView.isFullScreen()) {
				setScaleMode(1, true);
			} else {
				setScaleMode(0, true);
			}
			return super.onKeyDown(keyCode, event);
		} else {
			return super.onKeyDown(keyCode, event);
		}

		// Reached by the branches handled above, which consume the key.
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// With the menu open every key takes the default handling.
		if (isMenuOpen) {
			return super.onKeyUp(keyCode, event);
		}

		// Every D-pad release first drops the pending play request, so only the last one is
		// delivered.
		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			messageHandler.removeMessages(MSG_CYCLE_STREAM);
			if (currentChannel != null) {
				// Releases more than 1 s apart play at once; closer ones wait 1 s. Three down
				// presses 300 ms apart therefore give one play 1 s after the last release.
				if (System.currentTimeMillis() - lastKeyTime > keyPressThreshold) {
					scheduleChannelPlay(currentChannel, false);
				} else {
					scheduleChannelPlay(currentChannel, true);
				}
			}
			lastKeyTime = System.currentTimeMillis();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			messageHandler.removeMessages(MSG_CYCLE_STREAM);
			if (currentChannel != null) {
				if (System.currentTimeMillis() - lastKeyTime > keyPressThreshold) {
					scheduleChannelPlay(currentChannel, false);
				} else {
					scheduleChannelPlay(currentChannel, true);
				}
			}
			lastKeyTime = System.currentTimeMillis();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			messageHandler.removeMessages(MSG_CYCLE_STREAM);
			if (currentChannel != null) {
				if (System.currentTimeMillis() - lastKeyTime > keyPressThreshold) {
					scheduleChannelPlay(currentChannel, false);
				} else {
					scheduleChannelPlay(currentChannel, true);
				}
			}
			lastKeyTime = System.currentTimeMillis();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			messageHandler.removeMessages(MSG_CYCLE_STREAM);
			if (currentChannel != null) {
				if (System.currentTimeMillis() - lastKeyTime > keyPressThreshold) {
					scheduleChannelPlay(currentChannel, false);
				} else {
					scheduleChannelPlay(currentChannel, true);
				}
			}
			lastKeyTime = System.currentTimeMillis();
		} else {
			return super.onKeyUp(keyCode, event);
		}

		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch goes to the gesture detector first, and to the default handling only when it is
		// not consumed.
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}
	
	/**
	 * -1 until startPlayback starts its first play thread.
	 */
	long playThreadId = -1;
}
