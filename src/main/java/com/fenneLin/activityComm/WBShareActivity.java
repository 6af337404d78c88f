/*
 * Shares text, a link or an image to Weibo and handles the SDK's replies, finishing itself once a
 * response arrives. When started with the SDK's request action it only hands the intent to
 * shareApi; otherwise the "type" extra chooses an authorization run or a share run. A share run
 * may shorten the "url" extra through BookStoreManager, builds the message from intent extras, may
 * download a thumbnail through HttpManager (its completion arrives in onComplete as task 202) and
 * ends in sendRequest. Outcomes go to ShareManager and to the static sharing flag from the
 * response callback a(...).
 */
package com.fenneLin.activityComm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.bookstore.BookStoreManager;
import com.fenneLin.http.HttpManager;
import com.fenneLin.http.HttpMethod;
import com.fenneLin.http.HttpRequest;
import com.fenneLin.http.HttpResultListener;
import com.fenneLin.misc.ShareManager;
import com.fenneLin.theme.AppLog;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.theme.DeviceEnvironment;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.auth.AuthInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;

import common.util.text.strings.StringUtils2;

public class WBShareActivity extends BaseActivity implements HttpResultListener,com.sina.weibo.sdk.api.a.e {
	private com.sina.weibo.sdk.api.a.f shareApi = null;
	private com.sina.weibo.sdk.auth.a.g authHandler = null;
	private AuthInfo authInfo;
	com.sina.weibo.sdk.auth.b_2 accessToken;
	
	int requestType; // 0:分享 1:授权
	String pendingTitle = null;
	/**
	 * One fixed file is reused by every download, so each thumbnail overwrites the last one, and
	 * onComplete decodes it from this same path.
	 */
	final String thumbPath = DeviceEnvironment.externalPath+"/.iBook_tmp123/wb_share.jpg"; 
	
    /**
     * Static, so the value outlives a single instance; the cancel branch of a(...) reads it to
     * choose between reporting now and posting pollTask.
     */
    public static boolean sharing = false;
    
    /**
     * Posted 3200 ms after a cancel arrives while sharing is false, and removed when a cancel
     * finds sharing true.
     */
    Runnable pollTask = new WBShareCancelRunnable(this);
    
    private static TextObject buildTextObject(String content) {
        TextObject textObject = new TextObject();
        textObject.g = content;
        return textObject;
    }
    
	/**
	 * If compression throws, the object is still returned without its g bytes, so callers always
	 * get a non-null result.
	 */
	private static ImageObject buildImageObject(Bitmap bitmap){
		ImageObject imageObject = new ImageObject();
		ByteArrayOutputStream thumbBaos = null;
		try {
			thumbBaos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 85,thumbBaos);// 压缩为jpg
			imageObject.g = thumbBaos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			com.sina.weibo.sdk.d.i.c("Weibo.ImageObject", "put thumb failed");
		} finally {
			if (thumbBaos != null) {
				try {
					thumbBaos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return imageObject;
	}   
	
	private com.sina.weibo.sdk.net.h requestListener = new WeiboRequestListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppLog.debug(">>>>>>>>>>>>>>WBShareActivity onCreate");
		String action = getIntent().getAction();
		// Replies coming back from the Weibo app carry this action and are only forwarded to
		// shareApi; no type extra is read here, so authHandler stays null.
		if ("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY".equalsIgnoreCase(action)) { // 微博发来的请求
		    shareApi = com.sina.weibo.sdk.api.a.l.a(this, "YOUR_WEIBO_APP_KEY");
		    shareApi.b();
		    shareApi.a(getIntent(), this);
		} else {
			requestType = getIntent().getIntExtra("type", 0);
		    setSharing(false);
		    if (1 == requestType) { // 授权
		    	String appKey = getIntent().getStringExtra("appid");
		    	String scope = getIntent().getStringExtra("scope");
		    	if(appKey.equalsIgnoreCase("YOUR_WEIBO_APP_KEY"))
		    		com.sina.weibo.sdk.auth.a.a_2.b(this);
		    	
		    	authInfo = new AuthInfo(this, appKey, "https://api.weibo.com/oauth2/default.html",scope);
		    	authHandler = new com.sina.weibo.sdk.auth.a.g(this, authInfo);
		    	authHandler.a(new WBShareAuthListener(this));
		    } if(requestType == 0) { // 分享
		    	shareApi = com.sina.weibo.sdk.api.a.l.a(this, "YOUR_WEIBO_APP_KEY");
		    	shareApi.b();
		    	authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html","email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
		    	authHandler = new com.sina.weibo.sdk.auth.a.g(this, authInfo);
		    	
		    	// Only a fresh launch starts auth or sharing; on recreation with saved state
		    	// nothing is started here.
		    	if (null == savedInstanceState) {
		    		accessToken = com.sina.weibo.sdk.auth.a.a_2.a(this);
		    		if (!accessToken.a()) // 若没有authed 则发起auth
		    			authHandler.a(new WBShareAuthListener(this));
		    		else
		    			fetchUrlAndShare();
		    	} else if (null == savedInstanceState) {
		    		shareApi.a(getIntent(), this);
		    	}
		    }
		}
        // Default result; only a success response in a(...) replaces it with RESULT_OK.
        setResult(Activity.RESULT_CANCELED);

    }
    
    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        shareApi.a(newIntent, this);
        AppLog.debug(">>>>>>>>>>>>>>WBShareActivity onNewIntent");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (authHandler != null) {
            authHandler.a( requestCode, resultCode, data);
        }
    }
    
    void setSharing(boolean isSharing) {
    	synchronized (this) {
    		sharing = isSharing;
		}
    }
    
    private void sendRequest(com.sina.weibo.sdk.api.e message) {
        com.sina.weibo.sdk.api.a.i request = new com.sina.weibo.sdk.api.a.i();
        request.a = String.valueOf(System.currentTimeMillis());
        request.c = message;
        AuthInfo authInfo = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html","email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        com.sina.weibo.sdk.auth.b_2 token = com.sina.weibo.sdk.auth.a.a_2.a(getApplicationContext());
        // A missing stored token is passed on as an empty string rather than null.
        String _token = token != null ? token.c() : "";
        shareApi.a(this, request, authInfo, _token, new SsoAuthCallback(this));
    }

	@Override
	public void onComplete(int taskId, int result, Object obj,Object data) {
		// Task 202 is the thumbnail download from shareFromIntent, whose data is the message being
		// built; if the file cannot be decoded, the message is still sent with text only.
		if(taskId == 202){ // 缩略图下载完成
			com.sina.weibo.sdk.api.e message = (com.sina.weibo.sdk.api.e)data;
			Bitmap b = AppUtils.decodeSampledFile(new File(thumbPath));
			if(b != null)
				message.b = buildImageObject(b);
			sendRequest(message);
		}
	}
	@Override
	public void onUpdate(int taskId, int arg1, int arg2, Object obj) {}

	/**
	 * With a non-empty url extra, sharing continues later in ShortUrlCallback, which also gets the
	 * original url; otherwise it proceeds at once with no short URL.
	 */
	final void fetchUrlAndShare() {
		String url = getIntent().getStringExtra("url");
		if(StringUtils2.isNotEmpty(url)){
			BookStoreManager.getInstance().requestShortUrl(URLEncoder.encode(url), new ShortUrlCallback(this, url));
		}
		else
			shareFromIntent(null);
	}
	/**
	 * Falls back to the intent's url when shorturl is null or empty; if neither istext nor
	 * iswebpage is set, the message is sent with no text or image.
	 */
	void shareFromIntent(String shorturl) {
		boolean istext = getIntent().getBooleanExtra("istext", false);
		boolean iswebpage = getIntent().getBooleanExtra("iswebpage", false);
		String url;
		if(!StringUtils2.isEmpty(shorturl))
			url = shorturl;
		else
			url = getIntent().getStringExtra("url");
		com.sina.weibo.sdk.api.e message = new com.sina.weibo.sdk.api.e();
		if(istext){
			String content =  getIntent().getStringExtra("wbcontent");
			if(StringUtils2.isNotEmpty(url))
				content=String.format(content,url);
			message.a = buildTextObject(content);
		}else if(iswebpage){
			String desc = getIntent().getStringExtra("desc");
			int maxnum = shareApi.a()?2000:140;
			// Trims desc so that desc plus url fits maxnum: with 140 and a 20-character url, a
			// 150-character desc becomes its first 117 characters plus "...", 120 in all, and
			// appending the url gives 140. Math.max keeps the cut index from going negative when
			// the url alone exceeds the budget.
			if(StringUtils2.isNotEmpty(desc) && desc.length() > maxnum - url.length())
				desc = desc.substring(0, Math.max(0, maxnum - url.length() - 3))+"...";
			desc+=url;
			message.a = buildTextObject(desc);
			
			if(getIntent().hasExtra("imageUrl")){//这个会自己从远程下载的
				String imgUrl = getIntent().getStringExtra("imageUrl");
				// The message travels with the download as its data, so this path returns early
				// and sendRequest runs from onComplete instead.
				HttpRequest httpRequest = new HttpRequest(202,imgUrl,HttpMethod.METHOD_GET,this,message);
				httpRequest.setSavePath(thumbPath);
				HttpManager.getInstance().submit(httpRequest);
				return ;
			}
			Bitmap thumb = getIntent().getParcelableExtra("thumb");
			if(thumb != null){
				message.b = buildImageObject(thumb);
			}
		}
		sendRequest(message);

	}
	
	@Override
	public final void a(com.sina.weibo.sdk.api.a.c_2 baseResp) {
		AppLog.debug(">>>>>>>>>>>>>>WBShareActivity onResponse");
	    switch (baseResp.b) {
		    case 0: // 成功
		    	Toast.makeText(this, "微博分享成功",Toast.LENGTH_SHORT).show();
		    	ShareManager.getInstance().onShareSucceeded();
		    	setResult(Activity.RESULT_OK);
		    	setSharing(true);
		        break;
		    case 1: // 取消
		        // A cancel while sharing is already true reports it at once and drops any pending
		        // pollTask; otherwise reporting is left to pollTask.
		        if(sharing){
		        	ShareManager.getInstance().onShareCanceled();
		        	getWindow().getDecorView().removeCallbacks(pollTask);
		        	setSharing(true);
		        }else
		        	getWindow().getDecorView().postDelayed(pollTask, 3200);

		        break;
		    case 2: // 失败
		    	Toast.makeText(this, "微博分享失败",Toast.LENGTH_SHORT).show();
		    	setSharing(true);
		        break;
	    }
	    finish();
	}
	
}
