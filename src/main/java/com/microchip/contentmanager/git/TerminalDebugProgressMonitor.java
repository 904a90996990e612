/*
 * JGit progress monitor that prints each callback to standard output, prefixed with a context and
 * a task name, and never asks JGit to cancel.
 */
package com.microchip.contentmanager.git;

import org.eclipse.jgit.lib.ProgressMonitor;

public class TerminalDebugProgressMonitor implements ProgressMonitor{

	private final String context;
	private final String taskName;
	
	public TerminalDebugProgressMonitor(String context, String taskName) {
		this.context = context;
		this.taskName = taskName;
	}
	
	@Override
	public void start(int total) {
		// With context "clone", task "repo" and total 5, this prints "clone : [task:repo] (start)
		// total = 5".
		System.out.println(context+" : [task:"+taskName +"] (start) total = "+ total );
	}

	@Override
	public void beginTask(String subTask, int total) {
		System.out.println(context+" : [task:"+taskName +"] (beginTask) subtask = "+ subTask +" total = " + total);
		
	}

	@Override
	public void update(int progress) {
		System.out.println(context+" : [task:"+taskName +"] (update) progress = "+  progress );
		
	}

	@Override
	public void endTask() {
		System.out.println(context+" : [task:"+taskName +"] (endTask)" );
	}

	@Override
	public boolean isCancelled() {
		// Always false, so work reporting to this monitor is never stopped by it.
		return false;
	}

}
