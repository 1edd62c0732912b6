package io.vov.vitamio;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Vitamio's MediaPlayer (io.vov.vitamio.MediaPlayer), which can't be had here:
 * Vitamio is a native decoder library that no repository serves. This player decodes and shows
 * nothing. It only reads the data source's bytes, so the app sees the events a real player would
 * give for a stream that can or cannot be read:
 * <ul>
 * <li>prepareAsync opens the source in a thread (http/https through HttpURLConnection, following
 * up to 5 redirects; file or a bare path from the file system; anything else through the
 * ContentResolver) and reads its first bytes. Then it reports onPrepared, or onError when the
 * source can't be opened (this includes a non-2xx status), read or is empty.</li>
 * <li>After start() the thread keeps reading the stream, as fast as it comes, while playing;
 * pause() holds the reading. When the stream ends it reports onCompletion, when a read fails
 * onError.</li>
 * <li>stop() and release() stop the reading; nothing is reported after them.</li>
 * </ul>
 * Callbacks are delivered on the main looper. Only the members the app calls exist.
 */
public class MediaPlayer
{
  public static final int MEDIA_INFO_BUFFERING_START = 701;
  public static final int MEDIA_INFO_BUFFERING_END = 702;
  /** "what" of every onError from this stand-in: the source can't be opened or read. */
  public static final int MEDIA_ERROR_UNKNOWN = 1;
  /**
   * Nothing here decodes video, so the size comes from an HLS playlist's RESOLUTION=WxH when the
   * first bytes of the stream carry one; when the stream says nothing, this fixed default is
   * reported instead.
   */
  private static final int DEFAULT_WIDTH = 1280;
  private static final int DEFAULT_HEIGHT = 720;
  private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)");
  private static final int MAX_REDIRECTS = 5;

  private final Handler mainHandler = new Handler(Looper.getMainLooper());
  private final Object lock = new Object();
  private final Context context;
  private Uri uri;
  private SurfaceHolder display;
  private OnPreparedListener preparedListener;
  private OnCompletionListener completionListener;
  private OnErrorListener errorListener;
  private OnInfoListener infoListener;
  private volatile int videoWidth;
  private volatile int videoHeight;
  // The fields below are guarded by lock. session is bumped by prepareAsync, stop and release:
  // a reading thread or a posted callback of an older session does nothing more.
  private int session;
  private boolean prepared;
  private volatile boolean playing;
  private Closeable source;

  public MediaPlayer(Context context)
  {
    this.context = context;
  }

  public void setDataSource(Context context, Uri uri)
  {
    this.uri = uri;
  }

  /** Kept only: this stand-in draws nothing. */
  public void setDisplay(SurfaceHolder holder)
  {
    this.display = holder;
  }

  public void setOnPreparedListener(OnPreparedListener listener)
  {
    this.preparedListener = listener;
  }

  public void setOnCompletionListener(OnCompletionListener listener)
  {
    this.completionListener = listener;
  }

  public void setOnErrorListener(OnErrorListener listener)
  {
    this.errorListener = listener;
  }

  /** Kept only: this stand-in never buffers, so it reports no info. */
  public void setOnInfoListener(OnInfoListener listener)
  {
    this.infoListener = listener;
  }

  public void prepareAsync()
  {
    final int mine;
    synchronized (lock)
    {
      mine = ++session;
      prepared = false;
      playing = false;
      videoWidth = 0;
      videoHeight = 0;
    }
    final Uri dataSource = uri;
    Thread reader = new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        read(mine, dataSource);
      }
    }, "vitamio-stand-in");
    reader.setDaemon(true);
    reader.start();
  }

  public void start()
  {
    synchronized (lock)
    {
      if (prepared)
      {
        playing = true;
        lock.notifyAll();
      }
    }
  }

  public void pause()
  {
    synchronized (lock)
    {
      playing = false;
    }
  }

  public boolean isPlaying()
  {
    return playing;
  }

  public void stop()
  {
    Closeable open;
    synchronized (lock)
    {
      session++;
      prepared = false;
      playing = false;
      open = source;
      source = null;
      lock.notifyAll();
    }
    closeQuietly(open);
  }

  public void release()
  {
    stop();
    preparedListener = null;
    completionListener = null;
    errorListener = null;
    infoListener = null;
    display = null;
  }

  public int getVideoWidth()
  {
    return videoWidth;
  }

  public int getVideoHeight()
  {
    return videoHeight;
  }

  /** Runs in the reading thread of session mine. */
  private void read(int mine, Uri dataSource)
  {
    InputStream in = null;
    try
    {
      if (dataSource == null)
      {
        throw new IOException("no data source");
      }
      in = open(dataSource);
      synchronized (lock)
      {
        if (mine != session)
        {
          return;
        }
        source = in;
      }
      byte[] buffer = new byte[8192];
      int count = in.read(buffer);
      if (count < 0)
      {
        throw new IOException("empty stream: " + dataSource);
      }
      int width = DEFAULT_WIDTH;
      int height = DEFAULT_HEIGHT;
      Matcher matcher = RESOLUTION.matcher(new String(buffer, 0, count, StandardCharsets.ISO_8859_1));
      if (matcher.find())
      {
        width = Integer.parseInt(matcher.group(1));
        height = Integer.parseInt(matcher.group(2));
      }
      synchronized (lock)
      {
        if (mine != session)
        {
          return;
        }
        videoWidth = width;
        videoHeight = height;
        prepared = true;
      }
      post(mine, new Runnable()
      {
        @Override
        public void run()
        {
          if (preparedListener != null)
          {
            preparedListener.onPrepared(MediaPlayer.this);
          }
        }
      });
      while (true)
      {
        synchronized (lock)
        {
          while (mine == session && !playing)
          {
            lock.wait();
          }
          if (mine != session)
          {
            return;
          }
        }
        if (in.read(buffer) < 0)
        {
          break;
        }
      }
      synchronized (lock)
      {
        if (mine != session)
        {
          return;
        }
        playing = false;
      }
      post(mine, new Runnable()
      {
        @Override
        public void run()
        {
          if (completionListener != null)
          {
            completionListener.onCompletion(MediaPlayer.this);
          }
        }
      });
    }
    catch (Exception exception)
    {
      // Also reached when stop or release closes the stream under a blocked read: post drops it.
      synchronized (lock)
      {
        if (mine != session)
        {
          return;
        }
        prepared = false;
        playing = false;
      }
      post(mine, new Runnable()
      {
        @Override
        public void run()
        {
          if (errorListener != null)
          {
            errorListener.onError(MediaPlayer.this, MEDIA_ERROR_UNKNOWN, 0);
          }
        }
      });
    }
    finally
    {
      synchronized (lock)
      {
        if (source == in)
        {
          source = null;
        }
      }
      closeQuietly(in);
    }
  }

  private InputStream open(Uri dataSource) throws IOException
  {
    String scheme = dataSource.getScheme();
    if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
    {
      URL url = new URL(dataSource.toString());
      for (int hop = 0; ; hop++)
      {
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // redirects are followed by hand, so that http -> https and back are followed too
        connection.setInstanceFollowRedirects(false);
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        int status = connection.getResponseCode();
        String location = connection.getHeaderField("Location");
        if (status >= 300 && status < 400 && location != null && hop < MAX_REDIRECTS)
        {
          connection.disconnect();
          url = new URL(url, location);
          continue;
        }
        if (status < 200 || status >= 300)
        {
          connection.disconnect();
          throw new IOException("HTTP " + status + " from " + url);
        }
        // Closing disconnects, which also ends a read blocked in another thread.
        return new FilterInputStream(connection.getInputStream())
        {
          @Override
          public void close()
          {
            connection.disconnect();
          }
        };
      }
    }
    if (scheme == null || "file".equalsIgnoreCase(scheme))
    {
      return new FileInputStream(dataSource.getPath());
    }
    InputStream in = context.getContentResolver().openInputStream(dataSource);
    if (in == null)
    {
      throw new IOException("can't open " + dataSource);
    }
    return in;
  }

  /** Delivers event on the main looper unless session mine has ended by then. */
  private void post(final int mine, final Runnable event)
  {
    mainHandler.post(new Runnable()
    {
      @Override
      public void run()
      {
        synchronized (lock)
        {
          if (mine != session)
          {
            return;
          }
        }
        event.run();
      }
    });
  }

  private static void closeQuietly(Closeable closeable)
  {
    if (closeable == null)
    {
      return;
    }
    try
    {
      closeable.close();
    }
    catch (IOException exception)
    {
      // nothing more to stop
    }
  }

  public interface OnPreparedListener
  {
    void onPrepared(MediaPlayer player);
  }

  public interface OnCompletionListener
  {
    void onCompletion(MediaPlayer player);
  }

  public interface OnErrorListener
  {
    boolean onError(MediaPlayer player, int what, int extra);
  }

  public interface OnInfoListener
  {
    boolean onInfo(MediaPlayer player, int what, int extra);
  }
}
