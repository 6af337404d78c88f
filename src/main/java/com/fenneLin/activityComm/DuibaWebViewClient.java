/*
 * Decides how each link in a DuibaWebFragment's page is handled. Dial links open the dialer, and
 * non-web schemes go back to the WebView. Web links carrying special paths or keywords share
 * content, trigger a login reload, open a new page or close pages on the fragment stack. Links
 * that none of these consume are loaded in the same WebView. It also hides the fragment's empty
 * view once any page finishes loading.
 */
package com.fenneLin.activityComm;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.fenneLin.views.BaseWebViewClient;

import common.util.text.strings.StringUtils2;

final class DuibaWebViewClient extends BaseWebViewClient {
    final DuibaWebFragment fragment;

    DuibaWebViewClient(DuibaWebFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onPageFinished(WebView webview, String url) {
        // Any finished page hides the empty view the fragment shows while loading.
        this.fragment.emptyView.setVisibility(View.GONE);
        super.onPageFinished(webview, url);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // A link equal to the fragment's current URL skips all checks and is loaded in place.
        if (!this.fragment.url.equals(url)) {
            if (url.startsWith("tel:")) {
                this.fragment.startActivity(new Intent("android.intent.action.DIAL", uri));
                return true;
            } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
                return false;
            } else {
                // The content query value is split on | into title, content, link and description.
                // Anything other than exactly four parts is ignored, yet the link is still
                // consumed.
                if ("/client/dbshare".equals(uri.getPath())) {
                    String content = uri.getQueryParameter("content");
                    if (this.fragment.reloadCallback != null && content != null) {
                        // content holds title|content|link|desc
                        String[] parts = content.split("\\|");
                        if (parts.length == 4) {
                            String title = parts[0];
                            String shareContent = parts[1];
                            String link = parts[2];
                            String desc = parts[3];
                            this.fragment.shareTitle = title;
                            this.fragment.shareContent = shareContent;
                            this.fragment.shareDesc = desc;
                            this.fragment.shareLink = link;
                            // A description of "null" falls back to the link, e.g. "T|C|L|null"
                            // stores L as the description.
                            if (StringUtils2.isEmpty(desc) || desc.equalsIgnoreCase("null")) {
                                this.fragment.shareDesc = this.fragment.shareLink;
                            }
                            if (this.fragment.shareCallback != null) {
                                this.fragment.shareCallback.onShareReady();
                            }
                        }
                    }
                    return true;
                } else if ("/client/dblogin".equals(uri.getPath())) {
                    if (this.fragment.reloadCallback != null) {
                        // Posted to the web view's queue rather than run inside this callback.
                        this.fragment.webView.post(new ReloadWebViewRunnable(this.fragment));
                    }
                    return true;
                } else {
                    // The keyword checks go from most to least specific because contains matches
                    // substrings. A dbbackrootrefresh link also contains dbbackroot and dbback, so
                    // reordering the checks would take the wrong branch.
                    if (url.contains("dbnewopen")) {
                        // Opens the link in a new ShoppingMallWebView with the keyword replaced by
                        // none. The child can later answer with result code 100 and a url through
                        // a dbbackrefresh link, which the fragment's onActivityResult loads.
                        Intent newopen = new Intent();
                        newopen.setClass(this.fragment.activity, ShoppingMallWebView.class);
                        newopen.putExtra("url", url.replace("dbnewopen", "none"));
                        this.fragment.startActivityForResult(newopen, 100);
                        return true;
                    } else if (url.contains("dbbackrefresh")) {
                        // Passes the link, with its keyword replaced, back to the page below as
                        // result 100 and closes this one.
                        Intent i = new Intent();
                        String iurl = url.replace("dbbackrefresh", "none");
                        i.putExtra("url", iurl);
                        this.fragment.activity.setResult(100, i);
                        DuibaWebFragment.finishPage(this.fragment);
                        return true;
                    } else if (url.contains("dbbackrootrefresh")) {
                        url.replace("dbbackrootrefresh", "none");
                        // With only this fragment open, it just closes. Otherwise the root at
                        // index 0 is flagged to reload its intent URL on resume, and all pages
                        // above it are closed.
                        if (DuibaWebFragment.fragmentStack.size() == 1) {
                            DuibaWebFragment.finishPage(this.fragment);
                        } else {
                            DuibaWebFragment.fragmentStack.get(0).needReloadRoot = Boolean.valueOf(true);
                            DuibaWebFragment.finishAllButRoot();
                        }
                        return true;
                    } else if (url.contains("dbbackroot")) {
                        url.replace("dbbackroot", "none");
                        // Same as the branch above, but without flagging the root for reload.
                        if (DuibaWebFragment.fragmentStack.size() == 1) {
                            DuibaWebFragment.finishPage(this.fragment);
                        } else {
                            DuibaWebFragment.finishAllButRoot();
                        }
                        return true;
                    } else if (url.contains("dbback")) {
                        url.replace("dbback", "none");
                        // Closes only this page.
                        DuibaWebFragment.finishPage(this.fragment);
                        return true;
                    } else if (url.endsWith(".apk") || url.contains(".apk?")) {
                        this.fragment.startActivity(new Intent("android.intent.action.VIEW", uri));
                        return true;
                    } else if (url.contains("autologin") && DuibaWebFragment.fragmentStack.size() > 1) {
                        this.fragment.markOthersForRefresh();
                    }
                }
            }
        }
        // Every link not consumed above, including the current URL, loads in this WebView.
        view.loadUrl(url);
        return true;
    }
}
