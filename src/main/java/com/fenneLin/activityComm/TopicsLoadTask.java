/*
 * Loads the comment topics for the tab in view, passing 1 when isSecondTab is set and 0 otherwise.
 */
package com.fenneLin.activityComm;

final class TopicsLoadTask implements Runnable{
	final Activity_BookRelatedCommentTopics topics;
	
	TopicsLoadTask(Activity_BookRelatedCommentTopics topics_){
		topics=topics_;
	}
	
	public final void run() {
		if(topics.isSecondTab)
			topics.loadTopics(1);
		else
			topics.loadTopics(0);
	}
}
