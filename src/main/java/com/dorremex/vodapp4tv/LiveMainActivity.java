/*
 * Runs a live-TV player screen: a sliding menu holding category tags, a channel list and a program
 * guide sits beside a Vitamio video view. Channel data comes from background loader threads and
 * from parseChannelXml, and fills channels, channelsById and sourceChannels. To play a channel,
 * preparePlayback picks a valid play-URL index and marks the channel current, then a what=11
 * message goes to playerHandler, or playChannel starts a PlayUrlThread. Remote keys step through
 * play URLs (left/right) and channels (up/down), enter channel numbers, open or close the menu and
 * toggle scaling; key-up events delay playback while keys repeat quickly. Background threads reach
 * the UI through runOnUiThread or handler messages, and the last-played channel and the scaling
 * choice are kept in preferences.
 */
package com.dorremex.vodapp4tv;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

import com.kandian.videoplayer.VitamioVideoView;
import com.dorremex.common.PartnerStats;
import com.dorremex.common.Logger;
import com.dorremex.common.PrefsCache;
import com.dorremex.common.util.NetworkUtil;
import com.dorremex.common.util.StringUtils;
import com.dorremex.common.ksactivity.BaseActivity;
import com.dorremex.common.ksactivity.FocusHighlighter;
import com.dorremex.common.ksview.SlidingMenu;
import com.dorremex.common.model.Channel;
import com.dorremex.common.model.PlayUrl;
import com.dorremex.common.model.Program;
import com.dorremex.vodapp4tvlive.R;

import io.vov.vitamio.LibsChecker;

import java.io.File;
import java.io.FilenameFilter;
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

public class LiveMainActivity extends BaseActivity {

	final private String tag = "LiveMainActivity";

    List<Channel> channels;
	/**
	 * Category labels shown as menu tags. reloadChannels replaces the list with a
	 * FallbackCategoryList and parseChannelXml with a fresh list. onChannelsLoaded reads index 0,
	 * so the list must not be empty by then.
	 */
	List<String> categoryNames = new CategoryList(this);
	private List<Channel> pendingChannels = new ArrayList<Channel>();
	/**
	 * Keyed by the channel number the user types; playChannelByNumber and refreshCurrentPrograms
	 * look channels up here.
	 */
	Map<Integer, Channel> channelMap = new HashMap<Integer, Channel>();

	AudioManager audioManager;
	View volumeView;
	ImageView volumePercentView;
	ImageView volumeBgView;
	View controllerView = null;
	private View statusView = null;
	LinearLayout channelListLayout;
	LinearLayout liveStartLayout;
	/**
	 * Menu width in pixels, passed to SlidingMenu and subtracted from the screen width to get
	 * contentWidth.
	 */
	int menuWidth = 520;


	/**
	 * Set once in onCreate after the landscape swap; applyScaleMode fits the video into this size.
	 */
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	float scale = 1f;
	/**
	 * Mirrors the saved scaling preference; saveFullScreen updates this field and the stored value
	 * together.
	 */
	boolean fullScreen = true;
	private final int initialState = 1;

	/**
	 * Channel being played or about to be played; preparePlayback sets it, and stepSource and
	 * stepChannel move it.
	 */
	Channel currentChannel = null;
	VitamioVideoView videoView = null;
	SurfaceView focusView = null;
	FocusHighlighter focusManager = null;
    /**
     * Derived in onCreate: contentWidth is the screen width minus menuWidth, and playerHeight is
     * the screen height minus 160.
     */
    static int contentWidth = 0;
    static int playerHeight = 0;

	boolean prepared = false;
	private boolean scaleApplied = false;
	View firstTagView = null;

	/**
	 * Reset to 0 by preparePlayback each time a channel is prepared.
	 */
	int retryCount = 0;
	String numberInput = "";
	View personalView;
	AlertDialog personalDialog;
	AlertDialog volumeDialog;

	/**
	 * Channel number to its EPG row view; refreshCurrentPrograms updates each row's
	 * epgtv_currentplay text, and filterByCategory clears the map.
	 */
	Map<Integer, View> epgViews = new HashMap<Integer, View>();

	/**
	 * 1000 * 60 * 15 = 900000 ms, so now-playing titles are refreshed at most once per 15 minutes.
	 */
	private final long epgRefreshInterval = 1000 * 60 * 15;  
	/**
	 * Start of the current EPG interval; filterByCategory resets it when it rebuilds the rows.
	 */
	long lastEpgUpdate = System.currentTimeMillis();  
	static Handler mainHandler;

	private GestureDetector gestureDetector = null;

	int maxVolume;
	int currentVolume = -1;
	boolean volumeShowing = false;

	boolean isPad = false;

	ProgressDialog progressDialog;
	LiveMainActivity thisActivity;
	/**
	 * Key-ups closer together than this (1000 ms) delay the play message in onKeyUp.
	 */
	private final long keyRepeatWindow = 1000;

	private long lastKeyTime = System.currentTimeMillis();

	/**
	 * Searched by findPrograms when a channel carries no programs of its own.
	 */
	List<Channel> allChannels;
	/**
	 * Ordered list that stepChannel moves through; onChannelsLoaded appends the loaded channels to
	 * it and does not clear it first.
	 */
	List<Channel> sourceChannels = new ArrayList<Channel>();
	/**
	 * Keyed by tvPid, the 1-based position parseChannelXml gives each channel.
	 */
	Map<Integer, Channel> channelsById = new HashMap<Integer, Channel>();

	View contentView;
	View menuView;
	SlidingMenu slidingMenu;

	Handler uiHandler = new LiveMainHandler2(this);

	boolean pendingSwitch = false;

	View.OnClickListener tagClickListener = new TagClickListener2(this);

	/**
	 * 0 or 1: a first Back sets it to 1, and a second Back while it is still 1 finishes the
	 * activity.
	 */
	int backPressCount = 0;

	/**
	 * Holds the result of the last slidingMenu.toggleMenu(), so the key handlers know whether the
	 * menu is open.
	 */
	boolean menuOpen = false;

	/**
	 * Id of the newest PlayUrlThread; stays -1 until playChannel first runs.
	 */
	long loadThreadId = -1L;

	/**
	 * Once lastEpgUpdate is more than 15 minutes old, rewrites every EPG row's current-program
	 * title. For each row whose number is also in channelMap, findPrograms supplies the guide and
	 * pickCurrentProgram the program on air; a row with no current program has its title hidden.
	 * This method does not reset lastEpgUpdate, so once the interval has passed each later call
	 * refreshes again until filterByCategory resets it.
	 */
	void refreshCurrentPrograms() {
		if (System.currentTimeMillis() - lastEpgUpdate > epgRefreshInterval) {
			try {
				if (epgViews != null && epgViews.size() > 0 && channelMap != null && channelMap.size() > 0) {
					for (Integer number : epgViews.keySet()) {
						TextView currentPlay = (TextView) epgViews.get(number)
								.findViewById(R.id.epgtv_currentplay);
						if (currentPlay != null && channelMap.containsKey(number)) {
							Program program = pickCurrentProgram(findPrograms(channelMap.get(number)));
							if (program != null) {
								currentPlay.setVisibility(View.VISIBLE);
								currentPlay.setText(program.getTitle());
								// Skips the hide below, which applies only when no program is on
								// air.
								continue;
							}
							currentPlay.setVisibility(View.GONE);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Plays the activity_hidden animation on both the menu mask and the content mask; one
	 * Animation instance drives both, and its listener receives the end event.
	 */
	void hideMenuMask() {
		Animation outAnimation = AnimationUtils.loadAnimation(this,
				R.anim.activity_hidden);
		// fillAfter keeps the masks in the animation's final state when it ends instead of
		// snapping back.
		outAnimation.setFillAfter(true);
		outAnimation.setAnimationListener(new AnimationEndReloadListener(this));
		RelativeLayout menuMask = (RelativeLayout) menuView
				.findViewById(R.id.livemain_menu_mask);
		if (menuMask != null) {
			menuMask.setAnimation(outAnimation);
		}

		RelativeLayout contentMask = (RelativeLayout) contentView
				.findViewById(R.id.livemain_content_mask);
		if (contentMask != null) {
			contentMask.setAnimation(outAnimation);
		}
	}

	/**
	 * Resolves the address a play URL finally leads to. A null PlayUrl gives an empty string. A
	 * non-network URL, or one whose getRealFilePath() is 1, is returned unchanged. Any other URL
	 * gets a GET with browser-like headers, and the scheme, host and request URI of the last
	 * request in the HTTP context form the result.
	 */
	public static String getRedirectedUrl(PlayUrl playUrl) {
		String result;
		if (playUrl == null) {
			result = "";
		} else if (!URLUtil.isNetworkUrl(playUrl.getUrl())) {
			result = playUrl.getUrl();
		} else if (playUrl.getRealFilePath() == 1) {
			result = playUrl.getUrl();
		} else {
			// The original URL is the default, so a failed request or missing context attributes
			// return it unchanged.
			result = playUrl.getUrl();
			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet get = new HttpGet(playUrl.getUrl());
			HttpContext context = new BasicHttpContext();
			get.setHeader("Accept", "*/*");
			get.setHeader("Accept-Encoding", "gzip, deflate");
			get.setHeader("Accept-Language", "zh-cn");
			if (playUrl.getReferer() != null) {
				Logger.logVerbose("LiveMainActivity", "setting referer in getRedirectedUrl " + playUrl.getReferer());
				get.setHeader("Referer", playUrl.getReferer());
			}
			get.setHeader("User-Agent",
					"Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_4; zh-cn) AppleWebKit/533.17.8 (KHTML, like Gecko) Version/5.0.1 Safari/533.17.8");
			try {
				HttpResponse response = client.execute(get, context);
				// A non-200 status is thrown but caught just below, so the context is still read
				// afterwards.
				if (response.getStatusLine().getStatusCode() != 200) {
					throw new IOException(response.getStatusLine().toString());
				}
				Logger.logVerbose("LiveMainActivity",
						"content type is " + response.getEntity().getContentType());
				Logger.logVerbose("LiveMainActivity", "status is " + response.getStatusLine().toString());
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				// the context holds the last request after any redirects
				HttpUriRequest request = (HttpUriRequest) context.getAttribute("http.request");
				// toURI() gives the scheme and host (with any port), and getURI() gives the
				// request path, so together they form the absolute URL; a missing attribute throws
				// and is caught, keeping the default.
				result = ((HttpHost) context.getAttribute("http.target_host")).toURI() + request.getURI();
				Logger.logVerbose("LiveMainActivity", "real flv is at " + result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// the body is never read: closing the connections ends a live stream's response
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Moves the current channel's play-URL index by direction, wrapping at both ends, then
	 * prepares the channel again. Channels with one URL or none are left alone. The left/right
	 * keys call this with -1 and +1.
	 */
	void stepSource(int direction) {
		if (this.currentChannel != null && this.currentChannel.getPlayUrls() != null && this.currentChannel.getPlayUrls().size() > 1) {
			List<PlayUrl> urls = this.currentChannel.getPlayUrls();
			int next = this.currentChannel.getIndex();
			if (direction > 0) {
				if (next + direction >= urls.size()) {
					// Wraps past the end: with 3 URLs at index 2 and direction +1, (3 - 3) * -1
					// gives 0.
					next = (urls.size() - (next + direction)) * -1;
				} else {
					next += direction;
				}
			} else {
				if (next + direction < 0) {
					// Wraps below zero: with 3 URLs at index 0 and direction -1, the new index is
					// 3 + -1 = 2.
					next = urls.size() + direction;
				} else {
					next += direction;
				}
			}
			this.currentChannel.setIndex(next);
			// preparePlayback only marks the channel current and pauses the player; playback
			// starts when onKeyUp posts the play message.
			this.currentChannel = preparePlayback(this.currentChannel);
		}
	}

	Handler playerHandler = new LiveMainHandler3(this);

	/**
	 * Sets the video size. Modes 1 and 2 both fit the video inside the screen at its own aspect
	 * ratio, and mode 0 stretches it to the full screen; any other mode only sets scaleApplied.
	 * With persist true the choice is saved as the fullscreen preference.
	 */
	void applyScaleMode(int mode, boolean persist) {
		scaleApplied = true;
		switch (mode) {
		case 1: {
			int videoWidth = videoView.getVideoWidth();
			int videoHeight = videoView.getVideoHeight();
			int width = screenWidth;
			int height = screenHeight;
			if (videoWidth > 0 && videoHeight > 0) {
				// Fits the video inside the screen, keeping its aspect ratio, by comparing
				// videoWidth/videoHeight with width/height through cross-multiplication. When the video
				// reports no size (0 or less), the full screen size is used unchanged.
				if (videoWidth * height >= width * videoHeight) {
					// Example: a 640x360 video on 1280x720 gives 640*720 = 1280*360, so height =
					// 1280*360/640 = 720 and the width stays 1280; a 640x480 video takes the
					// branch below, giving width = 720*640/480 = 960.
					height = width * videoHeight / videoWidth;
				} else if (videoWidth * height < width * videoHeight) {
					width = height * videoWidth / videoHeight;
				}
			}
			Logger.logVerbose(tag, "setting video scale to mWidth: " + width
					+ " mHeight: " + height);
			if (persist) saveFullScreen(false);
			videoView.setFullScreen(false);
			videoView.setVideoScale(width, height);
			break;
		}
		case 2: {
			int videoWidth = videoView.getVideoWidth();
			int videoHeight = videoView.getVideoHeight();
			int width = screenWidth;
			int height = screenHeight;
			if (videoWidth > 0 && videoHeight > 0) {
				if (videoWidth * height >= width * videoHeight) {
					height = width * videoHeight / videoWidth;
				} else if (videoWidth * height < width * videoHeight) {
					width = height * videoWidth / videoHeight;
				}
			}
			Logger.logVerbose(tag, "setting video scale to mWidth: " + width
					+ " mHeight: " + height);
			if (persist) saveFullScreen(false);
			videoView.setFullScreen(false);
			videoView.setVideoScale(width, height);
			break;
		}
		case 0:
			Logger.logVerbose(tag, "setting video scale to screenWidth:"
					+ screenWidth + " screenHeight: " + screenHeight);
			if (persist) saveFullScreen(true);
			videoView.setFullScreen(true);
			videoView.setVideoScale(screenWidth, screenHeight);
			break;
		}
	}

	/**
	 * Posts message 11 carrying the channel to playerHandler, either at once or 1000 ms later.
	 * onKeyUp uses the delay so that rapid key presses replace one pending play request instead of
	 * starting each one.
	 */
	void sendPlayMessage(Channel channel, boolean delay) {
		Message msg = Message.obtain();
		msg.what = 11;
		msg.obj = channel;
		if (delay) {
			this.playerHandler.sendMessageDelayed(msg, 1000);
		} else {
			this.playerHandler.sendMessage(msg);
		}
	}

	/**
	 * Changes the music-stream volume by delta as a fraction of maxVolume and resizes the percent
	 * bar to match. It reads audioManager, maxVolume and the volume views that showVolumeDialog
	 * sets up, so that dialog must be shown first; any exception is caught and printed.
	 */
	void adjustVolume(float delta) {
		try {
			int volume = 0;
			currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (currentVolume < 0) {
				currentVolume = 0;
			}
			volumeBgView.setImageResource(R.drawable.videoplayer_volumn_bg);
			// Example: maxVolume 15, delta 0.1 and current 5 give (int) 1.5 + 5 = 6. A target
			// above max becomes max, and a negative target leaves volume at its initial 0.
			int target = (int) (maxVolume * delta) + currentVolume;
			if (target > maxVolume) {
				volume = maxVolume;
			} else if (target >= 0) {
				volume = target;
			}
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
			ViewGroup.LayoutParams params = volumePercentView.getLayoutParams();
			// The bar width is the same share of the operation_full width: volume 6 of 15 with a
			// 300-pixel full width gives 120.
			params.width = volume
					* volumeView.findViewById(R.id.operation_full).getLayoutParams().width
					/ maxVolume;
			volumePercentView.setLayoutParams(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the channel-list loading state, then loads the named source for the user on a
	 * SelectSourceThread.
	 */
	void playSource(String userName, String sourceName) {
		showChannelList();
		new SelectSourceThread(this, sourceName, userName).start();
	}

	/**
	 * Resets categoryNames to the fallback list, prepares the home directory on external storage,
	 * and rebuilds the tag list before starting a ChannelLoadThread. When storage is not mounted,
	 * the directory path stays empty.
	 */
	void reloadChannels(boolean initialLoad) {
		categoryNames = new FallbackCategoryList(this);
		try{
			String shafaDir = "";
			if((Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))) {
				Logger.logVerbose(tag, "Environment.getExternalStorageState() = " + Environment.getExternalStorageState());
				shafaDir = Environment.getExternalStorageDirectory().toString() + getString(R.string.tvlive_homeDir);
			}

			File filePath = new File(shafaDir);
			if(!filePath.exists()){
				filePath.mkdirs();
			}

			FilenameFilter filter = new ShafaFileFilter(this);
			filePath.listFiles(filter);

		} catch(Exception e){
			e.printStackTrace();
		}

		// Order matters: buildTagList sets firstTagView, which focusFirstTag needs, and the loader
		// thread starts last, after the menu exists.
		showChannelList();
		buildTagList();
		focusFirstTag(initialLoad);
		new ChannelLoadThread(this).start();
	}

	/**
	 * Returns the last program whose play time is not after now, stopping at the first future
	 * program, so programs must be sorted by play time. Example: programs at 18:00, 19:00 and
	 * 20:00 at 19:30 give the 19:00 one. A null list, or one whose first program is still in the
	 * future, gives null.
	 */
	static Program pickCurrentProgram(List<Program> programs) {
		Program current = null;
		if (programs != null) {
			for (Program program : programs) {
				if (program.getPlayTime().after(new Date())) {
					break;
				} else {
					current = program;
				}
			}
		}
		return current;
	}

	/**
	 * The stored list holds entries such as "user&source" joined by ';'. This returns the last
	 * entry whose part after '&' equals savedSource, or null. Each entry needs an '&', because
	 * element [1] is read directly.
	 */
	String findPersonalSource(String savedSource) {
		String result = null;
		if (savedSource != null) {
			String allSources = PrefsCache.getString(getApplication(),
					getString(R.string.personalNameResource), null);
			if (allSources != null) {
				String[] sources = allSources.split(";");
				for (String src : sources) {
					if (savedSource.equals(src.split("&")[1])) {
						result = src;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Moves currentChannel by direction through sourceChannels, wrapping at both ends; up is -1
	 * and down is +1. Exceptions are caught and printed, so a failed step leaves currentChannel
	 * unchanged.
	 */
	void stepChannel(int direction) {
		try {
			if (sourceChannels != null) {
				if (this.currentChannel == null) {
					 // With no current channel, the first channel is prepared regardless of
					 // direction.
					 this.currentChannel = preparePlayback(sourceChannels.get(0));
				} else {
					 int currentIndex = sourceChannels.indexOf(this.currentChannel);
					 // Not found by identity: look it up by channel code
						if (currentIndex == -1) {
							try {
								for (int i = 0; i < sourceChannels.size(); i++) {
									if (this.currentChannel.getCode().equals(
											sourceChannels.get(i).getCode())) {
										currentIndex = i;
										break;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						// A channel found neither by identity nor by code keeps index -1, so down
						// selects index 0 and up takes the wrap branch below.
						if (currentIndex + direction >= 0 && currentIndex + direction < sourceChannels
								.size()) {
							this.currentChannel = preparePlayback(sourceChannels.get(currentIndex
									+ direction));
						} else {
							if (currentIndex + direction >= sourceChannels.size()) {
								// Past the end: with 10 channels at index 9 and direction +1, (10
								// - 10) * -1 selects index 0.
								this.currentChannel =preparePlayback(sourceChannels.get((sourceChannels.size() - (currentIndex + direction)) * -1));
							} else if (currentIndex + direction < 0) {
								// Below zero: with 10 channels at index 0 and direction -1, index
								// 0 - 1 + 10 = 9 is selected.
								this.currentChannel = preparePlayback(sourceChannels.get(currentIndex
										+ direction + sourceChannels.size()));
							} else {
								this.currentChannel = preparePlayback(sourceChannels.get((currentIndex
										+ direction) * -1));
							}
						}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stops the player and shows the loading spinner in place of the status text, then runs
	 * ProgramCheckRunnable for the channel on a new thread.
	 */
	void switchChannel(Channel channel) {
		videoView.stopPlayback();
		TextView status = (TextView) findViewById(R.id.live_status);
		if (status != null) {
			status.setVisibility(View.GONE);
		}
		ProgressBar loading = (ProgressBar) findViewById(R.id.live_loading);
		if (loading != null) {
			loading.setVisibility(View.VISIBLE);
		}
		new Thread(new ProgramCheckRunnable(this, channel)).start();
	}

	/**
	 * Starts a PlayCountThread only when the play URL has non-blank text.
	 */
	void reportPlayCount(String tvCode, String playUrl) {
		if (playUrl != null && playUrl.trim().length() > 0) {
			new PlayCountThread(this, tvCode, playUrl).start();
		}
	}

	/**
	 * Gives the first category tag focus. When initialLoad is false, the focus highlighter's
	 * thread is also started.
	 */
	private void focusFirstTag(boolean initialLoad) {
		if (firstTagView != null) {
			firstTagView.setFocusable(true);
			firstTagView.requestFocus();
			if (!initialLoad) {
				focusManager.startThread();
			}
		}
	}

	/**
	 * Returns the channel's own program list, or else borrows the list of a same-named channel in
	 * allChannels; null if neither exists. allChannels must be set before a channel without
	 * programs reaches the lookup.
	 */
	List<Program> findPrograms(Channel channel) {
		List<Program> resultList = channel.getPrograms();

		if (resultList == null) {
			String name = channel.getName();
			name = name.toLowerCase();
			name = name.replaceAll("-", "");
			name = name.replace(" ", "");
			Channel result = null;
			int length = name.length();

			if (name.indexOf("cctv") >= 0) {
				for (Channel curChannel : allChannels) {
					String otherName = curChannel.getName();
					otherName = otherName.toLowerCase();
					otherName = otherName.replaceAll("-", "");
					otherName = otherName.replace(" ", "");
					int otherLength = otherName.length();
					// CCTV names are compared on their first 6 characters, or else their first 5 when
					// no digit follows them, after lowercasing and removing '-' and spaces. So
					// "CCTV-1" and "cctv 1" both become "cctv1" and match, but "cctv10" does not.
					// The first channel in allChannels that passes wins.
					if ((length >= 6 && otherLength >= 6 && name.substring(0, 6).equals(otherName.substring(0, 6)))
							|| (length >= 5 && otherLength >= 5 && name.substring(0, 5).equals(otherName.substring(0, 5))
									&& (length == 5 || !Character.isDigit(name.charAt(5)))
									&& (otherLength == 5 || !Character.isDigit(otherName.charAt(5))))) {
						result = curChannel;
						break;
					}
				}
			} else {
				for (Channel curChannel : allChannels) {
					// Compares the normalized name with the other channel's raw name, so this
					// matches only when that name is already lowercase with no '-' or spaces.
					if (name.equals(curChannel.getName())) {
						result = curChannel;
						break;
					}
				}
			}

			if (result != null) {
				resultList = result.getPrograms();
			}
		}

		return resultList;
	}

	/**
	 * Prepares and plays the channel stored under number, showing the controller and scheduling
	 * its hide; an unknown number only shows a toast.
	 */
	void playChannelByNumber(int number) {
		if (channelMap != null && channelMap.containsKey(number)) {
			Channel channel = channelMap.get(number);
			if (channel != null) {
				showController();
				currentChannel = preparePlayback(channel);
				sendPlayMessage(currentChannel, false);
				scheduleControllerHide();
				return;
			}
		}
		// Goes through showToast, so the text reaches the screen by a handler message.
		showToast("\u9891\u9053\u672a\u627e\u5230");
	}

	/**
	 * Clears the program list panel. For a null or empty list, it shows one row with the progress
	 * bar and play time hidden and a fixed text, then returns. Otherwise ProgramListLoader fills
	 * the panel from a new thread.
	 */
	void showProgramList(List<Program> programs) {
		LinearLayout programListLayout = (LinearLayout) menuView
				.findViewById(R.id.tvprogramlist_ll);
		if (programListLayout != null) {
			programListLayout.removeAllViews();
			View loadingView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.live_loading, null);
			if (loadingView != null) {
				TextView playTimeText = (TextView) loadingView.findViewById(R.id.epgtvprogram_playtime);
				if (playTimeText != null) {
					playTimeText.setVisibility(View.GONE);
				}
				TextView loadContentText = (TextView) loadingView.findViewById(R.id.loadcontent);
				if (programs == null || programs.size() == 0) {
					if (loadContentText != null) {
						ProgressBar loadingBar = (ProgressBar) loadingView.findViewById(R.id.loading_pb);
						if (loadingBar != null) {
							loadingBar.setVisibility(View.GONE);
						}
						loadContentText.setText("\u6682\u65e0\u8282\u76ee\u4fe1\u606f");
						programListLayout.addView(loadingView);
					}
					return;
				}
				programListLayout.removeAllViews();
			}
			new Thread(new ProgramListLoader(this, programs, programListLayout)).start();
		}
	}

	/**
	 * Rebuilds the channel rows for one category and restarts the EPG refresh interval.
	 * ClearViewsRunnable is posted before one ChannelRowRunnable per match; runOnUiThread keeps
	 * that order, so the old rows are gone before new ones are added.
	 */
	void filterByCategory(String category) {
		lastEpgUpdate = System.currentTimeMillis();
		epgViews.clear();

		if (this.channels != null && this.channels.size() > 0) {
			this.runOnUiThread(new ClearViewsRunnable(this));
			for (int i = 0; i < this.channels.size(); i++) {
				Channel channel = this.channels.get(i);
				// contains() is a substring test, so category "News" also matches a tag such as
				// "World News"; a null channel is skipped.
				if (channel != null && channel.getTag().contains(category)) {
					 this.runOnUiThread(new ChannelRowRunnable(this, channel));
				}
			}
		}
	}

	/**
	 * Both the preferences file and the key are named by video_fullscreen_attr; onCreate reads the
	 * same pair. commit() writes synchronously.
	 */
	private void saveFullScreen(boolean isFullScreen) {
		this.fullScreen = isFullScreen;
		SharedPreferences settings = getSharedPreferences(getString(R.string.video_fullscreen_attr), 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(getString(R.string.video_fullscreen_attr), this.fullScreen);
		editor.commit();
	}

	/**
	 * Sends the text as message 3 to playerHandler, so callers on any thread can use it.
	 */
	final void showToast(String text) {
	    Message toastMsg = Message.obtain(playerHandler);
        toastMsg.what = 3;
        toastMsg.obj = text;
        toastMsg.sendToTarget();
	}

	/**
	 * Looks up the channel list container first, so LoadingViewRunnable finds channelListLayout
	 * set when it runs on the UI thread.
	 */
	void showChannelList() {
		channelListLayout = (LinearLayout) menuView
				.findViewById(R.id.tvchannellist_ll);
		runOnUiThread(new LoadingViewRunnable(this));
	}

	/**
	 * Called once channels are loaded. Playback starts with currentChannel, or else the
	 * last-played channel. If neither can be prepared, the channel with tvPid 5 (the fifth parsed)
	 * is reloaded through ChannelReloadRunnable instead. The rows for the first category are then
	 * built.
	 */
	void onChannelsLoaded() {
		if (channels != null) {
			sourceChannels.addAll(channels);
			if (currentChannel == null) {
				currentChannel = loadLastPlayed();
			}
			if (currentChannel != null) {
				currentChannel = preparePlayback(currentChannel);
				sendPlayMessage(currentChannel, false);
			} else if (channels != null && channelsById != null && channelsById.size() > 0) {
				// tvPid values start at 1 in parseChannelXml, so this is the fifth channel parsed;
				// with fewer channels it is null and nothing is posted.
				currentChannel = channelsById.get(5);
				if (currentChannel != null) {
					runOnUiThread(new ChannelReloadRunnable(this));
				}
			}
			filterByCategory(categoryNames.get(0));
		}
	}

	/**
	 * Saves name, code, tvPid, URL index and every play URL as JSON; loadLastPlayed reads the same
	 * field names back. Programs and tag are not saved, so a restored channel finds its guide by
	 * name through findPrograms.
	 */
	void saveLastPlayed(Channel channel) {
		JSONObject json = new JSONObject();
		try {
			json.put("tvname", channel.getName());
			json.put("tvcode", channel.getCode());
			json.put("tvpid", channel.getTvPid());
			json.put("lastPlayUrlIndex", channel.getIndex());
			if (channel.getPlayUrls() != null) {
				JSONArray urlArray = new JSONArray();
				for (int i = 0; i < channel.getPlayUrls().size(); i++) {
					PlayUrl playUrl = channel.getPlayUrls().get(i);
					JSONObject urlJson = new JSONObject();
					urlJson.put("playurl", playUrl.getUrl());
					urlJson.put("referer", playUrl.getReferer());
					urlJson.put("isRealfilepath", playUrl.getRealFilePath());
					urlArray.put(urlJson);
				}
				json.put("playUrlList", urlArray);
			}
			// json.toString(4) indents by 4 spaces; the key must match the one loadLastPlayed
			// reads.
			PrefsCache.putString(getApplication(), "lastPlayEpgTVInfo", json.toString(4));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one focusable tag row per category name, with a 40-alpha selector background and
	 * tagClickListener, and registers each row with focusManager. A null inflation stops the loop
	 * and leaves the rows made so far.
	 */
	final void buildTagList() {
		Resources res = getResources();
		Drawable selector = res.getDrawable(R.drawable.textview_selector);
		selector.setAlpha(40);
		LinearLayout tvTagListLayout = (LinearLayout) menuView
				.findViewById(R.id.tvtaglist_ll);
		if (tvTagListLayout != null) {
			tvTagListLayout.removeAllViews();
			for (int i = 0; i < categoryNames.size(); i++) {
				String tagName = categoryNames.get(i);
				LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
				View rowLayout = inflater.inflate(
						R.layout.live_tvtagrow, null);
				if (rowLayout == null) {
					break;
				}
				rowLayout.setBackgroundDrawable(selector);
				rowLayout.setFocusable(true);
				TextView tagNameText = (TextView) rowLayout
						.findViewById(R.id.tv_tagname);
				if (tagNameText != null) {
					tagNameText.setText(tagName);
				}
				rowLayout.setOnClickListener(tagClickListener);

				tvTagListLayout.addView(rowLayout);
				focusManager.addFocusListener(rowLayout);

				// The first row becomes firstTagView, the view onKeyDown and focusFirstTag focus
				// when the menu opens.
				if (i == 0) {
					firstTagView = rowLayout;
					focusManager.hide();
				}
			}
		}
	}

	/**
	 * Hides the focus highlight, then plays activity_show on both masks with the end state kept;
	 * this is the counterpart of hideMenuMask.
	 */
	final void showMenuMask() {
		focusManager.hide();
		Animation inAnimation = AnimationUtils.loadAnimation(this,
				R.anim.activity_show);
		inAnimation.setFillAfter(true);
		RelativeLayout menuMask = (RelativeLayout) menuView
				.findViewById(R.id.livemain_menu_mask);
		if (menuMask != null) {
			menuMask.setAnimation(inAnimation);
		}

		RelativeLayout contentMask = (RelativeLayout) contentView
				.findViewById(R.id.livemain_content_mask);
		if (contentMask != null) {
			contentMask.setAnimation(inAnimation);
		}
	}

	/**
	 * Cancels any pending message 7 first, so the delayed message posted by scheduleControllerHide
	 * does not arrive after this hide.
	 */
	final void hideController() {
		this.playerHandler.removeMessages(7);
		if (this.controllerView.getVisibility() == View.VISIBLE) {
			this.controllerView.setFocusable(false);
			this.controllerView.clearFocus();
			this.controllerView.setVisibility(View.GONE);
		}
	}

	final void showController() {
		if (this.controllerView.getVisibility() == View.GONE) {
			if (this.isPad) {
				this.controllerView.findViewById(R.id.explain_tv).setVisibility(View.GONE);
				this.controllerView.findViewById(R.id.explain_pad).setVisibility(View.VISIBLE);
			}
			this.controllerView.setVisibility(View.VISIBLE);
			this.controllerView.setFocusable(false);
			this.controllerView.clearFocus();
		}
	}

	/**
	 * Restarts the 10-second countdown: removing the old message 7 first means only the last
	 * call's delay counts.
	 */
	final void scheduleControllerHide() {
		this.playerHandler.removeMessages(7);
		this.playerHandler.sendEmptyMessageDelayed(7, 10000);
	}

	void hideLoadingState() {
		ProgressBar loading = (ProgressBar) findViewById(R.id.live_loading);
		if (loading != null && loading.getVisibility() == View.VISIBLE) {
			loading.setVisibility(View.GONE);
		}
		TextView status = (TextView) findViewById(R.id.live_status);
		if (status != null && status.getVisibility() == View.VISIBLE) {
			status.setVisibility(View.GONE);
		}
	}

	void noteUserInteraction() {
		// A touch gesture means a touch device: showController and messages 2/4 use the pad hints.
		isPad = true;
	}

	void dismissImmediately() {
		volumeShowing = false;
	}

	/**
	 * Marks a channel as current and pauses the player, ready for a play message. A null channel
	 * falls back to the last-played one. A channel with no play URLs gives null and leaves the
	 * currentChannel field as it was, so callers that assign the result clear it.
	 */
	public final Channel preparePlayback(Channel channel) {
	    this.retryCount = 0;
        if (channel == null) {
            channel = loadLastPlayed();
        }
        if (channel != null && channel.getPlayUrls() != null && channel.getPlayUrls().size() != 0) {
            this.runOnUiThread(new ChannelInfoUpdater(this, channel));
	        // An index past the list resets to 0: with 2 URLs and index 2, 2 < 3 holds, so the
	        // index becomes 0.
	        if (channel.getPlayUrls().size() < channel.getIndex()+1) {
	        	channel.setIndex(0);
	        }
            this.currentChannel = channel;
            this.videoView.pause();
        } else {
        	channel = null;
        }
        return channel;
    }

	/**
	 * Rebuilds the last-played channel from the JSON saved by saveLastPlayed, setting only the
	 * fields present. Missing or blank data gives null, and any parse error is caught and also
	 * gives null.
	 */
	final Channel loadLastPlayed() {
		String tvInfoJson = PrefsCache
				.getString(getApplication(), "lastPlayEpgTVInfo", null);
		Channel result = null;
		if (tvInfoJson != null && tvInfoJson.trim().length() != 0) {
			Channel playingChann = null;
			try {
				JSONObject jsonObj = new JSONObject(tvInfoJson);
				playingChann = new Channel();
				if (jsonObj.has("tvname")) {
					 playingChann.setName(StringUtils.defaultString(jsonObj.getString("tvname"), ""));
				}
				if (jsonObj.has("tvcode")) {
					 playingChann.setCode(StringUtils.defaultString(jsonObj.getString("tvcode"), ""));
				} 
				if (jsonObj.has("tvpid")) {
					playingChann.setTvPid(StringUtils.toInt(jsonObj.getInt("tvpid")));
				}
				if (jsonObj.has("lastPlayUrlIndex")) {
					playingChann.setIndex(StringUtils.toInt(jsonObj.getInt("lastPlayUrlIndex")));
				}
				if (jsonObj.has("playUrlList")) {
					List<PlayUrl> playUrls = new ArrayList<PlayUrl>();
					JSONArray urlArray = jsonObj.getJSONArray("playUrlList");
					PlayUrl playUrl = null;
					for (int i = 0; i < urlArray.length(); i++) {
						JSONObject urlJson = urlArray.getJSONObject(i);
						if (urlJson != null) {
							playUrl = new PlayUrl();
							if (urlJson.has("referer")) {
								playUrl.setReferer(StringUtils.defaultString(urlJson.getString("referer"), ""));
							}
							if (urlJson.has("isRealfilepath")) {
								playUrl.setRealFilePath(StringUtils.toInt(urlJson.getInt("isRealfilepath")));
							}
							if (urlJson.has("playurl")) {
								playUrl.setUrl(StringUtils.defaultString(urlJson.getString("playurl"), ""));
							}
						}
						// One PlayUrl is added per array element, keeping positions aligned with
						// the saved lastPlayUrlIndex.
						playUrls.add(playUrl);
					}
					playingChann.setPlayUrls(playUrls);
				}
				result = playingChann;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * Asks for confirmation in a dialog; OK is handled by RestartDialogListener and Cancel by
	 * DialogNoopListener.
	 */
	void showHardDecodeDialog() {
		new AlertDialog.Builder(thisActivity)
				.setMessage("\u5373\u5c06\u5207\u6362\u5230\u786c\u89e3\u64ad\u653e\u6a21\u5f0f")
				.setPositiveButton(R.string.str_ok, new RestartDialogListener(this))
				.setNegativeButton(R.string.str_cancel, new DialogNoopListener(this)).create().show();
	}

	/**
	 * The dialog and its listeners are built only on the first call and reused. Each show refills
	 * the fields from the saved current source: the part before '&' goes into the user-name field
	 * and the part after it onto the source button, or the first source name and an empty, hidden
	 * user field when nothing is saved.
	 */
	void showPersonalDialog() {
		if (personalDialog == null) {
			personalView = LayoutInflater.from(this).inflate(R.layout.popup_personal, null);
			personalDialog = new AlertDialog.Builder(this).create();
			personalDialog.setView(personalView, 0, 0, 0, 0);
			TextView sourceButton = (TextView) personalView.findViewById(R.id.zhibo_source_btn);
			EditText userNameText = (EditText) personalView.findViewById(R.id.personal_username_tv);
			RelativeLayout userNameWrapper = (RelativeLayout) personalView.findViewById(R.id.personal_username_wrapper_rl);
			String[] sourceNames = getResources().getStringArray(R.array.select_video_data);
			userNameText.setOnFocusChangeListener(new SoftInputFocusListener2(this));
			sourceButton.setOnClickListener(new SourceSelectClickListener2(this, sourceNames, sourceButton, userNameWrapper, userNameText));
			personalView.findViewById(R.id.personal_done)
					.setOnClickListener(new ConfirmLoadClickListener(this, userNameText, sourceButton, sourceNames));
			personalView.findViewById(R.id.personal_cancel).setOnClickListener(new DismissClickListener2(this));
		}
		String currentSource = findPersonalSource(PrefsCache.getString(getApplication(),
				getString(R.string.personalCurrentSource), null));
		TextView sourceButton = (TextView) personalView.findViewById(R.id.zhibo_source_btn);
		EditText userNameText = (EditText) personalView.findViewById(R.id.personal_username_tv);
		RelativeLayout userNameWrapper = (RelativeLayout) personalView.findViewById(R.id.personal_username_wrapper_rl);
		personalView.findViewById(R.id.zhibo_source_btn).requestFocus();
		if (currentSource != null) {
			sourceButton.setText(currentSource.split("&")[1]);
			userNameText.setText(currentSource.split("&")[0]);
			userNameWrapper.setVisibility(View.VISIBLE);
		} else {
			sourceButton.setText(getResources().getStringArray(R.array.select_video_data)[0]);
			userNameText.setText("");
			userNameWrapper.setVisibility(View.GONE);
		}
		personalDialog.show();
	}

	/**
	 * Builds a new volume dialog on each call and sets audioManager, maxVolume, currentVolume and
	 * the bar views that adjustVolume uses. The bar starts at the current level, and volumeShowing
	 * is set until dismissImmediately clears it.
	 */
	void showVolumeDialog() {
		volumeView = LayoutInflater.from(this).inflate(R.layout.popup_volume, null);
		volumeDialog = new AlertDialog.Builder(this).create();
		volumeDialog.setView(volumeView, 0, 0, 0, 0);
		volumeBgView = (ImageView) volumeView.findViewById(R.id.operation_bg);
		volumePercentView = (ImageView) volumeView.findViewById(R.id.operation_percent);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		ViewGroup.LayoutParams params = volumePercentView.getLayoutParams();
		// Example: a 300-pixel full bar with volume 5 of 15 gives 300 * 5 / 15 = 100 pixels.
		params.width = volumeView.findViewById(R.id.operation_full).getLayoutParams().width
				* currentVolume / maxVolume;
		volumePercentView.setLayoutParams(params);
		volumeDialog.show();
		volumeShowing = true;
		volumeDialog.setOnKeyListener(new VolumeKeyListener2(this));
	}

	public final void playCurrent() {
        playChannel(this.currentChannel);
    }

	/**
	 * Parses the channel XML into channels and categoryNames and indexes the channels by tvPid in
	 * channelsById. Attributes are read by position: index 2 of a class element names the
	 * category, index 3 of a channel element names the channel, and index 0 of a tvlink element is
	 * a play URL. Parse and I/O errors are printed and rethrown to the caller.
	 */
	public final void parseChannelXml(String xml) throws Exception {
		channels = null;
		categoryNames = new ArrayList<String>();
		XmlPullParser xpp = null;
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		xpp = factory.newPullParser();
		xpp.setInput(new StringReader(xml));
		Channel curChannel = null;
		String className = null;
		List<PlayUrl> playUrlList = null;
		int id = 0;
		try {
			int eventType = xpp.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT: {
					channels = new ArrayList<Channel>();
					playUrlList = new ArrayList<PlayUrl>();
					break;
				}
				case XmlPullParser.START_TAG:
					if ("class".equals(xpp.getName())) {
						// Every class element adds its name, so repeated class names appear more
						// than once in the tag list.
						className = new String(xpp.getAttributeValue(2));
						categoryNames.add(className);
					}
					if ("channel".equals(xpp.getName())) {
						curChannel = new Channel();
						curChannel.setTag(className);
						// Ids count across the whole document from 1, giving each channel its
						// position as tvPid.
						id += 1;
						curChannel.setTvPid(id);
						String channelName = new String(xpp.getAttributeValue(3));
						curChannel.setName(channelName);
					}
					// Links join the list handed to the next closing channel, because that list is
					// replaced only when a channel element ends.
					if ("tvlink".equals(xpp.getName())) {
						PlayUrl playUrl = new PlayUrl();
						String url = new String(xpp.getAttributeValue(0));
						playUrl.setUrl(url);
						playUrlList.add(playUrl);
					}
					break;
				case XmlPullParser.END_TAG:
					if ("class".equals(xpp.getName())) {
						className = null;
					}
					if ("channel".equals(xpp.getName())) {
						curChannel.setPlayUrls(playUrlList);
						channels.add(curChannel);
						curChannel = null;
						// A fresh list per channel, so the next channel does not share the
						// previous one's URLs.
						playUrlList = new ArrayList<PlayUrl>();
					}
					break;
				default:
					break;
				}
				eventType = xpp.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}

		// A parse error has been thrown to the caller above, so the list here is complete.
		for (Channel channel : channels) {
			channelsById.put(channel.getTvPid(), channel);
		}
	}

	/**
	 * Returns the Wi-Fi interface's MAC address as reported by WifiManager, or an empty string if
	 * reading it throws.
	 */
	public final String getMacAddress() {
		String macAddress = "";
		try {
			WifiInfo connectionInfo = ((WifiManager) getSystemService(WIFI_SERVICE)).getConnectionInfo();
			Logger.logVerbose(tag, "getMacAddress = " + connectionInfo.getMacAddress());
			macAddress = connectionInfo.getMacAddress();
		} catch (Exception e) {
			// no Wi-Fi info: keep the empty address
		}
		return macAddress;
	}

	/**
	 * Without a network, shows a dialog offering the settings screen and returns. Otherwise it
	 * swaps the status text for the loading spinner and resolves and plays the channel on a new
	 * PlayUrlThread.
	 */
	public final void playChannel(Channel channel) {
		if (!NetworkUtil.isNetworkAvailable(getApplication())) {
	        AlertDialog dialog = new AlertDialog.Builder(this.thisActivity)
	        .setIcon(R.drawable.tv_live_48)
	        .setMessage(R.string.network_dialog_message)
	        .setPositiveButton(R.string.network_dialog_setting, new OpenSettingsListener(this))
	        .setNegativeButton(R.string.network_dialog_cancel, new DialogDismissListener(this))
	        .create();
	        dialog.show();
			return;
		}
		TextView status = (TextView) findViewById(R.id.live_status);
		if (status != null) {
			if (status.getVisibility() == View.VISIBLE) {
				status.setVisibility(View.GONE);
			}
		}
		ProgressBar loading = (ProgressBar) findViewById(R.id.live_loading);
		if(loading != null) {
		    if (loading.getVisibility() == View.GONE) {
		        loading.setVisibility(View.VISIBLE);
		    }
		}

		Thread playThread = new PlayUrlThread(this, channel);
		// Remembers which loader thread was started last, so later code can tell whether a result
		// belongs to the newest request. Set before start(): the thread checks it first.
		this.loadThreadId = playThread.getId();
		playThread.start();
	}

	/**
	 * Builds the sliding menu and content, wires the video view's listeners, and, only if the
	 * Vitamio libraries check passes, sizes the screen, finds the controller views, and loads
	 * either the saved personal source or the channel list. The focus setup must follow inflation
	 * because it searches the menu views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		thisActivity = this;

		this.slidingMenu = new SlidingMenu(this, this.menuWidth);
		setContentView(this.slidingMenu);

		new LooperThread(this).start();

        menuView = this.getLayoutInflater().inflate(R.layout.livemain_menu, null);
        this.contentView = this.getLayoutInflater().inflate(R.layout.livemain_content, null);
        this.slidingMenu.setMenu(menuView);
        this.slidingMenu.setContent(contentView);

		// The menu starts hidden; onKeyDown makes it visible when Enter or center opens it.
		if (menuView != null) {
			menuView.setVisibility(View.GONE);
		}
		focusView = (SurfaceView) menuView.findViewById(R.id.focusview);
		focusManager = new FocusHighlighter(this.thisActivity, focusView);
		RelativeLayout container = (RelativeLayout) findViewById(R.id.livemenu);
		focusManager.addFocusListenersRecursively(container);
		ScrollView programListScroll = (ScrollView) menuView
				.findViewById(R.id.tvprogramlist_sv);
		if (programListScroll != null) {
			programListScroll.setFocusable(false);
		}
		ScrollView channelListScroll = (ScrollView) menuView
				.findViewById(R.id.tvchannellist_sv);
		if (channelListScroll != null) {
			channelListScroll.setFocusable(false);
		}
		HorizontalScrollView menuScroll = (HorizontalScrollView) menuView.findViewById(R.id.menu_hscrollview);
		if(menuScroll != null) {
		    menuScroll.setFocusable(false);
		}
		LinearLayout tvMenu = (LinearLayout) menuView.findViewById(R.id.tv_menu_ll);
		if(tvMenu != null) {
		    tvMenu.setFocusable(false);
		}
		SharedPreferences settings = this.getSharedPreferences(
				getString(R.string.video_fullscreen_attr), 0);
		fullScreen = settings.getBoolean(getString(R.string.video_fullscreen_attr), true);
		videoView = (VitamioVideoView) findViewById(R.id.VideoView01);
		videoView.setZOrderMediaOverlay(true);
		videoView.setOnPreparedListener(new PlayerPreparedListener(this));
		videoView.setOnErrorListener(new PlayerErrorListener(this));
		videoView.setOnCompletionListener(new PlayerCompletionListener(this));
		videoView.setOnInfoListener(new PlayerInfoListener(this));
        if (LibsChecker.checkVitamioLibs(this)){
    		Display display = getWindowManager().getDefaultDisplay();
    		screenHeight = display.getHeight();
    		screenWidth = display.getWidth();
    		// Heights below 720 are raised first: a 1280x600 display gives a 1280x720 size.
    		if (screenHeight < 720){
    		    screenHeight = 720;
    		}
    		// Landscape mode, invert width and height
    		if (screenHeight > screenWidth) {
    		  int temp = screenHeight;
    		  screenHeight = screenWidth;
    		  screenWidth = temp;
    		}

    		contentWidth = screenWidth - menuWidth;
    		playerHeight = screenHeight - 160;
    		Looper.myQueue().addIdleHandler(new IdleRefreshHandler(this));
            controllerView = findViewById(R.id.livemain_controller);
            statusView = findViewById(R.id.livemain_status);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Resources res = getResources();
            Drawable selector = res.getDrawable(R.drawable.textview_selector);
            selector.setAlpha(40);

            playerHandler.sendEmptyMessage(12);

            if (!NetworkUtil.isNetworkAvailable(getApplication())) {
                AlertDialog dialog = new AlertDialog.Builder(this.thisActivity)
                .setIcon(R.drawable.tv_live_48)
                .setMessage(R.string.network_dialog_message)
                .setPositiveButton(R.string.network_dialog_setting, new OpenSettingsDialogListener(this))
                .setNegativeButton(R.string.network_dialog_cancel, new DialogNoopListener(this))
                .create();
                dialog.show();
            }
            this.gestureDetector = new GestureDetector(new LiveGestureListener(this));

            // The decode-mode setting is cleared on each start.
            PrefsCache.remove(getApplication(), getString(R.string.video_decode_mode_key));
            liveStartLayout =(LinearLayout)findViewById(R.id.live_start_ll);
            liveStartLayout.setOnClickListener(new SourceMenuClickListener(this));

            // A saved personal source is replayed through playSource; otherwise
            // reloadChannels(true) loads the default list without starting the focus highlighter's
            // thread.
            String currentSource = findPersonalSource(PrefsCache.getString(getApplication(), getString(R.string.personalCurrentSource), null));
            if(currentSource != null) {
                playSource(currentSource.split("&")[0], currentSource.split("&")[1]);
            } else {
                reloadChannels(true);
            }
            com.dorremex.common.UpdateUtil.checkUpdate(this);
            PartnerStats.report(this, getString(R.string.partner));
		}
	}

	/**
	 * Clears every pending playerHandler message, including delayed play, hide and exit messages,
	 * before stopping playback, so none arrives after the activity is gone.
	 */
	@Override  
	protected void onDestroy() {
		playerHandler.removeCallbacksAndMessages(null);
		if (videoView != null) {
	        videoView.stopPlayback();
		}
		super.onDestroy();
	}

	/**
	 * Handles remote keys. With the menu closed: Back twice within the exit window quits, Enter or
	 * center opens the menu, left/right step play URLs, up/down step channels, digits feed number
	 * entry, and Menu toggles fit and full-screen scaling. With the menu open, Back closes it.
	 * Digits, Menu and unmatched keys also reach the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		boolean result = true;
	    if (!menuOpen) {
	        // The first Back only shows the quit hint and posts message 1 after 2000 ms; removing
	        // any earlier message 1 first keeps one pending at a time.
	        if ((keyCode == KeyEvent.KEYCODE_BACK) && (backPressCount == 0)) {
	            playerHandler.removeMessages(1);
	            this.showToast(getString(R.string.quit_app_tips));
	            backPressCount = 1;
	            playerHandler.sendEmptyMessageDelayed(1, 2000);
	            return result;
	        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && (backPressCount == 1)){
              backPressCount = 0;
              finish();
              return result;
	        }
	    }

		// toggleMenu's return value tells whether the menu is now open; message 2 follows 500 ms
		// after opening.
		if (!menuOpen && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
			menuOpen = this.slidingMenu.toggleMenu();
			if (menuOpen) {
				hideController();
				if (menuView != null) {
					menuView.setVisibility(View.VISIBLE);
				}
				if (firstTagView != null) {
					firstTagView.setFocusable(true);
					firstTagView.requestFocus();
				}
				playerHandler.sendEmptyMessageDelayed(2, 500);
			}
		} else if (menuOpen && keyCode == KeyEvent.KEYCODE_BACK) {
			menuOpen = this.slidingMenu.toggleMenu();
			if (!menuOpen) {
				if (menuView != null) {
					menuView.setVisibility(View.INVISIBLE);
				}
				showMenuMask();
				playerHandler.sendEmptyMessageDelayed(4, 100);
			}
		} else {
			if (!menuOpen && keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
				// Any pending play message is dropped, so a channel stepped past quickly is never
				// started; onKeyUp posts the play request.
				playerHandler.removeMessages(11);
				showController();
				scheduleControllerHide();
				stepSource(1);
				return result;
			} else if (!menuOpen && keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
				playerHandler.removeMessages(11);
				showController();
				scheduleControllerHide();
				stepSource(-1);
				return result;
			} else if (!menuOpen && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
				playerHandler.removeMessages(11);
				showController();
				scheduleControllerHide();
				stepChannel(-1);
				return result;
			} else if (!menuOpen && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
				playerHandler.removeMessages(11);
				showController();
				scheduleControllerHide();
				stepChannel(1);
				return result;
			}
			else if (!menuOpen && keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
				// message 8 carries the pressed digit, message 9 ends the number input
				playerHandler.removeMessages(9);
				Message msg = Message.obtain();
				msg.what = 8;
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
				playerHandler.sendMessage(msg);
				playerHandler.sendEmptyMessageDelayed(9, 2000);
			}

			// Switches between fit (mode 1) and full screen (mode 0) and saves the choice.
			if (!menuOpen && keyCode == KeyEvent.KEYCODE_MENU && this.videoView != null) {
				if (this.videoView.isFullScreen()) {
					applyScaleMode(1, true);
				} else {
					applyScaleMode(0, true);
				}
			}

        	result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * On release of a direction key with the menu closed, replaces any pending play message with
	 * one for currentChannel. The message goes at once if the last release was over 1000 ms ago,
	 * or 1000 ms later otherwise. Example: three presses of Down within a second play the first
	 * channel at once and only the third one second after its release.
	 */
	@Override
	public boolean onKeyUp(int keyCode, android.view.KeyEvent event) {
	    if (!menuOpen) {
    		if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
    			playerHandler.removeMessages(11);
    			if (this.currentChannel != null) {
    				if (System.currentTimeMillis() - this.lastKeyTime > this.keyRepeatWindow) {
    					sendPlayMessage(this.currentChannel, false);
    				} else {
    					sendPlayMessage(this.currentChannel, true);
    				}
    			}
    			this.lastKeyTime = System.currentTimeMillis();
    			return true;
    		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
    			playerHandler.removeMessages(11);
    			if (this.currentChannel != null) {
    				if (System.currentTimeMillis() - this.lastKeyTime > this.keyRepeatWindow) {
    					sendPlayMessage(this.currentChannel, false);
    				} else {
    					sendPlayMessage(this.currentChannel, true);
    				}
    			}
    			this.lastKeyTime = System.currentTimeMillis();
    			return true;
    		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
    			playerHandler.removeMessages(11);
    			if (this.currentChannel != null) {
    				if (System.currentTimeMillis() - this.lastKeyTime > this.keyRepeatWindow) {
    					sendPlayMessage(this.currentChannel, false);
    				} else {
    					sendPlayMessage(this.currentChannel, true);
    				}
    			}
    			this.lastKeyTime = System.currentTimeMillis();
    			return true;
    		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
    			playerHandler.removeMessages(11);
    			if (this.currentChannel != null) {
    				if (System.currentTimeMillis() - this.lastKeyTime > this.keyRepeatWindow) {
    					sendPlayMessage(this.currentChannel, false);
    				} else {
    					sendPlayMessage(this.currentChannel, true);
    				}
    			}
    			this.lastKeyTime = System.currentTimeMillis();
    			return true;
    		}
	    }
		return super.onKeyUp(keyCode, event);
	}
	/**
	 * Gesture events go to the GestureDetector first; only unconsumed events reach the superclass.
	 */
	@Override
	public boolean onTouchEvent(android.view.MotionEvent event) {
		return gestureDetector.onTouchEvent(event) ? true : super
				.onTouchEvent(event);
	}
}
