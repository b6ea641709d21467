// Stand-in for the WeChat open SDK (com.tencent.mm.opensdk), whose classes fail bytecode verification
// under Robolectric: the command type the app checks.
package com.tencent.mm.opensdk.constants;

public interface ConstantsAPI {
    int COMMAND_PAY_BY_WX = 5;
}
