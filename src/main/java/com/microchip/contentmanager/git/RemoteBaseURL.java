package com.microchip.contentmanager.git;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Optional;

public class RemoteBaseURL {

	private Optional<URL> url = Optional.empty();
	private final String urlToString;

	public RemoteBaseURL(String url) {
		if (!RemoteURL.isSupportedProtocol(url)) {
			throw new IllegalArgumentException("Unsupported git URL protocol : " + url);
		}
		this.urlToString = url;
		try {
			this.url = Optional.of(new URL(url));
		} catch (MalformedURLException ex) {
			// java.net.URL cannot parse ssh URLs, keep them as text only
			if(!url.startsWith("ssh://")) {
				throw new IllegalArgumentException("Invalid URL : " + url, ex);
			}
		}
	}

	public String getProtocol() {
		if (url.isPresent()) {
			
			return url.get().getProtocol();
		} else if(this.urlToString.startsWith("ssh://")) {
			return "ssh";
		}else {
			
			// Reached only if the URL is absent and the text is not ssh, which the constructor
			// prevents.
			throw new NullPointerException("url is not valid : " + this.urlToString);
		}
	}

	@Override
	public String toString() {
		return this.urlToString;
	}
}
