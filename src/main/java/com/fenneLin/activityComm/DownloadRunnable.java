/*
 * Downloads one DownloadTask on a worker thread and reports the outcome to the service handler.
 * downloadFile writes into a sibling .tmp file and, for a resumable task, continues from its
 * length with a Range header. It follows 301 and 302 redirects itself, shows progress on the
 * task's notification, and renames the .tmp over the target path when done. run turns the result,
 * or any exception, into message 0 or 1 for DownloadHandler.
 */
package com.fenneLin.activityComm;

import android.app.NotificationManager;
import android.os.Message;

import common.util.text.strings.StringUtils2;

import com.fenneLin.misc.ConnectionHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.NumberFormat;
import java.util.zip.GZIPInputStream;

final class DownloadRunnable implements Runnable {
	Message message;
	DownloadTask task;
	final DownloadService service;

	public DownloadRunnable(DownloadService service,DownloadTask task_) {
		this.service = service;
		// The message is obtained up front and sent exactly once, by run.
		message = service.handler.obtainMessage();
		task = task_;
	}

	private boolean downloadFile() throws Exception {
		FileOutputStream outputStream = null;
		File tmpFile = new File(task.filePath + ".tmp");
		long alreadyDownloaded = 0;
		// A missing .tmp is created along with its folders. An existing one is kept for resuming
		// only when task.resumable is set; otherwise it is recreated empty.
		if(!tmpFile.exists()){
			tmpFile.getParentFile().mkdirs();
			tmpFile.createNewFile();
		}else{
			if(task.resumable){
				alreadyDownloaded = tmpFile.length();
			}else{
				tmpFile.delete();
				tmpFile.createNewFile();
			}
		}
		HttpURLConnection conn =  null; 
		InputStream is = null;
		boolean result=false;
		String loadurl = task.url;			
		try {
			// The loop repeats only to follow redirects: each pass opens a new connection to
			// loadurl, and every other outcome returns or throws.
			while (true) {
				URL url = new URL(loadurl);
				conn =  (HttpURLConnection)url.openConnection();
			    // Any redirect the connection does not follow by itself is still caught by the 301
			    // and 302 check below.
			    conn.setInstanceFollowRedirects(true);
			    conn.setRequestProperty("User-Agent",service.userAgent);
				conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
				if (alreadyDownloaded > 0) { // 断点续传
					conn.setRequestProperty("RANGE",
					        "bytes=" + alreadyDownloaded + "-");
				}
				ConnectionHelper.prepare(loadurl, conn);
			    conn.setConnectTimeout(10000);
			    conn.setReadTimeout(20000);
			    int iCode = conn.getResponseCode();		    
			    long count = conn.getContentLength();
			    String contenttype = conn.getHeaderField("Content-Encoding");	
				// A 416 on a resumed request is taken to mean the .tmp already holds the whole
				// file, so it is moved into place without reading a body.
				if (iCode == 416 && alreadyDownloaded > 0) { // 断点续传已下载完成
					File srcfile = new File(task.filePath);
					srcfile.delete();
					tmpFile.renameTo(srcfile);
					return true;
				}
				if(iCode == HttpURLConnection.HTTP_MOVED_PERM
						||iCode == HttpURLConnection.HTTP_MOVED_TEMP) {
					loadurl = conn.getHeaderField("Location");
					// A redirect without a Location header fails the download.
					if(StringUtils2.isEmpty(loadurl))throw new Exception("fail!");
					continue;
				}
				if(iCode != HttpURLConnection.HTTP_OK && iCode != HttpURLConnection.HTTP_PARTIAL){
					throw new Exception("fail!");
				}
				// A plain 200 means the server ignored the Range header. The offset is dropped, so
				// the .tmp is opened for overwrite instead of append.
				if(iCode == HttpURLConnection.HTTP_OK){
					alreadyDownloaded = 0;
				}
			    // With a known length, Content-Length covers only the bytes still to come, so the
			    // running total and the expected count are both shifted by what is already on
			    // disk. E.g. 1000 bytes kept and a 206 of 3000 gives total 1000 and count 4000.
			    if (count > 0 ) {
			    	long total = 0 + alreadyDownloaded;
			    	count += alreadyDownloaded;
			    	// The response is unzipped when Content-Encoding mentions gzip.
			    	if(StringUtils2.isNotEmpty(contenttype)&&contenttype.toLowerCase().contains("gzip")){
			    		is = new GZIPInputStream(conn.getInputStream());
			    	}else
			    		is = conn.getInputStream();
					outputStream = new FileOutputStream(tmpFile,alreadyDownloaded>0);
					byte[] buf = new byte[4096];
					int numread = 0;
					int lastp = 0;
					while ((numread = is.read(buf)) > 0) {
						outputStream.write(buf, 0, numread);
						total += numread;
						int percent = (int)(total * 100f / count);
						// The first chunk always notifies and sets lastp to 5. Later chunks notify
						// only when percent exceeds lastp + 5, each time adding 5, so notices
						// appear near 0, 11, 16, 21 percent and so on.
						if(lastp == 0 || percent - 5 > lastp){//进度每增加5%更新一次
							lastp += 5;
							task.notificationBuilder.setContentTitle(task.title);
							task.notificationBuilder.setContentText("正在下载: " + percent + "%");
							task.notificationBuilder.setContentIntent(service.contentIntent);
							NotificationManager manager = service.notificationManager;
							manager.notify(task.notificationId, task.notificationBuilder.build());
						}
					}
					// A short read returns false and leaves the partial .tmp on disk.
					if (count <= 0 || total < count) { // 意外中断
						result = false;
					}
					else {
						result = true;
						File srcfile = new File(task.filePath);
						srcfile.delete();
						tmpFile.renameTo(srcfile);
					}
					return result;
			    }
			    else {
			    	// With no known length, progress is shown as a size with exactly two decimals,
			    	// and the stream is read to its end and always treated as complete.
			    	NumberFormat nf = NumberFormat.getInstance();
			    	nf.setMaximumFractionDigits(2);
			    	nf.setMinimumFractionDigits(2);
			    	if(StringUtils2.isNotEmpty(contenttype)&&contenttype.toLowerCase().contains("gzip")){
			    		is = new GZIPInputStream(conn.getInputStream());
			    	}else
			    		is = conn.getInputStream();
					outputStream = new FileOutputStream(tmpFile,alreadyDownloaded>0);
					byte[] buf = new byte[4096];
					long total = 0;
					int numread = 0;
					int lastp = 0;
					while ((numread = is.read(buf)) > 0) {
						outputStream.write(buf, 0, numread);
						total += numread;
						// The first chunk notifies and sets lastp to 1. After that, a notice
						// follows each time total passes lastp × 200 KB, i.e. above 204800 bytes,
						// then 409600, and so on.
						if(lastp == 0 || total > lastp*200*1024){//每下载200K更新一次。
							lastp++;
							String szinfo;
					    	// Above 1048576 bytes the size shows in MB, above 1024 in KB,
					    	// otherwise in bytes. E.g. 1572864 bytes shows as 1.50MB in the
					    	// default locale's number format.
					    	if(total > 1024*1024){
					    		szinfo = nf.format(total/1024f/1024f) + "MB";
					    	}else if(total > 1024){
					    		szinfo = nf.format(total/1024f) + "KB";
					    	}else
					    		szinfo = total + "B";
							task.notificationBuilder.setContentTitle(task.title);
							task.notificationBuilder.setContentText("正在下载: " + szinfo);
					    	task.notificationBuilder.setContentIntent(service.contentIntent);
							NotificationManager manager = service.notificationManager;
							manager.notify(task.notificationId, task.notificationBuilder.build());
						}
					}
					File srcfile = new File(task.filePath);
					srcfile.delete();
					tmpFile.renameTo(srcfile);
					return true;
			    }
			}
		} finally {
			// The connection and streams are released on every path, including the early 416
			// return and thrown exceptions.
			if (conn != null) {
				conn.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (outputStream != null) {
				outputStream.close();
			}
		}
	}

	@Override
	public void run() {
		// Any exception, such as a bad response code or a missing redirect target, is reported the
		// same way as an incomplete download.
		try {
			if (downloadFile()) {
				message.what = 0;
				message.obj = task;
				service.handler.sendMessage(message);
			} else {
				message.what = 1;
				message.obj = task;
				service.handler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			message.what = 1;
			message.obj = task;
			service.handler.sendMessage(message);
		}
	}
}
