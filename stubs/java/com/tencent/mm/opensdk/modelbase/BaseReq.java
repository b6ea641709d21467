// Stand-in for the WeChat open SDK's request base (see ConstantsAPI for why).
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
    public abstract int getType();
}
