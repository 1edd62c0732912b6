package io.vov.vitamio;

import android.app.Activity;

/**
 * Stand-in for Vitamio's LibsChecker, which can't be had here (Vitamio is a native decoder library
 * that no repository serves). The stand-in player in this package needs no native libraries, so the
 * check always finds them present.
 */
public final class LibsChecker
{
  private LibsChecker()
  {
  }

  /**
   * Returns true: the libraries are present and the caller may set up the player.
   */
  public static boolean checkVitamioLibs(Activity activity)
  {
    return true;
  }
}
