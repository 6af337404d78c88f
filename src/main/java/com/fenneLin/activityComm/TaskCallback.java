/*
 * Listener for task page events; this package calls onTitleReceived and onPageTitleChanged.
 */
package com.fenneLin.activityComm;

public interface TaskCallback
{
	public abstract void onProgressUpdate(int progress);
	public abstract void onTitleReceived(String title);
	public abstract void onFinish();
	public abstract void onPageTitleChanged(String title);
}
