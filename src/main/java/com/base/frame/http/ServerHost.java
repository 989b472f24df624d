package com.base.frame.http;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The one setting for the servers' address: system property delicacy.host, else env DELICACY_HOST.
 * When set, the fixed hosts the code names (203.0.113.1 and 203.0.113.10) point at that host, ports
 * unchanged; when unset, every address stays as written.
 */
public class ServerHost {

	/** 代码里写死的服务器地址 */
	private static final String[] FIXED_HOSTS = { "203.0.113.1", "203.0.113.10" };
	/** A fixed host right after "://", ending at the port, path, query or end of the text. */
	private static final Pattern URL_HOST = Pattern.compile("(?<=://)203\\.0\\.113\\.(?:10|1)(?=[:/?#]|$)");

	/**
	 * The configured host, or null when unset; read on each call so it can be set before a start.
	 */
	private static String configured() {
		String host = System.getProperty("delicacy.host");
		if (host == null || host.isEmpty()) {
			host = System.getenv("DELICACY_HOST");
		}
		return host == null || host.isEmpty() ? null : host;
	}

	/**
	 * The url with every fixed host in it replaced by the configured one.
	 */
	public static String url(String url) {
		String host = configured();
		if (host == null || url == null) {
			return url;
		}
		return URL_HOST.matcher(url).replaceAll(Matcher.quoteReplacement(host));
	}

	/**
	 * The configured host if host is one of the fixed ones, else host itself.
	 */
	public static String host(String host) {
		String configured = configured();
		if (configured != null) {
			for (String fixed : FIXED_HOSTS) {
				if (fixed.equals(host)) {
					return configured;
				}
			}
		}
		return host;
	}
}
