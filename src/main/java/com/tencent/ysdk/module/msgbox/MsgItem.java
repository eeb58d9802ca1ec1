package com.tencent.ysdk.module.msgbox;

import com.tencent.ysdk.module.icon.IBubbleCommand;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 消息盒子的一条消息. Serializable: the received items are stored with ObjectOutputStream.
 */
public class MsgItem implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /**
     * 关闭消息后的动作. actionType 0 means none.
     */
    public static class MsgAction implements Serializable {
        private static final long serialVersionUID = 1L;

        private int actionType = 0;
        private String text = "";

        public int getActionType() {
            return actionType;
        }

        public void setActionType(int actionType) {
            this.actionType = actionType;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    private String messageId = "";
    private String bussinessId = "";
    /** 1 pop window, 2 tips, 3 toast, 4 H5 page. */
    private int messageType = 0;
    private String title = "";
    private String text = "";
    private String bgPicUrl = "";
    private String h5Url = "";
    private String pushButtonText = "";
    private String pushButtonUrl = "";
    /** Seconds before a tips view closes by itself. */
    private int showDelaySec = 0;
    /** Seconds to wait before showing. */
    private long showAfterSec = 0;
    private int showFrequency = 0;
    /** Epoch seconds. */
    private long endTime = 0;
    private int showType = 0;
    private long duration = 0;
    private MsgAction msgAction = null;
    /** Not stored: set again on each shown copy. */
    private transient IBubbleCommand bubbleCommand = null;

    /** A copy of this item (the action object is shared). */
    public MsgItem cloneSelf() {
        try {
            return (MsgItem) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** The message ids of a received map, for reports. */
    public static String printMsgItemMap(HashMap msgItems) {
        StringBuilder sb = new StringBuilder();
        for (Object item : msgItems.values()) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(((MsgItem) item).getMessageId());
        }
        return sb.toString();
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getBussinessId() {
        return bussinessId;
    }

    public void setBussinessId(String bussinessId) {
        this.bussinessId = bussinessId;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getBgPicUrl() {
        return bgPicUrl;
    }

    public void setBgPicUrl(String bgPicUrl) {
        this.bgPicUrl = bgPicUrl;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getPushButtonText() {
        return pushButtonText;
    }

    public void setPushButtonText(String pushButtonText) {
        this.pushButtonText = pushButtonText;
    }

    public String getPushButtonUrl() {
        return pushButtonUrl;
    }

    public void setPushButtonUrl(String pushButtonUrl) {
        this.pushButtonUrl = pushButtonUrl;
    }

    public int getShowDelaySec() {
        return showDelaySec;
    }

    public void setShowDelaySec(int showDelaySec) {
        this.showDelaySec = showDelaySec;
    }

    public long getShowAfterSec() {
        return showAfterSec;
    }

    public void setShowAfterSec(long showAfterSec) {
        this.showAfterSec = showAfterSec;
    }

    public int getShowFrequency() {
        return showFrequency;
    }

    public void setShowFrequency(int showFrequency) {
        this.showFrequency = showFrequency;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public MsgAction getMsgAction() {
        return msgAction;
    }

    public void setMsgAction(MsgAction msgAction) {
        this.msgAction = msgAction;
    }

    public IBubbleCommand getBubbleCommand() {
        return bubbleCommand;
    }

    public void setBubbleCommand(IBubbleCommand bubbleCommand) {
        this.bubbleCommand = bubbleCommand;
    }
}
