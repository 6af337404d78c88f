/*
 * Turns download status messages into progress updates, dialogs and screen changes for a
 * BatchDownloadTask, which passes this handler to ChapterDownloader (downloadType 1) or
 * HttpClientManager (downloadType 3) as their callback. Every message first makes sure the task
 * has a progress dialog. If no TextReader instance exists, it then closes the dialog and stops
 * downloads instead of showing anything. Progress (what 1) updates the dialog text and is relayed
 * to the task's uiHandler as 61003, while ends and failures close the dialog and relay 61002.
 * Codes -2 and -3 show a toast and re-post -10001 or -10000 to this handler two seconds later, and
 * those branches open login or charge screens.
 */
package com.fenneLin.batchdownload;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityComm.CmccOrderConfirmActivity;
import com.fenneLin.activityComm.Cmcc_Login;
import com.fenneLin.activityComm.DownloadProgressDialog;
import com.fenneLin.activityComm.TextReader;
import com.fenneLin.baidupcs.FileSynHelper;
import com.fenneLin.dialog.DialogBuilder;
import com.fenneLin.dialog.SlideDialog;
import com.fenneLin.http.ChapterDownloader;
import com.fenneLin.http.HttpClientManager;
import com.fenneLin.theme.AppLog;
import com.fenneLin.theme.AppUtils;
import com.fenneLin.views.AlignedTextView;

import java.util.List;

/**
 * The no-argument Handler constructor binds it to the looper of the creating thread, so every
 * branch, the delayed re-posts included, runs on that thread.
 */
final class BatchDownloadHandler extends Handler {

	final BatchDownloadTask task;

	BatchDownloadHandler(BatchDownloadTask task) {
		super();
		this.task = task;
	}

	@Override
	public final void handleMessage(Message msg) {
		BatchDownloadTask page = task;
		// The dialog is created lazily on any message, and since dismissProgress sets the field to
		// null, a message arriving after a close opens a new dialog and sends 61001 again.
		if (page.progressDialog == null) {
			DownloadProgressDialog.autoShow = true;
			page.progressDialog = DownloadProgressDialog.create(page.context);
			if (page.uiHandler != null) {
				page.uiHandler.removeMessages(61001);
				Message ui_msg = new Message();
				ui_msg.what = 61001;
				page.uiHandler.sendMessage(ui_msg);
			}
		}

		if (TextReader.getInstance() == null) {
			AppLog.log("批量下载提示框关闭");
			page.dismissProgress();
			// Only a progress message (what 1) leaves the downloaders running when the reader is
			// gone; any other code stops every download of the task's type.
			if (msg.what != 1) {
				if (page.downloadType == 1) {
					ChapterDownloader.getInstance();
					ChapterDownloader.stopAll();
				} else {
					HttpClientManager.getInstance();
					HttpClientManager.stopAll();
				}
			}
			if (page.uiHandler != null) {
				page.uiHandler.removeMessages(61002);
				Message ui_msg = new Message();
				ui_msg.what = 61002;
				page.uiHandler.sendMessage(ui_msg);
			}
			return;
		}

		if (page.downloadType == 1) {
			if (msg.what == 1) {
				// arg1 and arg2 are shown as done/total, e.g. 3 and 20 give 章节批量下载中：3/20, and are
				// copied unchanged into the 61003 message.
				page.progressDialog.updateText("章节批量下载中：" + msg.arg1 + "/" + msg.arg2);
				if (page.uiHandler != null) {
					page.uiHandler.removeMessages(61003);
					Message ui_msg = new Message();
					ui_msg.what = 61003;
					ui_msg.arg1 = msg.arg1;
					ui_msg.arg2 = msg.arg2;
					page.uiHandler.sendMessage(ui_msg);
				}
			} else if (msg.what < 0 && msg.what > -10000) {
				if (msg.what == -2) {
					Toast.makeText(page.context, "请先登录", Toast.LENGTH_SHORT).show();
					// msg.obj travels with the re-post so the -10001 branch still has the url it
					// hands to the login screen; the two-second delay lets the toast show first.
					sendMessageDelayed(obtainMessage(-10001, msg.obj), 2000);
				} else if (msg.what == -3) {
					Toast.makeText(page.context, "余额不足，请先充值", Toast.LENGTH_SHORT).show();
					sendMessageDelayed(obtainMessage(-10000, msg.obj), 2000);
				} else {
					// Any other negative code counts as a failure: close the dialog and report
					// 61002.
					page.dismissProgress();
					if (page.uiHandler != null) {
						page.uiHandler.removeMessages(61002);
						Message ui_msg = new Message();
						ui_msg.what = 61002;
						page.uiHandler.sendMessage(ui_msg);
					}
				}
			} else if (msg.what == 2) {
				page.dismissProgress();
				if (page.uiHandler != null) {
					page.uiHandler.removeMessages(61002);
					Message ui_msg = new Message();
					ui_msg.what = 61002;
					page.uiHandler.sendMessage(ui_msg);
				}

				// For what 2 msg.obj is a url string; the order screen is started for result with
				// request code 209, while the login screen below uses 208.
				Intent intent = new Intent(TextReader.getInstance(), CmccOrderConfirmActivity.class);
				intent.putExtra("url", (String) msg.obj);
				intent.putExtra("batch", true);
				TextReader.getInstance().startActivityForResult(intent, 209);
			} else if (msg.what == -10000) {
				page.dismissProgress();
				if (page.uiHandler != null) {
					page.uiHandler.removeMessages(61002);
					Message ui_msg = new Message();
					ui_msg.what = 61002;
					page.uiHandler.sendMessage(ui_msg);
				}

				if (TextReader.getInstance() == null) {
					ChapterDownloader.getInstance();
					ChapterDownloader.stopAll();
				} else {
					BatchDownloadTask cmccCbatchDownloader = page;
					// msg.obj here is the List forwarded by the -3 re-post: item 0 is the tip text
					// and item 1 the account text shown after 您好，.
					List<String> cmccResultList = (List) msg.obj;
					String tip = cmccResultList.get(0);
					String cbookmcnumer = cmccResultList.get(1);
					if (TextReader.getInstance() != null) {
						// PrepareChargeListener opens the charge screen only when this dialog
						// reports result 0.
						SlideDialog sd = DialogBuilder.showBottomLayout(TextReader.getInstance(), R.layout.cmcc_dialog_chargeconfirm, true)
								.setButtons("去充值", "取消", new String[0]).setConfirmPadding(-1, -2302756).applyDim().setCallback(new PrepareChargeListener(cmccCbatchDownloader)).getDialog();
						TextView tv_cbookmccnumber = (TextView) sd.findViewById(R.id.account_tv);
						tv_cbookmccnumber.setTextColor(AppUtils.getColorSafe(R.color.popdlg_color_fucus));
						tv_cbookmccnumber.setText("您好，" + cbookmcnumer);
						TextView tv_tip = (AlignedTextView) sd.findViewById(R.id.tip_tv);
						((AlignedTextView)tv_tip).setAlignedText(tip);
						TextView tv_exttip = (TextView) sd.findViewById(R.id.exttip_tv);
						tv_exttip.setVisibility(View.GONE);
					}
				}
			} else if (msg.what == -10001) {
				page.dismissProgress();
				if (page.uiHandler != null) {
					page.uiHandler.removeMessages(61002);
					Message ui_msg = new Message();
					ui_msg.what = 61002;
					page.uiHandler.sendMessage(ui_msg);
				}

				if (TextReader.getInstance() == null) {
					ChapterDownloader.getInstance();
					ChapterDownloader.stopAll();
				} else {
					Intent cmccLoginIntent = new Intent(TextReader.getInstance(), Cmcc_Login.class);
					cmccLoginIntent.putExtra("url", (String) msg.obj);
					cmccLoginIntent.putExtra("batch", true);
					TextReader.getInstance().startActivityForResult(cmccLoginIntent, 208);

				}
			}
		} else if (page.downloadType == 3) {
			if (msg.what == 1) {
				page.progressDialog.updateText("章节批量下载中：" + msg.arg1 + "/" + msg.arg2);
				if (page.uiHandler != null) {
					page.uiHandler.removeMessages(61003);
					Message ui_msg = new Message();
					ui_msg.what = 61003;
					ui_msg.arg1 = msg.arg1;
					ui_msg.arg2 = msg.arg2;
					page.uiHandler.sendMessage(ui_msg);
				}
			} else if (msg.what < 0 && msg.what > -10000) {
				if (msg.what == -2) {
					Toast.makeText(page.context, "请先登录", Toast.LENGTH_SHORT).show();
					// Unlike type 1, these re-posts carry no obj, since the type 3 -10000 and
					// -10001 branches don't read it.
					sendEmptyMessageDelayed(-10001, 2000);
				} else if (msg.what == -3) {
					Toast.makeText(page.context, "余额不足，请先充值", Toast.LENGTH_SHORT).show();
					sendEmptyMessageDelayed(-10000, 2000);
				} else {
					page.dismissProgress();
					if (page.uiHandler != null) {
						page.uiHandler.removeMessages(61002);
						Message ui_msg = new Message();
						ui_msg.what = 61002;
						page.uiHandler.sendMessage(ui_msg);
					}
				}
			} else if (msg.what == 2) {
				BatchDownloadTask cbatchDownloader = page;
				// For what 2 msg.obj is a List of four strings: tip, account text (kept by
				// OrderConfirmListener), confirm-button label and the message set on account_tv.
				List<String> resultList = (List) msg.obj;
				String tip = resultList.get(0);
				String cbookmcnumer = resultList.get(1);
				String opedata = resultList.get(2);
				String message = resultList.get(3);

				if (TextReader.getInstance() == null) {
					// With no reader to ask, the pending order is declined with
					// confirmOrder(false, null).
					HttpClientManager.getInstance().confirmOrder(false, null);
				} else {
					// The dialog is not cancelable, so the order waits on a button and
					// OrderConfirmListener either confirms it or cancels the task.
					SlideDialog sd = DialogBuilder.showBottomLayout(TextReader.getInstance(), R.layout.cmcc_dialog_orderconfirm, true)
							.setButtons(opedata, "取消", new String[0]).setConfirmPadding(-1, -2302756).applyDim().setDialogCancelable(false).setCallback(new OrderConfirmListener(cbatchDownloader, cbookmcnumer)).getDialog();
					TextView tv_cbookmccnumber = (TextView) sd.findViewById(R.id.account_tv);
					tv_cbookmccnumber.setTextColor(AppUtils.getColorSafe(R.color.popdlg_color_fucus));
					tv_cbookmccnumber.setText(message);
					TextView tv_tip = (AlignedTextView) sd.findViewById(R.id.tip_tv);
					((AlignedTextView)tv_tip).setAlignedText(tip);
					TextView tv_exttip = (TextView) sd.findViewById(R.id.exttip_tv);
					tv_exttip.setVisibility(View.GONE);
				}
			} else if (msg.what == -10000) {
				page.dismissProgress();
				if (page.uiHandler != null) {
					page.uiHandler.removeMessages(61002);
					Message ui_msg = new Message();
					ui_msg.what = 61002;
					page.uiHandler.sendMessage(ui_msg);
				}

				if (TextReader.getInstance() == null) {
					HttpClientManager.getInstance();
					HttpClientManager.stopAll();
				} else {
					// Type 3 sends the user to the sign page rather than a charge dialog, and its
					// login goes through FileSynHelper below.
					AppUtils.openSignPage();
				}
			} else if (msg.what == -10001) {
				page.dismissProgress();
				if (page.uiHandler != null) {
					page.uiHandler.removeMessages(61002);
					Message ui_msg = new Message();
					ui_msg.what = 61002;
					page.uiHandler.sendMessage(ui_msg);
				}

				if (TextReader.getInstance() == null) {
					HttpClientManager.getInstance();
					HttpClientManager.stopAll();
				} else {
					FileSynHelper.getInstance().login(page.context, "all");
				}
			}
		}

	}
}
