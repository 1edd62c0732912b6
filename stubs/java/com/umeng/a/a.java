package com.umeng.a;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics agent (com.umeng.a.a), which can't be had here; it sends
 * nothing and only records the calls: a(Context) from onPause, b(Context) from onResume.
 */
public final class a
{
  /** Number of a(Context) calls (page paused). */
  public static int pauseCount;
  /** Number of b(Context) calls (page resumed). */
  public static int resumeCount;
  /** The context of the latest call of either method. */
  public static Context lastContext;

  private a()
  {
  }

  public static void a(Context context)
  {
    pauseCount++;
    lastContext = context;
  }

  public static void b(Context context)
  {
    resumeCount++;
    lastContext = context;
  }
}
