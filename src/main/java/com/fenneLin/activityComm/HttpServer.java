/*
 * Runs an upload server for as long as this activity lives. onCreate binds a ServerSocket and
 * passes it, with the download folder and an HttpServerHandler, to a background HttpServerThread.
 * Each stored file comes back through that handler to handleResponse, which shelves it and lists
 * it. The handler reaches the activity only through a WeakReference. serverSocket also serves as
 * the state flag: it is null after a failed bind or after closeServer, and showAddress then shows
 * the failure text instead of an address.
 */
package com.fenneLin.activityComm;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.aerfa.reader.R;
import com.fenneLin.activityManager.BaseActivity;
import com.fenneLin.application.MyApplication;
import com.fenneLin.config.Config;
import com.fenneLin.http.HttpResponse;
import com.fenneLin.theme.DeviceEnvironment;
import com.fenneLin.theme.SkinManager;
import com.fenneLin.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

/**
 * Wi-Fi transfer: while this screen is open, an HTTP server on the port of the setting
 * wifi_transfer_port (default 8866; 0 lets the system pick one) takes book files posted from a
 * browser on the same network (HttpServerThread). A received file is stored in the download folder
 * (syspref_downloadpath) and put on the shelf. The address to open is shown on the screen: the
 * device's Wi-Fi address, or 127.0.0.1 without Wi-Fi.
 */
public class HttpServer extends BaseActivity implements View.OnClickListener {
	static final int DEFAULT_PORT = 8866;

	private HttpServerHandler handler;
	private HttpServerReceiver receiver;
	private ServerSocket serverSocket;
	private ImageView backButton;
	private TextView addressView;
	private TextView stateView;
	/**
	 * Names of received files, newest first. The list backs receivedAdapter, so every change must
	 * be followed by notifyDataSetChanged.
	 */
	private final List<String> received = new ArrayList<String>();
	private ArrayAdapter<String> receivedAdapter;

	/** The network changed: the address is shown again. */
	static void onNetworkChanged(HttpServer server) {
		server.showAddress();
	}

	/** Folder the received files are stored in (the app's own files while no storage card is in). */
	static String uploadFolder() {
		// A custom syspref_downloadpath wins. Otherwise the folder sits under the external path
		// or, without one, under the app's internal files. A missing trailing slash is added, so
		// "/sdcard/books" becomes "/sdcard/books/".
		String base = DeviceEnvironment.externalPath != null ? DeviceEnvironment.externalPath
				: MyApplication.getInstance().getFilesDir().getAbsolutePath();
		String dir = Config.GetString("syspref_downloadpath", base + "/iBook/downbooks/");
		return dir.endsWith("/") ? dir : dir + "/";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_transfer);
		((TextView) findViewById(R.id.headtitle)).setText("Wi-Fi传书");
		backButton = (ImageView) findViewById(R.id.toolbar_left_btn);
		backButton.setOnClickListener(this);
		findViewById(R.id.toolbar_right_btn).setVisibility(View.INVISIBLE);
		addressView = (TextView) findViewById(R.id.wifi_address_tv);
		stateView = (TextView) findViewById(R.id.wifi_state_tv);
		receivedAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, received);
		((ListView) findViewById(R.id.wifi_received_lv)).setAdapter(receivedAdapter);

		handler = new HttpServerHandler((byte) 0);
		handler.serverRef = new WeakReference<HttpServer>(this);
		try {
			serverSocket = new ServerSocket();
			// Address reuse only takes effect when set before bind. It lets the screen bind the
			// same port again right after a previous instance closed it.
			serverSocket.setReuseAddress(true);
			serverSocket.bind(new InetSocketAddress(Config.GetInt("wifi_transfer_port", DEFAULT_PORT)));
			// The folder is read once here, so a change of the download path applies from the next
			// opening of the screen.
			new Thread(new HttpServerThread(serverSocket, handler, uploadFolder()), "HttpServer").start();
		} catch (IOException e) {
			// A failed bind leaves serverSocket null after closeServer, which is what makes
			// showAddress report the failure.
			closeServer();
		}
		receiver = new HttpServerReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, filter);
		showAddress();
		applyTheme();
	}

	private void showAddress() {
		if (serverSocket == null) {
			addressView.setText("");
			stateView.setText("传书服务启动失败，端口可能已被占用");
			return;
		}
		// An address of 0 means no usable Wi-Fi connection, so the loopback host is shown with a
		// connect-first hint.
		int ip = 0;
		WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wifi != null && wifi.isWifiEnabled()) {
			WifiInfo info = wifi.getConnectionInfo();
			if (info != null)
				ip = info.getIpAddress();
		}
		// The int is read from its lowest byte up, so 0x0100A8C0 gives 192.168.0.1.
		String host = ip == 0 ? "127.0.0.1"
				: (ip & 0xff) + "." + ((ip >> 8) & 0xff) + "." + ((ip >> 16) & 0xff) + "." + ((ip >> 24) & 0xff);
		// The port comes from the bound socket, not from the setting, so a configured port of 0
		// shows the port the system chose.
		addressView.setText("http://" + host + ":" + serverSocket.getLocalPort());
		stateView.setText(ip == 0 ? "请先连接Wi-Fi，电脑与手机须在同一网络"
				: "在电脑浏览器中打开上面的地址，选择书籍上传");
	}

	/** A file has been received (HttpServerHandler): it goes on the shelf and into the list. */
	final void handleResponse(HttpResponse response) {
		// Only a successful result carrying the stored file's path is acted on; anything else is
		// dropped silently.
		if (response == null || response.statusCode != 200 || !(response.result instanceof String))
			return;
		String path = (String) response.result;
		File file = new File(path);
		// Only files FileUtils recognises as books are added to the reading records; any other
		// file is still listed and announced.
		if (FileUtils.isBookFile(path)) {
			long[] ret = Config.AddReadRecord(-1, path, null, FileUtils.getFileType(path), 0.0,
					FileUtils.formatSize(file.length()), null, false, false, 0, 0, Integer.MAX_VALUE);
			if (ret[0] == -10)
				MyApplication.refreshFloatView();
		}
		received.add(0, file.getName());
		receivedAdapter.notifyDataSetChanged();
		Toast.makeText(this, "已收到：" + file.getName(), Toast.LENGTH_SHORT).show();
	}

	private void closeServer() {
		if (serverSocket != null) {
			try {
				serverSocket.close();
			} catch (IOException e) {
			}
			// Nulling the field makes a second call do nothing and lets showAddress see the server
			// as stopped.
			serverSocket = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Closing the socket makes the thread's blocked accept throw, which ends its loop. The
		// receiver is null only if onCreate did not get that far.
		closeServer();
		if (receiver != null)
			unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == backButton)
			finish();
	}

	@Override
	public void applyTheme() {
		getWindow().getDecorView().setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.clientbg, new int[0]));
		findViewById(R.id.title_layout).setBackgroundDrawable(SkinManager.getDrawable2(R.drawable.titlebg, new int[] { 0 }));
		((TextView) findViewById(R.id.headtitle)).setTextColor(SkinManager.getInstance().dayColors[0].iValue);
		backButton.setImageDrawable(SkinManager.getDrawable2(R.drawable.toolbar_back, new int[0]));
		addressView.setTextColor(SkinManager.getInstance().dayColors[4].iValue);
		stateView.setTextColor(SkinManager.getInstance().dayColors[3].iValue);
	}
}
