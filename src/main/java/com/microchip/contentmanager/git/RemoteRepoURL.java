/*
 * Has only private constructors; the one-string constructor checks its input by building a
 * RemoteBaseURL and discarding it.
 */
package com.microchip.contentmanager.git;

import java.net.URL;
import java.util.Optional;

public class RemoteRepoURL {

	private Optional<URL> url = null;
	
	private RemoteRepoURL(String url) {
		new RemoteBaseURL(url);
	}
	
	private RemoteRepoURL(RemoteBaseURL url, String name) {
		
	}
	
}
