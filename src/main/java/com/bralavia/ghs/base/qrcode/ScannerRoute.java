/*
 * Declares the scanner route through router annotations: scheme, host and path identify it,
 * QRHandler performs it, and its request code 1241 is the code QRHandler reports results with.
 */
package com.bralavia.ghs.base.qrcode;

import com.miretor.stl.router.annotation.Path;
import com.miretor.stl.router.annotation.RequestCode;
import com.miretor.stl.router.annotation.RouterHandler;
import com.miretor.stl.router.annotation.RouterHost;
import com.miretor.stl.router.annotation.RouterScheme;

@RouterHost("app.jhling.com")
@RouterScheme("ghs")
public interface ScannerRoute {

    @Path("scanner/showscan")
    @RequestCode(1241)
    @RouterHandler(QRHandler.class)
    void openScanner();


}
