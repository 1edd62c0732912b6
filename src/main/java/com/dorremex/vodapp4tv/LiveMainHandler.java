/*
 * Runs the live screen's UI work on the handler's thread, chosen by message code. Two codes drive
 * timed loops that re-post themselves. Code 0 polls the player every 200 ms to show or hide the
 * loading spinner until message 0 is removed, and the clock code re-posts every minute. Other
 * codes switch the layout between menu-open and full-screen sizes, fill the program list, collect
 * remote-control digits into the activity's numberInput for channel jumps, and start playback for
 * a channel passed in the message. All the state it reads and writes lives on the activity.
 */
package com.dorremex.vodapp4tv;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorremex.common.model.Channel;
import com.dorremex.common.util.DateUtils;
import com.dorremex.common.util.StringUtils;
import com.dorremex.vodapp4tvlive.R;

import java.util.Date;
import java.util.List;

final class LiveMainHandler extends Handler {
	final LiveMainHWActivity activity;

	LiveMainHandler(final LiveMainHWActivity activity) {
		this.activity = activity;
	}
	
    @Override
    public final void handleMessage(Message msg) {
        // Message codes: 0 buffering poll, 1 quit-flag reset, 2 menu-open layout, 3 toast, 4
        // full-screen layout, 5/6 fill or clear the program list, 7 hide controller, 8/9
        // channel-number entry, 10 program list scroll, 11 start playback, 12 clock tick.
        switch (msg.what) {
            case 0:
                // 缓冲指示信息
                ProgressBar loadingIndicator = (ProgressBar)activity.findViewById(R.id.live_loading);
                // The loop keeps running even if the spinner view is missing, because the re-post
                // sits outside this check.
                if (null != loadingIndicator) {
                    // While the player is playing, both the spinner and the status text are
                    // hidden. Otherwise only the spinner is shown, and the status text is left
                    // alone.
                    if (activity.videoView.isPlaying()) {
                        if (loadingIndicator.getVisibility() == View.VISIBLE) {
                            loadingIndicator.setVisibility(View.GONE);
                        }
                        TextView statusView = (TextView)activity.findViewById(R.id.live_status);
                        if (null != statusView)	{
                            if (statusView.getVisibility() == View.VISIBLE) {
                                statusView.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (loadingIndicator.getVisibility() == View.GONE) {
                            loadingIndicator.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // 每 200ms 继续检测
                sendEmptyMessageDelayed(0, 200);
                break;
            case LiveMainHWActivity.MSG_RESET_QUIT_FLAG:
                // Sets quitPressCount back to zero, so a later press counts from the start.
                activity.quitPressCount = 0;
                break;
            case LiveMainHWActivity.MSG_SHOW_MENU:	{// 收到菜单显示指令时进行布局编辑
                // Fix the background.
                RelativeLayout mainRL = (RelativeLayout)activity.contentView.findViewById(R.id.livemain_content_rl);
                if (null != mainRL) {
                    // Menu mode paints the content background in the menu color; hiding the menu
                    // sets it back to black.
                    mainRL.setBackgroundColor(activity.getResources().getColor(R.color.livemenu_blue));
                }

                TextView fullScreenExplainTV = (TextView)activity.contentView.findViewById(R.id.tvchannel_explain2);
                if (null != fullScreenExplainTV) {
                    fullScreenExplainTV.setVisibility(View.GONE);
                }
                TextView menuOpenExplainTV = (TextView)activity.contentView.findViewById(R.id.tvchannel_explain1_1);
                if (null != menuOpenExplainTV) {
                    menuOpenExplainTV.setVisibility(View.VISIBLE);
                }
                // Pad layouts have a second set of hint views, which are swapped the same way.
                if(activity.isPadMode) {
                    fullScreenExplainTV = (TextView)activity.contentView.findViewById(R.id.tvchannel_explain2_pad);
                    if (null != fullScreenExplainTV)
                        fullScreenExplainTV.setVisibility(View.GONE);
                    menuOpenExplainTV = (TextView)activity.contentView.findViewById(R.id.tvchannel_explain1_1_pad);
                    if(null != menuOpenExplainTV)
                        menuOpenExplainTV.setVisibility(View.VISIBLE);
                }

                LinearLayout videoContainer = (LinearLayout)activity.contentView.findViewById(R.id.livevideoplayer_layout);
                // 修正播放界面所在RL 的大小，以满足菜单覆盖VideoView.
                RelativeLayout container = (RelativeLayout)activity.contentView.findViewById(R.id.VideoView01_rl);
                if (null != container) {
                    // contentWidth and contentHeight are static fields of the activity, so the
                    // container gets that fixed size instead of following its parent.
                    container.setLayoutParams(new RelativeLayout.LayoutParams(LiveMainHWActivity.contentWidth,
                            LiveMainHWActivity.contentHeight));
                }
                RelativeLayout playerRL = (RelativeLayout)activity.contentView.findViewById(R.id.livevideoplayer_rl);
                // 获取显示信息
                DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();

                int realScreenHeight = displayMetrics.heightPixels;
                // Heights under 720 are raised to 720, so a display 600 pixels high is laid out as
                // if it were 720 high.
                if (realScreenHeight < 720) {
                    realScreenHeight = 720;
                }
                int screenWidth = displayMetrics.widthPixels;

                if (null != activity.videoView) {
                    // scaleRatio is the video's width divided by its height, set when the player
                    // is prepared. With a ratio of 2.0 and a height of 1080, the video is 540
                    // high; the result is truncated to an int.
                    int videoHeight = (int) (realScreenHeight / activity.scaleRatio);
                    // The width leaves room for the menu: a 1920-pixel screen with menuWidth 400
                    // gives the video 1520 pixels.
                    activity.videoView.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth
                            - activity.menuWidth, videoHeight));
                    videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(screenWidth
                            - activity.menuWidth, realScreenHeight));
                    playerRL.setLayoutParams(new LinearLayout.LayoutParams(
                            screenWidth - activity.menuWidth, videoHeight));
                    activity.setScaleMode(1, false);
                }

                // The program list is refreshed and the controller shown before the menu itself
                // appears.
                activity.refreshCurrentPrograms();
                activity.showController();
                // 显示菜单。
                activity.showMenu();
                break;
            }
            case LiveMainHWActivity.MSG_SHOWTOAST:
                // 消息显示
                Toast.makeText(activity.getApplication(), (String)msg.obj, Toast.LENGTH_SHORT).show();
                break;
            case LiveMainHWActivity.MSG_HIDE_MENU:	{
                // Fix the background.
                RelativeLayout mainRL = (RelativeLayout)activity.contentView.findViewById(R.id.livemain_content_rl);
                if (null != mainRL) {
                    mainRL.setBackgroundColor(Color.BLACK);
                }
                // 全屏底部提示菜单的显示方式和半屏的不一样所以这里分开处理
                TextView fullScreenExplainTV = (TextView)activity.contentView.findViewById(R.id.tvchannel_explain2);
                if (null != fullScreenExplainTV) {
                    fullScreenExplainTV.setVisibility(View.VISIBLE);
                }
                TextView menuOpenExplainTV = (TextView)activity.contentView.findViewById(R.id.tvchannel_explain1_1);
                if (null != menuOpenExplainTV) {
                    menuOpenExplainTV.setVisibility(View.GONE);
                }
                if(activity.isPadMode) {
                    fullScreenExplainTV = (TextView)activity.contentView.findViewById(R.id.tvchannel_explain2_pad);
                    if(null != fullScreenExplainTV)
                        fullScreenExplainTV.setVisibility(View.VISIBLE);
                    menuOpenExplainTV = (TextView)activity.contentView.findViewById(R.id.tvchannel_explain1_1_pad);
                    if (null != menuOpenExplainTV)
                        menuOpenExplainTV.setVisibility(View.GONE);
                }
                // 修正播放界面所在RL 的大小，全屏播放时正常处理；
                RelativeLayout container = (RelativeLayout)activity.contentView.findViewById(R.id.VideoView01_rl);
                if (null != container) {
                    // Full screen gives the container MATCH_PARENT in both directions, undoing the
                    // fixed size set when the menu opens.
                    container.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT));
                }
                LinearLayout videoContainer = (LinearLayout)activity.contentView.findViewById(R.id.livevideoplayer_layout);
                RelativeLayout playerRL = (RelativeLayout)activity.contentView.findViewById(R.id.livevideoplayer_rl);
                // The resize and the scale change happen only when the player layout is found.
                if (null != playerRL) {
                    videoContainer.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT));
                    playerRL.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            LayoutParams.MATCH_PARENT));
                    // Full screen uses scale mode 0 and the windowed view uses mode 1.
                    if (activity.isFullScreen) {
                        activity.setScaleMode(0, true);
                    } else {
                        activity.setScaleMode(1, true);
                    }
                }

                activity.showController();
                // The controller is shown and then scheduled to hide, whereas the menu-open path
                // only shows it.
                activity.scheduleControllerHide();
                break; }
            case 5:
                // 加载频道节目单.
                List programDatas = (List)msg.obj;
                activity.showProgramList(programDatas);
                break;
            case 6:
                // 清空频道节目单.
                LinearLayout programLayout = (LinearLayout)activity.menuView.findViewById(R.id.tvprogramlist_ll);
                programLayout.removeAllViews();
                break;
            case LiveMainHWActivity.MSG_HIDE_CONTROLLER:
                activity.hideController();
                break;
            case LiveMainHWActivity.MSG_PLAY_SPECIFIC_CHANNEL:
                // Keeps the entry to three digits: a fourth digit starts a new entry, so "123"
                // followed by 4 becomes "4".
                if (StringUtils.defaultString(activity.numberInput, "").length() >= 3) {
                    activity.numberInput = "";
                }
                // arg1 carries the pressed digit.
                activity.numberInput += String.valueOf(msg.arg1);
                TextView pidView = (TextView)activity.contentView.findViewById(R.id.livemain_rc_tvpid);
                if (null != pidView) {
                    // Shows the digits zero-padded to three places; for example "7" shows as 007
                    // and "12" as 012.
                    pidView.setText(String.format("%03d", Integer.valueOf(StringUtils.toInt(activity.numberInput))));
                    pidView.setVisibility(View.VISIBLE);
                }
                break;
            case LiveMainHWActivity.MSG_RESET_NUMERIC_CHANNEL:
                TextView pidViewImidiate = (TextView)activity.contentView.findViewById(R.id.livemain_rc_tvpid);
                if (null != pidViewImidiate) {
                    // The display is reset to "---" and hidden at the moment the jump is made.
                    pidViewImidiate.setText("---");
                    pidViewImidiate.setVisibility(View.GONE);
                }
                // The entered digits are read here before numberInput is cleared on the next line;
                // swapping the two lines would lose the entered number.
                activity.playChannelByNumber(StringUtils.toInt(activity.numberInput));
                activity.numberInput = "";
                break;
            case 10:
                ScrollView pScrollView = (ScrollView)activity.menuView.findViewById(R.id.tvprogramlist_sv);
                if (null != pScrollView) {
                    // arg1 is the target vertical offset in pixels; the horizontal position stays
                    // at 0.
                    pScrollView.smoothScrollTo(0, msg.arg1);
                }
                break;
            case LiveMainHWActivity.MSG_CYCLE_STREAM:
                // msg.obj must be a Channel, which is played as given.
                Channel channel = (Channel)msg.obj;
                activity.startPlayback(channel);
                break;
            case LiveMainHWActivity.MSG_UPDATE_CLOCK:
                TextView systemTimeTV = (TextView)activity.controllerView.findViewById(R.id.tvchannel_explain3);
                if (null != systemTimeTV) {
                    // Shows the current time as 24-hour hours and minutes, for example 14:05.
                    systemTimeTV.setText(DateUtils.formatDateWithPattern(new Date(), "HH:mm"));
                }
                // Re-posts itself every minute, so a single sendEmptyMessage(MSG_UPDATE_CLOCK) keeps
                // the clock running.
                activity.messageHandler.sendEmptyMessageDelayed(LiveMainHWActivity.MSG_UPDATE_CLOCK, 60000); //每分钟更新一次系统当前时间
                break;
            default:
                break;
        }
        // The base Handler.handleMessage does nothing, so this call adds no behavior.
        super.handleMessage(msg);
    }
}
