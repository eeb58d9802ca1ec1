/*
 * Batches reports about network calls and sends them to a reporting endpoint, using a background
 * HandlerThread and falling back to local storage after repeated failed sends. Each ReportData
 * passed to enqueueReport becomes a ReportRecord of string fields in the shared cgiList. Once the
 * list reaches maxCacheCount, or the data asks for a forced send, saveOrSend either posts the
 * whole batch or, after three attempts, writes it to ReportTableModel. sendReports merges stored
 * records into the list, flattens them into one indexed query string and posts it. ReportCallback
 * clears everything on status 200 and retries through saveOrSend otherwise.
 */
package app.report.model;

import app.device.info.DeviceInfo;
import app.device.info.NetworkUtils;
import app.report.storage.ReportTableModel;
import app.stat.EventReport;
import app.util.SafeJSONObject;
import app.util.StringUtils;

import a.a.a.a.module.ModuleBase;
import app.log.Logger2;

import com.tencent.ysdk.shell.framework.YsdkFramework;
import com.tencent.ysdk.shell.framework.config.SwitchConfig;
import com.tencent.ysdk.shell.framework.request.BaseRequest;
import com.tencent.ysdk.shell.framework.request.RequestDispatcher;
import com.tencent.ysdk.shell.framework.request.ResponseListener;

import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

@Deprecated
public class ReportModule extends ModuleBase {

	/**
	 * 最大缓存个数 默认是5
	 */
	private int maxCacheCount = 0;
 

	/**
	 * 待上报数据缓存
	 */
	protected List cgiList;

	/**
	 * 异步请求HandlerThread
	 */
	protected HandlerThread handlerThread = null;

	/**
	 * 上报次数
	 */
	private int reportTimes = 1;

	/**
	 * init
	 */
	public ReportModule() {
		super.moduleName = "report";
	}

	private void enqueueReport(ReportData data) {
		// Elapsed milliseconds from the ReportData timestamp to now; a timestamp of 1000 read at
		// 1250 gives a tmcost of 250.
		long timeCost = System.currentTimeMillis() - data.timestamp;

		Bundle extras = new Bundle();
		String networkTypeName = NetworkUtils.getNetworkTypeName(YsdkFramework.getInstance().getContext());
		extras.putString("apn", networkTypeName);
		extras.putString("appid", "YOUR_HABO_APPID");
		extras.putString("commandid", data.commandId);
		extras.putString("detail", data.detail);

		// Builds a device string such as network=<type>&sdcard=1&wifi=0, using 1 or 0 for mounted
		// external storage and for a Wi-Fi connection.
		StringBuilder buffer = new StringBuilder();
		buffer.append("network=").append(networkTypeName).append('&');
		buffer.append("sdcard=").append(
				Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? 1 : 0)
				.append('&');
		buffer.append("wifi=").append(NetworkUtils.isWifi(YsdkFramework.getInstance().getContext()) ? 1 : 0);
		extras.putString("device", buffer.toString());

		// Every value is stored as a String because ReportRecord copies entries with getString.
		extras.putString("frequency", 1 + "");
		extras.putString("reqsize", data.reqSize + "");
		extras.putString("resultcode", data.resultCode + "");
		extras.putString("rspsize", data.rspSize + "");
		extras.putString("tmcost", timeCost + "");
		extras.putString("touin", "1000");

		ReportRecord item = new ReportRecord(extras);
		cgiList.add(item);
		int dataSize = cgiList.size();
		Logger2.debug("YSDK_Report", "dataSize:" + dataSize);
		// With a cache limit of 5, the fifth record triggers a send; a forced record triggers one
		// at any size.
		if (isCacheFull(dataSize) || data.forceReport) {
			saveOrSend();
		}
	}

	private void saveOrSend() {
		// reportTimes counts send attempts for the current batch. It starts at 1 and sendReports
		// raises it before posting, so the values 1, 2 and 3 each allow a send. After the third
		// failure it is 4, which exceeds 3, and the batch is saved instead.
		if (reportTimes > 3) {
			Logger2.debug("YSDK_Report", "reportTimes more, save");
			// The saved records are removed from memory and the counter is reset, so the next
			// batch starts with three fresh attempts. buildCgiBundle reads the saved rows back.
			ReportTableModel.saveReports("report_cgi", cgiList);
			cgiList.clear();
			reportTimes = 1;
		} else {
			sendReports();
		}
	}

	/**
	 * 上报模块工具方法
	 */
	public static String buildQueryString(Bundle bundle) {
		// A null bundle gives an empty string, and values that are neither String nor String[] are
		// skipped.
		if (bundle == null) {
			return "";
		}

		StringBuilder buffer = new StringBuilder();
		for (String key : bundle.keySet()) {
			Object parameter = bundle.get(key);
			if (parameter instanceof String) {
				// Each String entry adds key=value& with both parts URL-encoded; the value "a b"
				// under key k becomes k=a+b&.
				buffer.append(URLEncoder.encode(key))
						.append("=")
						.append(URLEncoder.encode(bundle.getString(key)))
						.append("&");
			} else if (parameter instanceof String[]) {
				appendArrayParam(buffer, key, (String[]) parameter);
			}
		}

		if (buffer.length() == 0) {
			return "";
		}

		// Drops the '&' left by the last entry, so a bundle of {k: "v"} returns k=v.
		buffer.deleteCharAt(buffer.length() - 1);
		return buffer.toString();
	}

	/**
	 * Joins the array into one parameter, with the comma before each later element encoded along
	 * with it: key k with ["a","b"] adds k=a%2Cb&. An empty array adds only '&'.
	 */
	private static void appendArrayParam(StringBuilder buffer, String key, String[] params) {
		for (int i = 0; i < params.length; i++) {
			if (i == 0) {
				buffer.append(URLEncoder.encode(key))
						.append("=")
						.append(URLEncoder.encode(params[i]));
			} else {
				buffer.append(URLEncoder.encode("," + params[i]));
			}
		}
		buffer.append("&");
	}

	@Override
	public void onInit() {
		Logger2.debug("YSDK_Report", "HaboReportModule init start");
		new Random();
		this.cgiList = Collections.synchronizedList(new ArrayList());

		// ReportHandler is built on this thread's looper, so its handleMessage runs on the
		// YSDK_TEMP thread, not on the caller's thread.
		this.handlerThread = new HandlerThread("YSDK_TEMP");
		this.handlerThread.start();
		new ReportHandler(this.handlerThread.getLooper());
		SwitchConfig.getInt("YSDK_REPORT_FREQUENCY_SUCCESS", 100);
		this.maxCacheCount = SwitchConfig.getInt("YSDK_REPORT_CACHE_MAX", 5);
		Logger2.debug("YSDK_Report", "HaboReportModule init end");
	}
 
	/**
	 * 上报队列中的上报数据
	 */
	protected void sendReports() {
		Logger2.debug("YSDK_Report", "reportTimes:" + reportTimes);
		try {
			// The attempt is counted before the bundle is built, so a call that finds nothing to
			// send still uses up one of the three attempts.
			reportTimes += 1;

			Bundle bundle = buildCgiBundle();
			if (bundle == null) {
				return;
			}

			// All records travel in a single request body as one URL-encoded query string.
			String reportDatas = buildQueryString(bundle);

			byte[] reqByte = StringUtils.toBytes(reportDatas);

			BaseRequest request = new BaseRequest(null) {
				@Override
				protected String getRequestUrl() {
					// The URL is read from SwitchConfig on every call, with the built-in address
					// as the fallback.
					return SwitchConfig.getString("YSDK_REPORT_URL", "https://report.example/w.cgi");
				}

				@Override
				protected void onResponse(int status, SafeJSONObject response) {

				}

				@Override
				protected void onError(int errorCode, String errorMsg) {

				}

				@Override
				public String getOriginHostName() {
					// The host name is parsed from the same configured URL.
					return android.net.Uri.parse(getRequestUrl()).getHost();
				}
			};
			request.requestBody = reqByte;
			// The overrides above do nothing with the result; the state changes on success or
			// failure happen in ReportCallback.
			request.callback = new ReportCallback();
			RequestDispatcher.getInstance().postRequest(request);
		} catch (Exception e) {
			Logger2.debug("YSDK_Report", e);
		}
	}

	protected Bundle buildCgiBundle() {
		if (cgiList.size() == 0) {
			return null;
		}

		ReportRecord temp = (ReportRecord) cgiList.get(0);
		if (temp == null) {
			Logger2.debug("YSDK_Report", "-->prepareCgiData, the 0th cgireportitem is null.");
			return null;
		}

		// appid is taken from the first in-memory record, before the list may be replaced by
		// stored records below.
		String appid = (String) temp.values.get("appid");

		// When the table returns a list, the in-memory list is cleared and refilled with it, so
		// the batch that is sent is whatever loadReports returned.
		List dbCgiReportItems = ReportTableModel.loadReports("report_cgi");
		if (dbCgiReportItems != null) {
			cgiList.clear();

			cgiList.addAll(dbCgiReportItems);
		}
		Logger2.debug("YSDK_Report", "-->prepareCgiData, mCgiList size: " + cgiList.size());
		if (cgiList.size() == 0) {
			return null;
		}

		Bundle extras = new Bundle();
		try {
			extras.putString("appid", appid);
			extras.putString("releaseversion", "YSDK_AND_" + YsdkFramework.getInstance().getVersion());
			extras.putString("device", Build.DEVICE);
			extras.putString("qua", "YSDK_AND_" + YsdkFramework.getInstance().getVersion());
			// This comma list gives the meaning of the positional suffixes, in order: _1 is apn,
			// _2 is frequency, and so on up to _10 for the device info.
			extras.putString(
							"key",
							"apn,frequency,commandid,resultcode,tmcost,reqsize,rspsize,detail,touin,deviceinfo");

			for (int i = 0; i < cgiList.size(); i++) {
				ReportRecord reportItem = (ReportRecord) cgiList.get(i);
				// Record i's fields go under the keys i_1 to i_10; for the third record, apn is
				// stored as 2_1 and the combined device info as 2_10.
				extras.putString(i + "_1", (String) reportItem.values.get("apn"));
				extras.putString(i + "_2", (String) reportItem.values.get("frequency"));
				extras.putString(i + "_3", (String) reportItem.values.get("commandid"));
				extras.putString(i + "_4", (String) reportItem.values.get("resultcode"));
				extras.putString(i + "_5", (String) reportItem.values.get("tmcost"));
				extras.putString(i + "_6", (String) reportItem.values.get("reqsize"));
				extras.putString(i + "_7", (String) reportItem.values.get("rspsize"));
				extras.putString(i + "_8", (String) reportItem.values.get("detail"));
				extras.putString(i + "_9", (String) reportItem.values.get("touin"));
				// Field 10 joins the current device info and the record's own device string from
				// enqueueReport, separated by '&'.
				String strDeviceInfo = DeviceInfo.buildDeviceInfo(YsdkFramework.getInstance().getContext())
						+ "&"
						+ (String) reportItem.values.get("device");
				extras.putString(i + "_10", strDeviceInfo);
			}
		} catch (Exception e) {
			// Any exception abandons the whole bundle, and returning null makes sendReports skip
			// the post.
			Logger2.debug("YSDK_Report", e);
			return null;
		}
		return extras;
	}

	protected boolean isCacheFull(int dataSize) {
		int maxCount = maxCacheCount;
		Logger2.debug("YSDK_Report", "-->availableCount, | dataSize: " + dataSize
				+ " | maxcount: " + maxCount);
		// The cache counts as full once the size reaches the limit, not only once it passes it.
		if (dataSize >= maxCount) {
			return true;
		}
		return false;
	}

	/** 异步请求回调 */
	private class ReportCallback extends ResponseListener {

		@Override
		public void onResponse(int status, String response) {
			// Only status 200 counts as delivered: stored rows and in-memory records are both
			// removed and the attempt counter is reset.
			if (200 == status) {
				Logger2.debug("YSDK_Report", "succ:" + status);
				ReportTableModel.deleteByType("report_cgi");
				cgiList.clear();
				reportTimes = 1;
			} else {
				Logger2.debug("YSDK_Report", "succ:" + status);
				// Any other status is treated like a failure and goes back through saveOrSend,
				// which either retries or saves.
				saveOrSend();
			}
		}

		@Override
		public void onFailure(int status, String response) {
			Logger2.debug("YSDK_Report", "fail:" + status + ";error:" + response);
			saveOrSend();
		}
	}

	private class ReportHandler extends Handler {

		public ReportHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Message 1 carries a ReportData to queue, message 2 sends what is queued, and other
			// codes are ignored.
			switch (msg.what) {
			case 1:
				if ((msg.obj != null) && ((msg.obj instanceof ReportData))) {
					try {
						Logger2.debug("YSDK_Report", "doReportCgi");
						ReportData ri = (ReportData) msg.obj;
						enqueueReport(ri);
					} catch (Exception e) {
						// Errors while queuing are reported through EventReport instead of
						// propagating out of handleMessage.
						EventReport.reportError(null, e);
					}
				} else {
					Logger2.error("YSDK_Report", "doReportCgi para is bad");
				}
				break;
			case 2:
				// This path skips both the cache-size check and the attempt limit in saveOrSend.
				sendReports();
			}
		}
	}

	/**
	 * 封装 上报的数据
	 */
	private class ReportData {

		/**
		 * 结果
		 */
		public int resultCode;
		/**
		 * 包大小
		 */
		public long rspSize;
		/**
		 * 包大小
		 */
		public long reqSize;
		/**
		 * 命令字
		 */
		public String commandId;
		/**
		 * 时间
		 */
		public long timestamp;
		/**
		 * 详细介绍
		 */
		public String detail;

		/**
		 * 强制上报
		 */
		public boolean forceReport;
	}
}
