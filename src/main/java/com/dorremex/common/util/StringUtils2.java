/*
 * String helpers. signString hashes content together with the MD5 of the app's first signing
 * certificate, and md5 produces that lowercase hex digest. readStream drains a stream into text.
 * urlEncode wraps URLEncoder, and replaceAllOccurrences does literal substitution without regular
 * expressions.
 */
package com.dorremex.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class StringUtils2 {
	public static String signString(final Context context, String content) {

		String signMd5 = "";
		// When the signature lookup fails, signMd5 keeps its initial value and only the content is
		// hashed. A null content is returned as null.
		try {
			PackageManager pm = context.getPackageManager();
			Signature[] sigs = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES).signatures;
			signMd5 = md5(sigs[0].toCharsString());
		} catch (Exception e) {
		}

		String key = null;
		String value = content;
		if (value != null) {
			key = signMd5 + value.replaceAll("http", "");
			value = md5(key);
		}

		return value;
	}

	/**
	 * 读取流的内容 并转换成字符串
	 */
	public static String readStream(InputStream is) {
		// Bytes are read with the platform default charset. Each line gains "\n", so the result
		// always ends with a newline when there is any text, and "\r\n" breaks become "\n". The
		// stream is closed even when reading fails.
		BufferedReader in = new BufferedReader(new InputStreamReader(is), 10240);
		StringBuilder buffer = new StringBuilder();
		String line = "";
		try {
			while ((line = in.readLine()) != null) {
				buffer.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return buffer.toString();
	}

	public static String md5(String content) {
		StringBuffer buf = new StringBuffer("");
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes uses the platform default charset, so non-ASCII text can hash differently
			// on other defaults.
			md.update(content.getBytes());
			byte[] b = md.digest();
			int i;
			for (int offset = 0; offset < b.length; offset++) {
				// Adding 256 maps signed bytes into 0..255, and a leading zero is added below 16.
				// For example, -1 becomes "ff" and 10 becomes "0a", so the result is always 32 hex
				// characters.
				i = b[offset];
				if (i < 0)
					i += 256;
				if (i < 16)
					buf.append("0");
				buf.append(Integer.toHexString(i));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return buf.toString();
	}

	public static String urlEncode(String s, String enc) {
		try {
			// A null input, or an encoding the runtime does not support, gives null instead of
			// throwing.
			return s == null ? null : URLEncoder.encode(s, enc);
		} catch (UnsupportedEncodingException e) {
		}
		return null;
	}

	public static String replaceAllOccurrences(String s, String oldString,
			String newString) {
		StringBuffer out = new StringBuffer();
		int oldIndex;
		// Each pass copies the text before the match, then the replacement, and continues after
		// the match. For example, "a.b.c" with "." replaced by "/" gives "a/b/c".
		while ((oldIndex = s.indexOf(oldString)) >= 0) {
			out.append(s.substring(0, oldIndex));
			out.append(newString);
			s = s.substring(oldIndex + oldString.length());
		}
		out.append(s);
		return out.toString();
	}
}
