/*
 * Mutable holder for one ad as read by AdInfoResponse: picture URL, action text and start and end
 * times, which stay null or zero when their JSON key is absent.
 */
package app.ad.info;

public class AdInfo {
	private String picUrl;
	private String action;
	private long startTime;
	private long endTime;

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

}
