// Stand-in for the native security library's report listener (implemented by the caller): one call
// per unsafe pay request found, with the finding and the request's URL.
package com.tencent.ysdk.hadeslib;

public interface HadesListener {
    void doReport(String retDetail, String fullUrl);
}
