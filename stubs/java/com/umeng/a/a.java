package com.umeng.a;

import android.content.Context;

/**
 * Stand-in for the Umeng analytics agent (com.umeng.a.a), which can't be had here; it sends
 * nothing: a(Context) is called from onPause, b(Context) from onResume.
 */
public final class a
{
  private a()
  {
  }

  public static void a(Context context)
  {
  }

  public static void b(Context context)
  {
  }
}
