/*
 * Holds one book download, with its file location, sizes, source URL info and progress, and
 * converts it to and from JSON in two shapes. The execute-list pair carries the full task,
 * including download URL, format and md5 flag. Decoding that shape also draws a new task id, sets
 * state to 1 and reads the size of the matching .tmp file. The history pair keeps only the
 * descriptive fields. Every codec method first runs the base class's version.
 */
package com.fenneLin.bookstore;

import com.fenneLin.activityComm.BookShelfManager;
import com.fenneLin.base.BaseBookRecord;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.json.JsonArrayWrapper;
import com.fenneLin.json.JsonException;
import com.fenneLin.json.JsonObjectWrapper;
import com.fenneLin.util.FileUtils;

public final class BookDownloadTask extends BaseBookRecord{
	public int downloadTaskId;
	public int state;
	
	public String filePath;
	public String fileName;
	public long totalSize;
	public String format;
	public long tempFileSize;
	public int progress;
	public String thumbUrl;
	public BookSourceInfo downloadUrlInfo;
	public String author;
	public String intro;
	public long bookId;
	public int storeType;
	public long startTime;
	public long elapsedTime;
	public long uniqueId;
	public String source;
	public HttpRequest httpTask;
	
	public boolean hasMd5 = false;
	
	public int remainingSize;
   	public boolean isSelected = false;
	
	@Override
	public final void deCodeExcuteList(JsonObjectWrapper obj) {
		super.deCodeExcuteList(obj);
		// A null object leaves the fields as the base decode left them.
		if(obj == null){
			return;
		}
		// A JsonException from any read ends decoding at that key; later fields keep their earlier
		// values, and the exception is only printed.
		try {
			filePath = obj.getString("file_path");
			fileName = obj.getString("file_name");
			totalSize = obj.getLong("totalsize");
			thumbUrl = obj.optString("thumb");
			// The on-disk size of filePath with .tmp appended.
			tempFileSize = FileUtils.getFileSize(filePath+".tmp");
			author = obj.optString("author");
			bookId = obj.optLong("bookid");
			storeType = obj.getInt("bookstore");
			intro = obj.optString("intro");
			format = obj.optString("format");
			
			JsonArrayWrapper jsonUrls = obj.optJsonArray("downInfos");
			// A fresh id is drawn on every decode, so the same saved task reloaded gets a
			// different downloadTaskId.
			downloadTaskId = BookShelfManager.newTaskId();
			state = 1;//初始任务状态
			uniqueId = obj.optLong("uniqueid");
			source = obj.optString("source");
			hasMd5 = obj.optBoolean("hasmd5", false);
			if(jsonUrls != null){
				// Only the first entry of downInfos is read.
				JsonObjectWrapper urlInfo = jsonUrls.getObject(0);
				downloadUrlInfo = new BookSourceInfo();
				downloadUrlInfo.sizeStr = urlInfo.optString("sizeStr", "未知");
				downloadUrlInfo.url = urlInfo.optString("url");
				downloadUrlInfo.mimeType = urlInfo.optString("mimeType");
			}
		} catch (JsonException e) {
			e.printStackTrace();
		}
	}
	@Override
	public final void deCodeHistorList(JsonObjectWrapper obj) {
		// History decoding leaves downloadTaskId, state, format, URL info and hasMd5 unchanged.
		super.deCodeHistorList(obj);
		if(obj == null){
			return;
		}
		try {
			filePath = obj.getString("file_path");
			fileName = obj.getString("file_name");
			totalSize = obj.getLong("totalsize");
			thumbUrl = obj.optString("thumb");			
			bookId = obj.optLong("bookid");
			storeType = obj.getInt("bookstore");
			
			author = obj.optString("author");
			intro = obj.optString("intro");
			uniqueId = obj.optLong("uniqueid");
			source = obj.optString("source");
		} catch (JsonException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final JsonObjectWrapper enCodeExcuteList(){
		JsonObjectWrapper obj = super.enCodeExcuteList();
		try {
			obj.put("file_path", filePath);
			obj.put("file_name",fileName);
			obj.put("totalsize", totalSize);
			obj.put("thumb", thumbUrl);
			obj.put("author",author);
			obj.put("bookid", bookId);
			obj.put("bookstore",storeType);
			obj.put("author",author);
			obj.put("intro",intro);
			obj.put("format",format);
			
			// downInfos is always written, as an empty array when there is no URL info, matching
			// the array that decode reads.
			JsonArrayWrapper jsonUrls = new JsonArrayWrapper();
			if(downloadUrlInfo != null){
				JsonObjectWrapper urlInfo = new JsonObjectWrapper();
				urlInfo.put("sizeStr", downloadUrlInfo.sizeStr);
				urlInfo.put("url", downloadUrlInfo.url);
				urlInfo.put("mimeType", downloadUrlInfo.mimeType);
				jsonUrls.put(urlInfo);
			}
			obj.put("downInfos", jsonUrls);
			obj.put("uniqueid", uniqueId);
			obj.put("source", source);
			obj.put("hasmd5", hasMd5);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	@Override
	public final JsonObjectWrapper enCodeHistoryList(){
		JsonObjectWrapper obj = super.enCodeHistoryList();
		try {
			obj.put("file_path", filePath);
			obj.put("file_name", fileName);
			obj.put("totalsize", totalSize);
			obj.put("thumb", thumbUrl);
			obj.put("bookid", bookId);
			obj.put("bookstore",storeType);
			obj.put("author",author);
			obj.put("intro",intro);
			obj.put("uniqueid", uniqueId);
			obj.put("source", source);
		} catch (JsonException e) {
			e.printStackTrace();
		}
		return obj;
	}
	
	@Override
	public boolean equals(Object o) {
		boolean b = false;
		if(o==null ) return b;
		if(o instanceof BookDownloadTask ){
			BookDownloadTask t = (BookDownloadTask) o;
			// Both the uniqueId and the file path must match, and the paths are compared ignoring
			// case.
			if(uniqueId == t.uniqueId && filePath.equalsIgnoreCase(t.filePath)){
				b = true;
			}
		}
		return b;
	}
}
