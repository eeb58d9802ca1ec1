package app.icon;

import com.tencent.ysdk.module.msgbox.MsgItem;

public interface IconController {
    public void load();
    public void hide();
    public void pause();
    public void resume();
    public void attach();
    public String getIconVersion();
    public void setConfig(String key, boolean val);
    public void showIconBubble(MsgItem msgBox);
}
