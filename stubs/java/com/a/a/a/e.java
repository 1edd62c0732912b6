package com.a.a.a;

/**
 * Stand-in for the response handler of an obfuscated async HTTP client (com.a.a.a.e), which can't
 * be had here. The client in {@link a} calls exactly one of the two methods, on the main thread:
 * a(String) with the response body on success, a() on failure.
 */
public abstract class e
{
  /** The request failed: bad or empty url, network error or a non-2xx status. */
  public abstract void a();

  /** The request succeeded; body is the whole response text. */
  public abstract void a(String body);
}
