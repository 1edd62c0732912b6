/*
 * Runs the live player screen's UI work on the main thread, chosen by message code. Codes 0 and 12
 * re-post themselves: 0 polls the loading indicator every 200 ms and 12 refreshes the clock every
 * minute, so each loop keeps running once started until its messages are removed. Codes 2 and 4
 * switch the player between a layout beside the menu and one filling the content area. Codes 5, 6
 * and 10 fill, clear and scroll the program list for ChannelScrollCallback and ProgramListLoader,
 * and 8 and 9 collect and apply a channel number typed one digit at a time.
 */
package com.dorremex.vodapp4tv;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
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

final class LiveMainHandler3 extends Handler
{
  final LiveMainActivity activity;

  LiveMainHandler3(LiveMainActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 0:
    {
      // Shows the loading indicator until playback starts, polling every 200 ms
      ProgressBar loadingBar = (ProgressBar)this.activity.findViewById(R.id.live_loading);
      if (loadingBar != null)
      {
        // While playing, both the spinner and the status text are hidden; otherwise only the
        // spinner is brought back and the status text is left as it is.
        if (this.activity.videoView.isPlaying())
        {
          if (loadingBar.getVisibility() == View.VISIBLE)
            loadingBar.setVisibility(View.GONE);
          TextView statusText = (TextView)this.activity.findViewById(R.id.live_status);
          if ((statusText != null) && (statusText.getVisibility() == View.VISIBLE))
            statusText.setVisibility(View.GONE);
        }
        else if (loadingBar.getVisibility() == View.GONE)
        {
          loadingBar.setVisibility(View.VISIBLE);
        }
      }
      // The re-post is unconditional, so polling continues even when the progress bar is not
      // found.
      sendEmptyMessageDelayed(0, 200L);
      break;
    }
    case 1:
      // Clears the count of Back presses so the next press starts counting from zero.
      this.activity.backPressCount = 0;
      break;
    case 2:
    {
      // Windowed layout: the content gets the menu blue background and the first explanation text
      // replaces the second, on pads as well.
      RelativeLayout contentLayout = (RelativeLayout)this.activity.contentView.findViewById(R.id.livemain_content_rl);
      if (contentLayout != null)
      {
        Resources resources = this.activity.getResources();
        contentLayout.setBackgroundColor(resources.getColor(R.color.livemenu_blue));
      }
      TextView explainView = (TextView)this.activity.contentView.findViewById(R.id.tvchannel_explain2);
      if (explainView != null)
        explainView.setVisibility(View.GONE);
      TextView explainView1 = (TextView)this.activity.contentView.findViewById(R.id.tvchannel_explain1_1);
      if (explainView1 != null)
        explainView1.setVisibility(View.VISIBLE);
      if (this.activity.isPad)
      {
        TextView padExplainView = (TextView)this.activity.contentView.findViewById(R.id.tvchannel_explain2_pad);
        if (padExplainView != null)
          padExplainView.setVisibility(View.GONE);
        TextView padExplainView1 = (TextView)this.activity.contentView.findViewById(R.id.tvchannel_explain1_1_pad);
        if (padExplainView1 != null)
          padExplainView1.setVisibility(View.VISIBLE);
      }
      LinearLayout playerLayout = (LinearLayout)this.activity.contentView.findViewById(R.id.livevideoplayer_layout);
      RelativeLayout videoContainer = (RelativeLayout)this.activity.contentView.findViewById(R.id.VideoView01_rl);
      // The video container takes its fixed size from the activity's static contentWidth and
      // playerHeight.
      if (videoContainer != null)
      {
        int width = LiveMainActivity.contentWidth;
        int height = LiveMainActivity.playerHeight;
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(width, height);
        videoContainer.setLayoutParams(containerParams);
      }
      RelativeLayout playerContainer = (RelativeLayout)this.activity.contentView.findViewById(R.id.livevideoplayer_rl);
      DisplayMetrics displayMetrics = this.activity.getResources().getDisplayMetrics();
      int screenWidth = displayMetrics.widthPixels;
      int screenHeight = displayMetrics.heightPixels;
      // Height is never taken below 720, so a 600 px tall screen is laid out as if it were 720.
      if (screenHeight < 720)
        screenHeight = 720;
      if (this.activity.videoView != null)
      {
        // Video height is the clamped height divided by scale, e.g. 1080 / 1.5 = 720, and the
        // width is what remains beside the menu, e.g. 1920 - 400 = 1520.
        int videoHeight = (int) (screenHeight / this.activity.scale);
        int videoWidth = screenWidth - this.activity.menuWidth;
        RelativeLayout.LayoutParams videoParams = new RelativeLayout.LayoutParams(videoWidth, videoHeight);
        this.activity.videoView.setLayoutParams(videoParams);
        // The outer player layout keeps the full clamped height while its inner container gets
        // only the video height.
        RelativeLayout.LayoutParams playerLayoutParams = new RelativeLayout.LayoutParams(screenWidth - this.activity.menuWidth, screenHeight);
        playerLayout.setLayoutParams(playerLayoutParams);
        LinearLayout.LayoutParams playerContainerParams = new LinearLayout.LayoutParams(screenWidth - this.activity.menuWidth, videoHeight);
        playerContainer.setLayoutParams(playerContainerParams);
        this.activity.applyScaleMode(1, false);
      }
      this.activity.refreshCurrentPrograms();
      this.activity.showController();
      this.activity.scheduleControllerHide();
      break;
    }
    case 3:
      // obj must be a String, or the cast throws.
      Toast.makeText(this.activity.getApplication(), (String)message.obj, Toast.LENGTH_SHORT).show();
      break;
    case 4:
    {
      // Full layout: black background, the second explanation text instead of the first, and every
      // container set to -1, MATCH_PARENT, both ways; -16777216 is ARGB 0xFF000000, opaque black.
      RelativeLayout contentLayout = (RelativeLayout)this.activity.contentView.findViewById(R.id.livemain_content_rl);
      if (contentLayout != null)
        contentLayout.setBackgroundColor(-16777216);
      TextView explainView = (TextView)this.activity.contentView.findViewById(R.id.tvchannel_explain2);
      if (explainView != null)
        explainView.setVisibility(View.VISIBLE);
      TextView explainView1 = (TextView)this.activity.contentView.findViewById(R.id.tvchannel_explain1_1);
      if (explainView1 != null)
        explainView1.setVisibility(View.GONE);
      if (this.activity.isPad)
      {
        TextView padExplainView = (TextView)this.activity.contentView.findViewById(R.id.tvchannel_explain2_pad);
        if (padExplainView != null)
          padExplainView.setVisibility(View.VISIBLE);
        TextView padExplainView1 = (TextView)this.activity.contentView.findViewById(R.id.tvchannel_explain1_1_pad);
        if (padExplainView1 != null)
          padExplainView1.setVisibility(View.GONE);
      }
      RelativeLayout videoContainer = (RelativeLayout)this.activity.contentView.findViewById(R.id.VideoView01_rl);
      if (videoContainer != null)
      {
        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(-1, -1);
        videoContainer.setLayoutParams(containerParams);
      }
      LinearLayout playerLayout = (LinearLayout)this.activity.contentView.findViewById(R.id.livevideoplayer_layout);
      RelativeLayout playerContainer = (RelativeLayout)this.activity.contentView.findViewById(R.id.livevideoplayer_rl);
      if (playerContainer != null)
      {
        RelativeLayout.LayoutParams playerLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        playerLayout.setLayoutParams(playerLayoutParams);
        LinearLayout.LayoutParams playerContainerParams = new LinearLayout.LayoutParams(-1, -1);
        playerContainer.setLayoutParams(playerContainerParams);
        // Scale mode is 0 when fullScreen is set and 1 otherwise, both applied with true, unlike
        // the false used by the windowed layout.
        if (this.activity.fullScreen)
          this.activity.applyScaleMode(0, true);
        else
          this.activity.applyScaleMode(1, true);
      }
      this.activity.showController();
      this.activity.scheduleControllerHide();
      break;
    }
    case 5:
    {
      // obj is the list ChannelScrollCallback read when it queued the message, so it shows the
      // programs found at focus time, not at display time.
      List programs = (List)message.obj;
      this.activity.showProgramList(programs);
      break;
    }
    case 6:
    {
      LinearLayout programListLayout = (LinearLayout)this.activity.menuView.findViewById(R.id.tvprogramlist_ll);
      // Clears the rows at once; ChannelScrollCallback sends this before queuing the delayed 5.
      programListLayout.removeAllViews();
      break;
    }
    case 7:
      this.activity.hideController();
      break;
    case 8:
    {
      // Channel number typed on the remote control, at most three digits
      if (StringUtils.defaultString(this.activity.numberInput, "").length() >= 3)
        this.activity.numberInput = "";
      // A fourth digit starts a new number: after "123", pressing 4 resets the input and shows
      // "004", and a single 5 shows "005".
      this.activity.numberInput += String.valueOf(message.arg1);
      TextView channelNumberView = (TextView)this.activity.contentView.findViewById(R.id.livemain_rc_tvpid);
      if (channelNumberView != null)
      {
        channelNumberView.setText(String.format("%03d", StringUtils.toInt(this.activity.numberInput)));
        channelNumberView.setVisibility(View.VISIBLE);
      }
      break;
    }
    case 9:
    {
      // The number display is reset to "---" and hidden before the typed number is applied.
      TextView channelNumberView = (TextView)this.activity.contentView.findViewById(R.id.livemain_rc_tvpid);
      if (channelNumberView != null)
      {
        channelNumberView.setText("---");
        channelNumberView.setVisibility(View.GONE);
      }
      // Plays the channel of the typed number and clears the input for the next entry.
      this.activity.playChannelByNumber(StringUtils.toInt(this.activity.numberInput));
      this.activity.numberInput = "";
      break;
    }
    case 10:
    {
      ScrollView programScrollView = (ScrollView)this.activity.menuView.findViewById(R.id.tvprogramlist_sv);
      if (programScrollView != null)
        programScrollView.smoothScrollTo(0, message.arg1);
      break;
    }
    case 11:
    {
      Channel channel = (Channel)message.obj;
      // obj must be a Channel and is passed straight to playChannel.
      this.activity.playChannel(channel);
      break;
    }
    case 12:
    {
      // Refreshes the clock once a minute
      TextView clockView = (TextView)this.activity.controllerView.findViewById(R.id.tvchannel_explain3);
      if (clockView != null)
        clockView.setText(DateUtils.formatDateWithPattern(new Date(), "HH:mm"));
      // Each refresh schedules the next one minute later, so the shown time can trail the real
      // minute change by up to a minute.
      this.activity.playerHandler.sendEmptyMessageDelayed(12, 60000L);
      break;
    }
    default:
      break;
    }
    super.handleMessage(message);
  }
}
