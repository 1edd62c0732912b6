package com.a.a.a;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

/**
 * Stand-in for the client of an obfuscated async HTTP library (com.a.a.a.a), which can't be had
 * here. a(url, handler) does a GET in its own thread through Apache httpclient and hands the
 * outcome to the handler on the main thread.
 */
public class a
{
  private static final Handler MAIN = new Handler(Looper.getMainLooper());
  /**
   * Plain http only. The Android classes on this build's classpath (android-all) carry old copies
   * of org.apache.http.conn.ssl classes, which break httpclient's default TLS socket factory when
   * it is loaded (HttpClients.createDefault() dies with NoSuchFieldError); so the client is built
   * without it, and an https url fails like any other unusable url.
   */
  private static final Registry<ConnectionSocketFactory> SCHEMES = RegistryBuilder.<ConnectionSocketFactory>create()
      .register("http", PlainConnectionSocketFactory.getSocketFactory())
      .build();

  /**
   * Starts the GET and returns at once. An empty or malformed url, a network error or a status
   * outside 200-299 ends in handler.a(); otherwise handler.a(body), the body decoded with the
   * charset the response names, UTF-8 if it names none.
   */
  public void a(final String url, final e handler)
  {
    new Thread(new Runnable()
    {
      @Override
      public void run()
      {
        String body = null;
        if (url != null && url.length() > 0)
        {
          try
          {
            CloseableHttpClient client = HttpClients.custom()
                .setConnectionManager(new BasicHttpClientConnectionManager(SCHEMES))
                .build();
            try
            {
              CloseableHttpResponse response = client.execute(new HttpGet(url));
              try
              {
                int status = response.getStatusLine().getStatusCode();
                HttpEntity entity = response.getEntity();
                if (status >= 200 && status < 300)
                {
                  body = entity == null ? "" : EntityUtils.toString(entity, "UTF-8");
                }
              }
              finally
              {
                response.close();
              }
            }
            finally
            {
              client.close();
            }
          }
          catch (Exception exception)
          {
            // a bad url (IllegalArgumentException) or an I/O failure: reported as a failure below
            body = null;
          }
        }
        final String result = body;
        MAIN.post(new Runnable()
        {
          @Override
          public void run()
          {
            if (result == null)
            {
              handler.a();
            }
            else
            {
              handler.a(result);
            }
          }
        });
      }
    }, "async-http-stand-in").start();
  }
}
