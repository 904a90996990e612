/*
 * Holds one list of local and one list of remote repositories.
 */
package com.microchip.contentmanager.git;

import java.util.ArrayList;
import java.util.List;

public class Repositories {
	
	private List<LocalRepo> localRepositories = new ArrayList<>();
	private List<RemoteRepo> remoteRepositories = new ArrayList<>();
	
	/**
	 * Stores the given lists by reference in place of the empty defaults, so later changes by
	 * callers show through the getters.
	 */
	public Repositories(List<LocalRepo> locals ,List<RemoteRepo> remotes) {
		this.localRepositories = locals;
		this.remoteRepositories = remotes;
	}
	
	public List<LocalRepo> getLocalRepositories(){
		return this.localRepositories;
	}
	
	public List<RemoteRepo> getRemoteRepositories(){
		return this.remoteRepositories;
	}
}
