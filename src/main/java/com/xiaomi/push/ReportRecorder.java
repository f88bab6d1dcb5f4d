/*
 * Mutable holder for the fields of one real-IP report, turned by toJson into a flat JSON object.
 * The first seven setters return this so calls can be chained, while the other four return
 * nothing. getReport hands back the same live object, not a snapshot, so later setter calls show
 * up in it.
 */
package com.xiaomi.push;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collects what the real-IP check reports: the device, its network, the address the server saw
 * and the addresses the host resolved to.
 */
public class ReportRecorder {
	private String model;
	private String deviceId;
	private String ip;
	private String modelId;
	private String pushToken;
	private String networkType;
	private String networkState;
	private String reportedIp;
	private String localCid;
	private String localResult;
	private ArrayList ipList;

	public ReportRecorder setModel(String model) {
		this.model = model;
		return this;
	}

	public ReportRecorder setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		return this;
	}

	public ReportRecorder setIp(String ip) {
		this.ip = ip;
		return this;
	}

	public ReportRecorder setModelId(String modelId) {
		this.modelId = modelId;
		return this;
	}

	public ReportRecorder setPushToken(String pushToken) {
		this.pushToken = pushToken;
		return this;
	}

	public ReportRecorder setNetworkType(String networkType) {
		this.networkType = networkType;
		return this;
	}

	public ReportRecorder setNetworkState(String networkState) {
		this.networkState = networkState;
		return this;
	}

	public void setReportedIp(String reportedIp) {
		this.reportedIp = reportedIp;
	}

	public void setLocalCid(String localCid) {
		this.localCid = localCid;
	}

	public void setLocalResult(String localResult) {
		this.localResult = localResult;
	}

	public void setIpList(ArrayList ipList) {
		this.ipList = ipList;
	}

	/** The report as it stands now. */
	public ReportRecorder getReport() {
		return this;
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			// With org.json, putting a null value removes the key instead of storing null, so
			// fields that were never set are left out of the JSON.
			json.put("model", model).put("deviceId", deviceId).put("ip", ip).put("modelId", modelId)
					.put("pushToken", pushToken).put("networkType", networkType).put("networkState", networkState)
					.put("reportedIp", reportedIp).put("localCid", localCid).put("localResult", localResult)
					.put("ipList", ipList == null ? null : new JSONArray(ipList));
		} catch (JSONException e) {
			// On a JSONException, the keys already put stay in the returned object.
			e.printStackTrace();
		}
		return json;
	}
}
