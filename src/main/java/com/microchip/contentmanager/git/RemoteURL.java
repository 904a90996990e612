/*
 * Static helpers that classify a git URL by its exact, case-sensitive prefix: https, file, ssh or
 * http.
 */
package com.microchip.contentmanager.git;

public class RemoteURL {

	public static boolean isSupportedProtocol(String url) {
		return url.startsWith("https://") || url.startsWith("file://") 
				|| url.startsWith("ssh://") || url.startsWith("http://");
	}

	public static String getProtocol(String url) {
		if (url.startsWith("https://")) {
			return "https";
		} else if (url.startsWith("file://")) {
			return "file";
		} else if (url.startsWith("ssh://")) {
			return "ssh";
		}else if (url.startsWith("http://")) {
			return "http";
		} else {
			throw new IllegalArgumentException("Unsupported git URL protocol : " + url);
		}
	}
}
