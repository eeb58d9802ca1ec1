package torvatec.impl;

/**
 * 页面下发的启动礼包数据（conf、sig、ts），转交给游戏的礼包监听
 */
public class TorvaTecData {
    public String conf;
    public String sig;
    public long ts;
}
