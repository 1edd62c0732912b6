/*
 * Fetches text over HTTP through one shared Apache HttpClient that is built on first use.
 * fetchText calls openStream, which calls fetchEntity and wraps the body in a GZIP stream when the
 * response says it is gzip; the whole body is then read and trimmed. On a non-200 status or an
 * exception, fetchEntity retries the primary update host once on the backup host; in every other
 * failure case callers get null.
 */
package com.dorremex.common;

import com.dorremex.common.util.StringUtils2;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public final class HttpUtil {
	/**
	 * Built by getClient on first use and set back to null in fetchEntity after a
	 * NullPointerException, so that the next getClient builds a new one.
	 */
	private static HttpClient client;

	/**
	 * Returns the trimmed body, or null when there is no entity or any step throws.
	 */
	public static String fetchText(String urlStr) {
		try {
			InputStream input = openStream(urlStr);
			if (input != null) {
				return StringUtils2.readStream(input).trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获得一个httpclient对象
	 */
	private static synchronized HttpClient getClient() {
		// getClient is synchronized, so concurrent first calls build only one client. The
		// thread-safe connection manager lets many threads share that client.
		if (client == null) {
			// 设置组件参数, HTTP协议的版本,1.1/1.0/0.9
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			HttpProtocolParams.setUseExpectContinue(params, true);
			ConnManagerParams.setTimeout(params, 10 * 1000);
			ConnManagerParams.setMaxTotalConnections(params, 1024);
			// This second timeout call replaces the 10-second value set above, so 20000 ms is the
			// one that applies.
			ConnManagerParams.setTimeout(params, 20000);
			// Allows up to 400 connections per route, within the total limit of 1024.
			ConnManagerParams.setMaxConnectionsPerRoute(params,
					new ConnPerRouteBean(40 * 10));

			// 设置连接超时时间
			HttpConnectionParams.setConnectionTimeout(params, 20000);
			HttpConnectionParams.setSoTimeout(params, 20000);// 设置请求超时时间

			// 设置访问协议
			SchemeRegistry schreg = new SchemeRegistry();
			schreg.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schreg.register(new Scheme("https", SSLSocketFactory
					.getSocketFactory(), 443));

			// 多连接的线程安全的管理器
			ClientConnectionManager conman = new ThreadSafeClientConnManager(
					params, schreg);
			client = new DefaultHttpClient(conman, params);
		}
		return client;
	}

	private static HttpEntity fetchEntity(String url) {
		try {
			if (url != null) {
				// A raw '^' is not allowed in a java.net.URI, so it is escaped before the HttpGet
				// is built.
				url = url.replaceAll("\\^", "%5e");
				HttpGet httpget = new HttpGet(url);
				httpget.addHeader("Connection", "Keep-Alive");
				httpget.addHeader("Referer", "w.51tv.com");
				httpget
						.addHeader("User-Agent",
								"Mozilla/5.0 (Windows NT 6.1) AppleWebKit/534.24 (KHTML, like Gecko) Chrome/11.0.696.60 Safari/534.24");
				httpget.addHeader("Accept", "*/*");
				httpget.addHeader("Accept-Encoding", "gzip,deflate,sdch");
				httpget.addHeader("Accept-Language", "zh-CN,zh;q=0.8");
				httpget.addHeader("Accept-Charset", "GBK,utf-8;q=0.7,*;q=0.3");
				HttpResponse response;
				try {
					response = getClient().execute(httpget);
				} catch (NullPointerException e) {
					httpget.abort();
					client = null;
					response = getClient().execute(httpget);
				}
				// 检验状态码，如果成功接收数据
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						return entity;
					}
				} else {
					httpget.abort();
					// This exception is thrown only so the catch below runs the backup-host
					// fallback.
					throw new RuntimeException("请求失败");
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Logger.logVerbose("KSHttpClient", "失败 = " + url);
			// The rewritten URL no longer contains the primary host, so the recursive call retries
			// only once.
			if (url.contains("http://update.example")) {
				String urlFail = url.replace("http://update.example",
						"http://backup.example");
				Logger.logVerbose("KSHttpClient", "失败时取备用域名 url = " + urlFail);
				return fetchEntity(urlFail);
			}
		}
		return null;
	}

	private static InputStream openStream(String urlStr) {
		InputStream inputStream = null;
		try {
			HttpEntity entity = fetchEntity(urlStr);

			inputStream = entity == null ? null : entity.getContent();
			// Only a Content-Encoding value of exactly "gzip" is unwrapped; any other body is
			// returned as it arrives.
			if ((entity != null) && (entity.getContentEncoding() != null)
					&& (entity.getContentEncoding().getValue() != null))
				if ("gzip".equals(entity.getContentEncoding().getValue()))
					inputStream = new GZIPInputStream(inputStream);
		} catch (IOException ex) {
			ex.printStackTrace();
			inputStream = null;
		}
		return inputStream;
	}
}
