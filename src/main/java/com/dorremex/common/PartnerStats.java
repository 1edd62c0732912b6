package com.dorremex.common;

import android.content.Context;

import com.dorremex.common.util.StringUtils2;

/**
 * Reports the partner the app was shipped for to the stats server in a background thread; the
 * reply is not read and failures are only printed.
 */
public final class PartnerStats {

	/**
	 * Returns at once: the request runs on a new thread, so a caller on the main thread never
	 * waits for the network.
	 */
	public static void report(final Context context, final String partner) {
		new Thread() {
			@Override
			public void run() {
				try {
					// Only the partner is URL-encoded as UTF-8 before substitution; the package
					// name goes in as it is.
					String url = StringUtils2.replaceAllOccurrences(
							"http://tvstats.example/live/i.jsp?action=partnerReport&partner={partner}&packagename={packagename}",
							"{partner}", StringUtils2.urlEncode(partner, "UTF-8"));
					url = StringUtils2.replaceAllOccurrences(url, "{packagename}", context.getPackageName());
					HttpUtil.fetchText(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
