/*
 * Listens for the answer to one post or reply and reports it to the manager along with the task it
 * was made for. A code of 0 in the JSON means success, and the id, when present, is the new post's
 * id. A status other than 200, a result that is not text, or unreadable JSON all end the task as a
 * failure.
 */
package com.fenneLin.bookshare;

import com.fenneLin.http.HttpResultListener;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The book bar's answer to a post or a reply sent by BookSharePublishManager.
 */
final class PublishReply implements HttpResultListener {
	private final BookSharePublishManager manager;
	private final BookSharePublishManager.PublishTask task;

	PublishReply(BookSharePublishManager manager, BookSharePublishManager.PublishTask task) {
		this.manager = manager;
		this.task = task;
	}

	@Override
	public void onComplete(int requestId, int statusCode, Object result, Object userData) {
		if (statusCode != 200 || !(result instanceof String)) {
			manager.finished(task, false, "网络错误", 0);
			return;
		}
		try {
			JsonObject answer = JsonParser.parseString((String) result).getAsJsonObject();
			boolean ok = answer.get("code").getAsInt() == 0;
			long id = answer.has("id") ? answer.get("id").getAsLong() : 0;
			manager.finished(task, ok, answer.has("message") ? answer.get("message").getAsString() : "", id);
		} catch (RuntimeException e) {
			manager.finished(task, false, "网络错误", 0);
		}
	}

	@Override
	public void onUpdate(int requestId, int total, int current, Object userData) {
	}
}
