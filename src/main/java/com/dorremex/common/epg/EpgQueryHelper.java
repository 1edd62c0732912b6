/*
 * Builds Channel lists from two sources: a JSON array fetched from the live-list service and
 * cached per hour in PrefsCache, and .txt channel lists in a directory on external storage. Both
 * methods return channels in source order. Given a non-null map, they also put each channel in it
 * keyed by tvPid. Remote channels carry program guides and detailed play URLs, while local ones
 * get generated ids, tags and plain URLs. Exceptions are caught and printed rather than thrown.
 */
package com.dorremex.common.epg;

import android.content.Context;
import android.os.Environment;

import com.dorremex.common.HttpUtil;
import com.dorremex.common.Logger;
import com.dorremex.common.PrefsCache;
import com.dorremex.common.util.DateUtils;
import com.dorremex.common.util.StringUtils2;
import com.dorremex.common.model.Channel;
import com.dorremex.common.model.PlayUrl;
import com.dorremex.common.model.Program;
import com.dorremex.vodapp4tvlive.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class EpgQueryHelper {

    private static String TAG = "EpgQueryHelper";

    /**
     * Returns null when no JSON is available and an empty list for an empty array or an early
     * failure. If a later entry throws, it returns the channels parsed so far.
     */
    public static List<Channel> fetchChannels(Context appContext, Map<Integer, Channel> results) {
        List<Channel> channels = new ArrayList<Channel>();

        try {
            String json;
            // The key changes hourly. Calls at 14:05 and 14:55 on the same day share the key
            // ending _14, while 15:00 starts a new one, so cached data is reused at most until the
            // hour ends.
            String datetimeText = (DateUtils.formatDate(new Date()) + "_" + new Date().getHours());
            json = PrefsCache.get(appContext, "epgtvlistinfo", "program_" + datetimeText);

            // 缓存为空或内容不是JSON数组时重新从服务器获取
            if (json == null
                    || (json.trim().length() == 0 || !json.startsWith("[")))
            {
                // Clearing the whole store drops copies saved under earlier hour keys, so only the
                // latest one is kept.
                PrefsCache.clear(appContext, "epgtvlistinfo");

                String t = DateUtils.getCurrentTimestamp();

                String versionCode = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode + "";
                String url = StringUtils2.replaceAllOccurrences("http://api.example/live/i.jsp?action=live&t={t}&v={v}&key={key}", "{t}", t);
                url = StringUtils2.replaceAllOccurrences(url, "{v}", versionCode);
                // The key signs t followed by the version code, the same values sent as t and v,
                // so all three must come from the same t.
                url = StringUtils2.replaceAllOccurrences(url, "{key}", StringUtils2.signString(appContext, t + versionCode));
                Logger.logVerbose(TAG, url);

                json = HttpUtil.fetchText(url);

                // Text that is not a JSON array is cached too; the check above rejects it on the
                // next call, which then refetches.
                PrefsCache.put(appContext, "epgtvlistinfo", "program_" + datetimeText, json);
            }

            if (json != null) {
                JSONArray jArr = new JSONArray(json);

                for (int i = 0; i < jArr.length(); i++) {
                    JSONObject jObj = jArr.getJSONObject(i);
                    Channel channel = new Channel();

                    // Fields are copied only when present, so absent keys leave the Channel
                    // defaults: null name and code, 0 for tvPid and hd, and an empty tag.
                    if (jObj.has("tvname"))
                        channel.setName(jObj.getString("tvname"));

                    if (jObj.has("tvcode"))
                        channel.setCode(jObj.getString("tvcode"));

                    if (jObj.has("tvpid"))
                        channel.setTvPid(jObj.getInt("tvpid"));

                    if (jObj.has("hd"))
                        channel.setHd(jObj.getInt("hd"));

                    if (jObj.has("tag"))
                        channel.setTag(jObj.getString("tag"));

                    // Since tag defaults to an empty string, a channel with no tag or only
                    // whitespace is dropped, together with its programs, URLs and map entry.
                    if (channel.getTag() == null || channel.getTag().trim().length() == 0)
                        continue;

                    if (jObj.has("programlist")) {
                        JSONArray plArr = jObj.getJSONArray("programlist");

                        List<Program> programs = new ArrayList<Program>();

                        for (int j = 0; j < plArr.length(); j++) {
                            JSONObject plObj = plArr.getJSONObject(j);

                            Program program = new Program();

                            if (plObj.has("title"))
                                program.setTitle(plObj.getString("title"));

                            if (plObj.has("playtime")) {
                                String playTime = plObj.getString("playtime");
                                program.setPlayTime(DateUtils.parseDateTime(playTime));
                            }

                            programs.add(program);
                        }

                        channel.setPrograms(programs);
                    }

                    if (jObj.has("playurllist")) {
                        JSONArray urlArr = jObj.getJSONArray("playurllist");

                        List<PlayUrl> playUrls = new ArrayList<PlayUrl>();

                        for (int j = 0; j < urlArr.length(); j++) {
                            JSONObject urlObj = urlArr.getJSONObject(j);

                            PlayUrl playUrl = new PlayUrl();

                            if (urlObj.has("playurl")) {
                                String urlStr = urlObj.getString("playurl");
                                playUrl.setUrl(urlStr);
                            }

                            if (urlObj.has("videotype")) {
                                playUrl.setVideoType(urlObj.getString("videotype"));
                            }

                            if (urlObj.has("isRealfilepath")) {
                                playUrl.setRealFilePath(urlObj.getInt("isRealfilepath"));
                            }

                            if (urlObj.has("referer")) {
                                playUrl.setReferer(urlObj.getString("referer"));
                            }

                            playUrls.add(playUrl);
                        }

                        channel.setPlayUrls(playUrls);
                    }

                    channels.add(channel);

                    if (results != null) {
                        // Channels sharing a tvPid overwrite one another in the map while all of
                        // them stay in the list. This includes several that lack tvpid and so all
                        // get 0.
                        results.put(channel.getTvPid(), channel);
                    }
                }
            }
            else {
                channels = null;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return channels;
    }

    /**
     * Reads every .txt file in the app's home directory and makes one channel per distinct name,
     * merging repeated names into one channel with several URLs. Returns null when no channel is
     * found or when an exception escapes before the list is built.
     */
    public static List<Channel> loadLocalChannels(Context appContext, Map<Integer, Channel> results) {
        List<Channel> channels = null;

        try {
            String homeDir = "";
            if ("mounted".equals(Environment.getExternalStorageState())) {
                Logger.logVerbose(TAG, "Environment.getExternalStorageState() = " + Environment.getExternalStorageState());
                homeDir = Environment.getExternalStorageDirectory().toString() + appContext.getString(R.string.tvlive_homeDir);
            }

            final File file = new File(homeDir);
            if (!file.exists()) {
                file.mkdirs();
            }

            // listFiles returns null if the directory is missing or unreadable, and its order is
            // unspecified, so which file first claims a name, and with it the id, can vary.
            final File[] files = file.listFiles(new TxtFileFilter());
            Map<String, Channel> cMap = new LinkedHashMap<String, Channel>();
            if (files != null && files.length > 0) {
                // Ids rise by one per new name across all files: the first three names seen get
                // 600, 601 and 602.
                int tvPid = 600;

                for (int i = 0; i < files.length; i++) {
                    File fp = files[i];

                    // An IOException in one file is printed and reading moves on to the next file,
                    // keeping the channels already read.
                    try (BufferedReader reader = new BufferedReader(new FileReader(fp))) {

                        // The tag resets for each file; files whose names contain shafa in any
                        // case start with a different default tag.
                        String channelTag = "*自定制频道";

                        if (fp.getName().toLowerCase().contains("shafa")) {
                            channelTag = "*沙发源";
                        }

                        // 每行格式为“名称|地址”，不含“|”的行作为之后频道的标签
                        for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                            Logger.logVerbose(TAG, line);

                            if (line.trim().length() == 0)
                                continue;

                            // A line without | sets the tag, prefixed with *, for the following
                            // channels of this file: the line News gives *News.
                            if (!line.trim().contains("|")) {
                                channelTag = "*" + line.trim();
                                continue;
                            }

                            // Splits at the first |, so a|b|c gives name a and URL b|c; an empty
                            // name or URL after trimming skips the line.
                            String name = line.substring(0, line.indexOf("|")).trim();
                            String url = line.substring(line.indexOf("|") + 1, line.length()).trim();

                            if (name.length() != 0 && url.length() != 0) {
                                Channel channel;
                                if (!cMap.containsKey(name)) {
                                    channel = new Channel(tvPid, name);
                                    List<PlayUrl> playUrls = new ArrayList<PlayUrl>();
                                    PlayUrl playUrl = new PlayUrl(url);
                                    playUrls.add(playUrl);
                                    channel.setPlayUrls(playUrls);

                                    if (channelTag != null && channelTag.trim().length() > 0) {
                                        channel.setTag(channelTag);
                                    }
                                    else {
                                        // 保证每条自定制的频道都有所属标签
                                        channelTag = "*自定制频道";

                                        channel.setTag(channelTag);

                                        List<String> tags = null;
                                        if (!tags.contains(channelTag)) {
                                            tags.add(channelTag);
                                        }
                                    }

                                    cMap.put(name, channel);

                                    tvPid++;
                                }
                                else {
                                    // A repeat only adds its URL; the first occurrence keeps its
                                    // id and tag even if the repeat comes under another tag or in
                                    // another file.
                                    channel = cMap.get(name);

                                    if (channel.getPlayUrls() != null) {
                                        PlayUrl playUrl = new PlayUrl(url);
                                        channel.getPlayUrls().add(playUrl);
                                    }
                                }
                            }
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }

            // The LinkedHashMap keeps first-seen order, so the ids in the list rise from 600; an
            // empty map gives null, not an empty list.
            if (cMap.size() > 0) {
                channels = new ArrayList<Channel>();

                for (Channel channel : cMap.values()) {
                    channels.add(channel);

                    if (results != null) {
                        results.put(channel.getTvPid(), channel);
                    }
                }
            }
            else {
                channels = null;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return channels;
    }
}
