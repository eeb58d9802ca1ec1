package app.share;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.share.ShareCallBack;
import com.tencent.ysdk.module.share.impl.ShareRet;

/** Share callback registered with the SDK that keeps the last result and whether it came as a success. */
class ShareRecorder implements ShareCallBack {
    volatile ShareRet got;
    volatile boolean ok;

    static ShareRecorder register() {
        ShareRecorder recorder = new ShareRecorder();
        YSDKApi.getShareApiInstance().regShareCallBack(recorder);
        return recorder;
    }

    @Override
    public void onSuccess(ShareRet ret) {
        ok = true;
        got = ret;
    }

    @Override
    public void onError(ShareRet ret) {
        got = ret;
    }

    @Override
    public void onCancel(ShareRet ret) {
        got = ret;
    }
}
