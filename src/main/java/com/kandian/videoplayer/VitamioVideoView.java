/*
 * Wraps a Vitamio MediaPlayer in a SurfaceView: the surface callback and setVideoURI both call
 * openVideo, which proceeds only once both a URI and a surface exist, releases any earlier player
 * and prepares the new one asynchronously. The internal handlers record state or log, then forward
 * to the listener the app set, so app listeners can be set at any time before their event fires.
 * prepared and startWhenPrepared together decide whether start acts at once or waits for the
 * prepared handler. The measured size follows the video's aspect ratio once that size is known.
 */
package com.kandian.videoplayer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.dorremex.common.Logger;

import io.vov.vitamio.MediaPlayer;

/**
 * The Vitamio twin of com.dorremex.videoplayer.VideoView: a SurfaceView that owns one Vitamio
 * MediaPlayer at a time, with only the members the soft-decoding screen uses. A start requested
 * before preparation is stored and applied once it finishes.
 */
public class VitamioVideoView
  extends SurfaceView
{
  /**
   * Static, so the flag is shared by every VitamioVideoView in the process.
   */
  private static boolean fullScreen = false;
  /**
   * Set only by setVideoURI; openVideo returns without doing anything while it is null.
   */
  private Uri videoUri;
  /**
   * False from each openVideo until the prepared handler runs; guards the player queries below.
   */
  boolean prepared;
  /**
   * Zero until the prepared handler reads them from the player; onMeasure keeps the default size
   * while either is zero.
   */
  int videoWidth;
  int videoHeight;
  MediaPlayer.OnCompletionListener completionListener;
  MediaPlayer.OnPreparedListener preparedListener;
  MediaPlayer.OnInfoListener infoListener;
  MediaPlayer.OnErrorListener errorListener;
  /**
   * Set by start when no prepared player exists yet; cleared by a real start, by pause and by
   * setVideoURI.
   */
  boolean startWhenPrepared;
  String tag = "VitamioVideoView";
  /**
   * Null until surfaceCreated and again after surfaceDestroyed; openVideo needs it non-null.
   */
  SurfaceHolder surfaceHolder = null;
  /**
   * Replaced on every openVideo; released and set to null on surface loss and by stopPlayback.
   */
  MediaPlayer mediaPlayer = null;
  Context context;
  
  /**
   * Marks the view prepared and takes the video size before the app's listener runs, then applies
   * a pending start.
   */
  private MediaPlayer.OnPreparedListener preparedHandler = new MediaPlayer.OnPreparedListener()
  {
    @Override
    public void onPrepared(MediaPlayer player)
    {
      prepared = true;
      videoWidth = player.getVideoWidth();
      videoHeight = player.getVideoHeight();
      Logger.logVerbose(tag, "mVideoWidth: " + videoWidth + ", mVideoHeight: " + videoHeight);
      if (preparedListener != null) {
        preparedListener.onPrepared(player);
      }
      // The app's prepared listener runs first, and mediaPlayer is checked again because that
      // listener may have stopped playback and nulled it.
      if ((startWhenPrepared) && (mediaPlayer != null))
      {
        mediaPlayer.start();
        startWhenPrepared = false;
      }
    }
  };
  private MediaPlayer.OnCompletionListener completionHandler = new MediaPlayer.OnCompletionListener()
  {
    @Override
    public void onCompletion(MediaPlayer player)
    {
      Logger.logVerbose(tag, "OnCompletion ");
      if (completionListener != null) {
        completionListener.onCompletion(player);
      }
    }
  };
  /**
   * Always reports the error as handled, like the twin's ErrorHandler.
   */
  private MediaPlayer.OnErrorListener errorHandler = new MediaPlayer.OnErrorListener()
  {
    @Override
    public boolean onError(MediaPlayer player, int what, int extra)
    {
      Logger.logVerbose(tag, "Error: " + what + "," + extra);
      if (errorListener != null) {
        errorListener.onError(player, what, extra);
      }
      // Whatever the app's error listener returns is ignored.
      return true;
    }
  };
  private MediaPlayer.OnInfoListener infoHandler = new MediaPlayer.OnInfoListener()
  {
    @Override
    public boolean onInfo(MediaPlayer player, int what, int extra)
    {
      if (infoListener != null) {
        infoListener.onInfo(player, what, extra);
      }
      // Returns true whether or not an app listener is set, and ignores that listener's return
      // value.
      return true;
    }
  };
  SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback()
  {
    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
      // Storing the holder first lets openVideo pass its URI-and-surface check, so a URI set
      // before the surface existed is opened here.
      surfaceHolder = holder;
      openVideo();
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
    }
    
    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
      // The player draws on this surface, so it is released with it; a later surfaceCreated opens
      // the video again from videoUri.
      surfaceHolder = null;
      if (mediaPlayer != null)
      {
        mediaPlayer.release();
        mediaPlayer = null;
      }
    }
  };
  
  public VitamioVideoView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    this.context = context;
    this.videoWidth = 0;
    this.videoHeight = 0;
    getHolder().addCallback(this.surfaceCallback);
    setFocusable(true);
    setFocusableInTouchMode(true);
    requestFocus();
  }
  
  public static boolean isFullScreen()
  {
    return fullScreen;
  }
  
  final void openVideo()
  {
    // Both are required: a URI set before the surface, or a surface before any URI, just returns
    // here, and the other call opens the video later.
    if ((this.videoUri != null) && (this.surfaceHolder != null))
    {
      // ask the music service to pause its playback
      Intent intent = new Intent("com.android.music.musicservicecommand");
      intent.putExtra("command", "pause");
      this.context.sendBroadcast(intent);
      if (this.mediaPlayer != null)
      {
        // Only one player at a time: the old one is released before the new one is built.
        this.mediaPlayer.release();
        this.mediaPlayer = null;
      }
      try
      {
        // Reset before the new player exists, so isPlaying, pause and start treat it as not ready
        // until its prepared callback.
        this.prepared = false;
        this.mediaPlayer = new MediaPlayer(this.context);
        this.mediaPlayer.setOnPreparedListener(this.preparedHandler);
        this.mediaPlayer.setOnCompletionListener(this.completionHandler);
        this.mediaPlayer.setOnErrorListener(this.errorHandler);
        this.mediaPlayer.setOnInfoListener(this.infoHandler);
        this.mediaPlayer.setDataSource(this.context, this.videoUri);
        this.mediaPlayer.setDisplay(this.surfaceHolder);
        // Returns immediately; the prepared handler finishes the setup once the player is ready.
        this.mediaPlayer.prepareAsync();
      }
      catch (Exception exception)
      {
        Logger.logVerboseWithThrowable(this.tag, "Unable to open content: " + this.videoUri, exception);
        // Failures go through the same handler as player errors, so the app's error listener hears
        // of them; mediaPlayer is null here if building the player itself threw.
        this.errorHandler.onError(this.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
      }
    }
  }
  
  public final int getVideoWidth()
  {
    return this.videoWidth;
  }
  
  public final int getVideoHeight()
  {
    return this.videoHeight;
  }
  
  public final void stopPlayback()
  {
    if (this.mediaPlayer != null)
    {
      this.mediaPlayer.stop();
      // After this, isPlaying returns false and start only records a pending start until a new
      // openVideo.
      this.mediaPlayer.release();
      this.mediaPlayer = null;
    }
  }
  
  public boolean isPlaying()
  {
    try
    {
      // An absent or unprepared player reports false without being queried; exceptions from the
      // player are printed and also give false.
      if ((this.mediaPlayer != null) && (this.prepared))
      {
        return this.mediaPlayer.isPlaying();
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    return false;
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // getDefaultSize uses the video size only for an UNSPECIFIED spec; otherwise the size given by
    // the parent is the starting point.
    int width = getDefaultSize(this.videoWidth, widthMeasureSpec);
    int height = getDefaultSize(this.videoHeight, heightMeasureSpec);
    // keep the video's aspect ratio unless full screen is requested
    if ((this.videoWidth > 0) && (this.videoHeight > 0) && (!fullScreen))
    {
      // Cross-multiplying compares aspect ratios without division: a 1280x720 video in a 1000x1000
      // box gives 1280000 > 720000, so height becomes 720*1000/1280 = 562 and width stays 1000.
      if (this.videoWidth * height > this.videoHeight * width) {
        height = this.videoHeight * width / this.videoWidth;
      } else if (this.videoWidth * height < this.videoHeight * width) {
        // A video taller than the box: 720x1280 in 1000x1000 makes width 720*1000/1280 = 562;
        // equal ratios leave both sizes unchanged.
        width = this.videoWidth * height / this.videoHeight;
      }
    }
    setMeasuredDimension(width, height);
  }
  
  public void pause()
  {
    Logger.logVerbose(this.tag, "pausing video!");
    // isPlaying is only asked of a prepared player.
    if ((this.mediaPlayer != null) && (this.prepared) && (this.mediaPlayer.isPlaying())) {
      this.mediaPlayer.pause();
    }
    // Cleared even when nothing was playing, so a pause before preparation cancels a deferred
    // start.
    this.startWhenPrepared = false;
  }
  
  public void setFullScreen(boolean fullScreen)
  {
    // Writes the static flag, so every instance's onMeasure sees it on its next measure.
    VitamioVideoView.fullScreen = fullScreen;
  }
  
  public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener)
  {
    this.completionListener = listener;
  }
  
  public void setOnErrorListener(MediaPlayer.OnErrorListener listener)
  {
    this.errorListener = listener;
  }
  
  public void setOnInfoListener(MediaPlayer.OnInfoListener listener)
  {
    this.infoListener = listener;
  }
  
  public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener)
  {
    this.preparedListener = listener;
  }
  
  public void setVideoScale(int width, int height)
  {
    // Expects the view to already carry layout params from its parent.
    ViewGroup.LayoutParams layoutParams = getLayoutParams();
    layoutParams.height = height;
    layoutParams.width = width;
    setLayoutParams(layoutParams);
  }
  
  /**
   * Drops any pending start from the previous URI before opening the new one.
   */
  public void setVideoURI(Uri uri)
  {
    this.videoUri = uri;
    this.startWhenPrepared = false;
    openVideo();
    // requestLayout runs onMeasure again against the current video size.
    requestLayout();
    invalidate();
  }
  
  public void start()
  {
    Logger.logVerbose(this.tag, "Start video!");
    if ((this.mediaPlayer != null) && (this.prepared))
    {
      this.mediaPlayer.start();
      this.startWhenPrepared = false;
    }
    else
    {
      // Deferred until the prepared handler runs.
      this.startWhenPrepared = true;
    }
  }
}
