// Stand-in for the WeChat SDK's API type (the app only declares a field of it).
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
}
