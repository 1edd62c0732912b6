/*
 * A SurfaceView that plays one video URI through MediaPlayer and implements
 * MediaController.MediaPlayerControl so a standard controller can drive it. openVideo builds a
 * player only once both a URI and a surface holder exist, so setVideoURI and surfaceCreated both
 * call it, and whichever comes later does the work. Package-private fields are state shared with
 * the handler classes, which update the prepared flag, video size, buffer percentage and deferred
 * seek or start as player events arrive. The player is released when the surface is destroyed or
 * stopPlayback is called.
 */
package com.dorremex.videoplayer;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import com.dorremex.common.Logger;

import java.io.IOException;

public class VideoView
  extends SurfaceView
  implements MediaController.MediaPlayerControl
{
  /**
   * Static, so setFullScreen on any instance changes how every VideoView measures itself.
   */
  private static boolean fullScreen = false;
  private Uri videoUri;
  /**
   * Cached duration in milliseconds; -1 means unknown, and getDuration asks the player again while
   * it is not positive.
   */
  private int duration;
  /**
   * Set false for each new player and true by PreparedHandler; most playback calls check it before
   * touching the player.
   */
  boolean prepared;
  int videoWidth;
  int videoHeight;
  int surfaceWidth;
  int surfaceHeight;
  MediaController mediaController;
  MediaPlayer.OnCompletionListener completionListener;
  MediaPlayer.OnPreparedListener preparedListener;
  MediaPlayer.OnInfoListener infoListener;
  int bufferPercent;
  MediaPlayer.OnErrorListener errorListener;
  /**
   * Requests recorded before preparation; PreparedHandler and SurfaceCallbackHandler apply them
   * and then reset them to false and 0.
   */
  boolean startWhenPrepared;
  int seekWhenPrepared;
  MediaPlayer.OnSeekCompleteListener seekCompleteListener;
  PlaybackListener sizeChangeListener;
  String tag = "VideoView";
  SurfaceHolder surfaceHolder = null;
  MediaPlayer mediaPlayer = null;
  /**
   * Each handler is created once per view and attached again to every new player in openVideo.
   */
  MediaPlayer.OnVideoSizeChangedListener sizeChangedHandler = new VideoSizeChangeHandler(this);
  MediaPlayer.OnPreparedListener preparedHandler = new PreparedHandler(this);
  private MediaPlayer.OnCompletionListener completionHandler = new CompletionHandler(this);
  private MediaPlayer.OnErrorListener errorHandler = new ErrorHandler(this);
  private MediaPlayer.OnBufferingUpdateListener bufferingUpdateHandler = new BufferingUpdateHandler(this);
  private MediaPlayer.OnSeekCompleteListener seekCompleteHandler = new SeekCompleteHandler(this);
  private MediaPlayer.OnInfoListener infoHandler = new InfoHandler(this);
  SurfaceHolder.Callback surfaceCallback = new SurfaceCallbackHandler(this);
  Context context;
  
  public VideoView(Context context)
  {
    super(context);
    this.context = context;
    initVideoView();
  }
  
  public VideoView(Context context, AttributeSet attrs)
  {
    // the three-argument constructor already stores the context and initializes the view
    this(context, attrs, 0);
  }
  
  public VideoView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.context = context;
    initVideoView();
  }
  
  public static boolean isFullScreen()
  {
    return fullScreen;
  }
  
  private void initVideoView()
  {
    this.videoWidth = 0;
    this.videoHeight = 0;
    // The surface callback supplies the holder that openVideo needs and releases the player, so it
    // is registered during construction.
    getHolder().addCallback(this.surfaceCallback);
    // Push-buffer type lets MediaPlayer draw into the surface on old Android releases; newer
    // releases set it automatically and ignore this call.
    getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    setFocusable(true);
    setFocusableInTouchMode(true);
    requestFocus();
  }
  
  /**
   * Does nothing until both a URI and a surface holder are set. Otherwise it tears down any
   * previous player, creates a new one, attaches every handler, resets the prepared flag, cached
   * duration and buffer percentage, sets the data source and display, and starts preparing.
   */
  final void openVideo()
  {
    if ((this.videoUri != null) && (this.surfaceHolder != null))
    {
      // ask the music service to pause its playback
      Intent intent = new Intent("com.android.music.musicservicecommand");
      intent.putExtra("command", "pause");
      this.context.sendBroadcast(intent);
      if (this.mediaPlayer != null)
      {
        this.mediaPlayer.pause();
        this.mediaPlayer.reset();
        this.mediaPlayer.release();
        this.mediaPlayer = null;
        System.gc();
      }
      try
      {
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setOnPreparedListener(this.preparedHandler);
        this.mediaPlayer.setOnVideoSizeChangedListener(this.sizeChangedHandler);
        // Cleared before preparing, so start, seekTo and the getters take their deferred or
        // default paths until PreparedHandler runs.
        this.prepared = false;
        Logger.logVerbose(this.tag, "reset duration to -1 in openVideo");
        this.duration = -1;
        this.mediaPlayer.setOnCompletionListener(this.completionHandler);
        this.mediaPlayer.setOnErrorListener(this.errorHandler);
        this.mediaPlayer.setOnInfoListener(this.infoHandler);
        this.mediaPlayer.setOnBufferingUpdateListener(this.bufferingUpdateHandler);
        this.mediaPlayer.setOnSeekCompleteListener(this.seekCompleteHandler);
        this.bufferPercent = 0;
        this.mediaPlayer.setDataSource(this.context, this.videoUri);
        this.mediaPlayer.setDisplay(this.surfaceHolder);
        this.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        this.mediaPlayer.setScreenOnWhilePlaying(true);
        this.mediaPlayer.setLooping(false);
        // Returns at once, and the result arrives in PreparedHandler; the controller attached next
        // stays disabled until then.
        this.mediaPlayer.prepareAsync();
        attachMediaController();
      }
      catch (IOException exception)
      {
        // All three catches send the failure through ErrorHandler with MEDIA_ERROR_UNKNOWN and
        // extra 0, as if the player had reported it.
        Logger.logVerboseWithThrowable(this.tag, "Unable to open content: " + this.videoUri, exception);
        this.errorHandler.onError(this.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
      }
      catch (IllegalArgumentException exception)
      {
        Logger.logVerboseWithThrowable(this.tag, "Unable to open content: " + this.videoUri, exception);
        this.errorHandler.onError(this.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
      }
      catch (Exception exception)
      {
        Logger.logVerboseWithThrowable(this.tag, "Unable to open content: " + this.videoUri, exception);
        this.errorHandler.onError(this.mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
      }
    }
  }
  
  /**
   * Needs both a player and a controller, so it is called from openVideo and from
   * setMediaController and takes effect at whichever comes later. The controller is anchored to
   * the parent view when there is one, otherwise to this view, and is enabled only if already
   * prepared.
   */
  private void attachMediaController()
  {
    if ((this.mediaPlayer != null) && (this.mediaController != null))
    {
      this.mediaController.setMediaPlayer(this);
      View anchorView;
      if ((getParent() instanceof View)) {
        anchorView = (View)getParent();
      } else {
        anchorView = this;
      }
      this.mediaController.setAnchorView(anchorView);
      this.mediaController.setEnabled(this.prepared);
    }
  }
  
  /**
   * Callers check that mediaController is not null before calling.
   */
  private void toggleMediaController()
  {
    if (this.mediaController.isShowing()) {
      this.mediaController.hide();
    } else {
      this.mediaController.show();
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
  
  /**
   * Afterwards, every method that checks the player field returns its default until openVideo
   * builds a new player, e.g. after setVideoURI.
   */
  public final void stopPlayback()
  {
    if (this.mediaPlayer != null)
    {
      this.mediaPlayer.stop();
      this.mediaPlayer.reset();
      this.mediaPlayer.release();
      this.mediaPlayer = null;
    }
  }
  
  @Override
  public boolean canPause()
  {
    return true;
  }
  
  @Override
  public boolean canSeekBackward()
  {
    return true;
  }
  
  @Override
  public boolean canSeekForward()
  {
    return true;
  }
  
  @Override
  public int getAudioSessionId()
  {
    return 0;
  }
  
  /**
   * The last value stored by BufferingUpdateHandler, or 0 when there is no player.
   */
  @Override
  public int getBufferPercentage()
  {
    if (this.mediaPlayer != null) {
      return this.bufferPercent;
    }
    return 0;
  }
  
  @Override
  public int getCurrentPosition()
  {
    if ((this.mediaPlayer != null) && (this.prepared)) {
      return this.mediaPlayer.getCurrentPosition();
    }
    return 0;
  }
  
  /**
   * Once prepared, the duration is fetched from the player and cached while positive. A result
   * that is not positive, such as -1 for content without a known length, is fetched again on the
   * next call. Without a prepared player the cache is reset to -1, which is returned.
   */
  @Override
  public int getDuration()
  {
    if ((this.mediaPlayer != null) && (this.prepared))
    {
      if (this.duration <= 0)
      {
        this.duration = this.mediaPlayer.getDuration();
        return this.duration;
      }
      return this.duration;
    }
    this.duration = -1;
    return this.duration;
  }
  
  @Override
  public boolean isPlaying()
  {
    // MediaPlayer.isPlaying throws IllegalStateException in some states; that is printed and
    // treated as not playing.
    try
    {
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
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Handles keys only when prepared with a player and controller, and never back, volume, menu
    // or call keys. Play/pause and headset hook toggle playback and return true. Media stop pauses
    // a video that is playing. Any other key, including stop while paused, toggles the controller,
    // and both of these cases still fall through to default handling.
    if ((this.prepared) && (keyCode != KeyEvent.KEYCODE_BACK) && (keyCode != KeyEvent.KEYCODE_VOLUME_UP) && (keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) && (keyCode != KeyEvent.KEYCODE_MENU) && (keyCode != KeyEvent.KEYCODE_CALL) && (keyCode != KeyEvent.KEYCODE_ENDCALL) && (this.mediaPlayer != null) && (this.mediaController != null))
    {
      if ((keyCode == KeyEvent.KEYCODE_HEADSETHOOK) || (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE))
      {
        if (this.mediaPlayer.isPlaying())
        {
          pause();
          this.mediaController.show();
        }
        else
        {
          start();
          this.mediaController.hide();
        }
        return true;
      }
      if ((keyCode == KeyEvent.KEYCODE_MEDIA_STOP) && (this.mediaPlayer.isPlaying()))
      {
        pause();
        this.mediaController.show();
      }
      else
      {
        toggleMediaController();
      }
    }
    return super.onKeyDown(keyCode, event);
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    Logger.logVerbose(this.tag, "onMeasure " + this.videoWidth + "," + this.videoHeight);
    Logger.logVerbose(this.tag, "onMeasure " + widthMeasureSpec + "," + heightMeasureSpec);
    // getDefaultSize returns the spec's size under AT_MOST and EXACTLY, and the video's size only
    // under UNSPECIFIED.
    int width = getDefaultSize(this.videoWidth, widthMeasureSpec);
    int height = getDefaultSize(this.videoHeight, heightMeasureSpec);
    // keep the video's aspect ratio unless full screen is requested
    if ((this.videoWidth > 0) && (this.videoHeight > 0) && (!fullScreen))
    {
      // Cross-multiplying compares aspect ratios without dividing. For example, a 1280x720 video
      // in 1080x1920 gives 1280*1920 > 720*1080, so height becomes 720*1080/1280 = 607 and width
      // stays 1080.
      if (this.videoWidth * height > this.videoHeight * width) {
        height = this.videoHeight * width / this.videoWidth;
      } else if (this.videoWidth * height < this.videoHeight * width) {
        width = this.videoWidth * height / this.videoHeight;
      }
    }
    Logger.logVerbose(this.tag, "onMeasure measuredDimension:" + width + "," + height);
    setMeasuredDimension(width, height);
  }
  
  @Override
  public boolean onTrackballEvent(MotionEvent event)
  {
    if ((this.prepared) && (this.mediaPlayer != null) && (this.mediaController != null)) {
      toggleMediaController();
    }
    // Returns false whether or not the controller was toggled, so the event is never reported as
    // consumed.
    return false;
  }
  
  @Override
  public void pause()
  {
    Logger.logVerbose(this.tag, "pausing video!");
    // startWhenPrepared is cleared in every case, so a pause before preparation cancels a pending
    // start.
    if ((this.mediaPlayer != null) && (this.prepared) && (this.mediaPlayer.isPlaying())) {
      this.mediaPlayer.pause();
    }
    this.startWhenPrepared = false;
  }
  
  @Override
  public void seekTo(int position)
  {
    Logger.logVerbose(this.tag, "seek video to" + position);
    if ((this.mediaPlayer != null) && (this.prepared)) {
      // Before preparation the position is only stored, and a later call overwrites an earlier
      // one.
      this.mediaPlayer.seekTo(position);
    } else {
      this.seekWhenPrepared = position;
    }
  }
  
  public void setFullScreen(boolean fullScreen)
  {
    // Takes effect on the next measure, because no layout is requested here.
    VideoView.fullScreen = fullScreen;
  }
  
  public void setMediaController(MediaController controller)
  {
    // The old controller is hidden before it is replaced, so it does not stay on screen
    // unattached.
    if (this.mediaController != null) {
      this.mediaController.hide();
    }
    this.mediaController = controller;
    attachMediaController();
  }
  
  public void setSizeChangeListener(PlaybackListener listener)
  {
    this.sizeChangeListener = listener;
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
  
  public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener)
  {
    this.seekCompleteListener = listener;
  }
  
  public void setVideoPath(String path)
  {
    Logger.logVerbose(this.tag, "setVideoPath:'" + path + "'");
    setVideoURI(Uri.parse(path));
  }
  
  /**
   * Expects layout params to be present already, so the view must have been added to a parent. The
   * values are pixels or LayoutParams constants.
   */
  public void setVideoScale(int width, int height)
  {
    ViewGroup.LayoutParams layoutParams = getLayoutParams();
    layoutParams.height = height;
    layoutParams.width = width;
    setLayoutParams(layoutParams);
  }
  
  public void setVideoURI(Uri uri)
  {
    this.videoUri = uri;
    // Pending seek and start are cleared, so requests made for the previous video do not carry
    // over. openVideo acts now only if a surface holder already exists, otherwise surfaceCreated
    // opens the video later.
    this.startWhenPrepared = false;
    this.seekWhenPrepared = 0;
    openVideo();
    requestLayout();
    invalidate();
  }
  
  @Override
  public void start()
  {
    Logger.logVerbose(this.tag, "Start video!");
    // Without a prepared player the request is only recorded, and PreparedHandler starts playback
    // once preparation completes.
    if ((this.mediaPlayer != null) && (this.prepared))
    {
      this.mediaPlayer.start();
      this.startWhenPrepared = false;
    }
    else
    {
      this.startWhenPrepared = true;
    }
  }
  
  /**
   * Set through setSizeChangeListener and called by VideoSizeChangeHandler after each size report
   * from the player.
   */
  public interface PlaybackListener
  {
    void onSizeChanged();
  }
}
