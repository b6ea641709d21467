/*
 * Supplies the page-callable handler classes as JsInjectBinding rows, each with a module and
 * method name derived from the class itself. provideJsInject() walks the fixed HANDLERS list in
 * order and passes each class to the static bind(), which can also be called on its own for a
 * single class. No handler is created here; only Class objects are passed on.
 */
package com.miretor.stl.web.autoInject;

import com.miretor.stl.web.inject.JsInjectBinding;
import com.miretor.stl.web.inject.JsInjectProvider;
import com.bralavia.component.protocol.handler.AppVersionHandler;
import com.bralavia.component.protocol.handler.DeviceInfoHandler;
import com.bralavia.component.protocol.handler.NetworkStateHandler;
import com.bralavia.component.protocol.handler.ScreenSizeHandler;
import com.bralavia.component.protocol.navigation.NavigateHandler;
import com.bralavia.component.protocol.navigation.OpenExternalHandler;
import com.bralavia.component.protocol.storage.GetStorageHandler;
import com.bralavia.component.protocol.storage.SetStorageHandler;
import com.bralavia.component.protocol.tools.AlertHandler;
import com.bralavia.component.protocol.tools.CloseHandler;
import com.bralavia.component.protocol.tools.CopyTextHandler;
import com.bralavia.component.protocol.tools.GetTextHandler;
import com.bralavia.component.protocol.tools.LoadingHandler;
import com.bralavia.component.protocol.tools.LogHandler;
import com.bralavia.component.protocol.tools.SelectHandler;
import com.bralavia.component.protocol.tools.ShareHandler;
import com.bralavia.component.protocol.tools.ToastHandler;
import com.bralavia.component.protocol.webview.ActivityPageHandler;
import com.bralavia.component.protocol.webview.BarRightHandler;
import com.bralavia.component.protocol.webview.LoadUrlHandler;
import com.bralavia.component.protocol.webview.PullRefreshHandler;
import com.bralavia.component.protocol.webview.ReloadHandler;
import com.bralavia.component.protocol.webview.TitleHandler;
import com.bralavia.component.protocol.webview.TitleMenuHandler;
import com.bralavia.component.protocol.webview.WebBackHandler;
import com.bralavia.component.protocol.webview.WebBackListenHandler;
import com.bralavia.component.protocol.webview.WebFinishHandler;
import com.bralavia.component.protocol.webview.WebHideBackHandler;
import com.bralavia.ghs.config.model.ImageBitmapHandler;
import com.bralavia.ghs.login.bridge.CheckLoginJsHandler;
import com.bralavia.ghs.login.bridge.LoginJsHandler;
import com.bralavia.ghs.login.bridge.UserInfoJsHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The JS bridge table (component's; found by JsInjectRegistry's scan): every handler a page can call,
 * one row each. A row's module is the last segment of the handler's package and its method the class
 * name less the Handler / JsHandler / Action suffix, first letter lower-cased
 * (protocol/tools/ToastHandler -> "tools", "toast").
 */
public class Web$$Container$$JsInject$$Component implements JsInjectProvider {

    /**
     * Rows come out in this order. Arrays.asList gives a fixed-size list, so add() on it throws.
     * Two classes that reduce to the same module and method would give two rows, because nothing
     * here removes duplicates. The last two classes give module "action" and the methods
     * "askConsult" and "answerConsult".
     */
    private static final List<Class<?>> HANDLERS = Arrays.<Class<?>>asList(
            AppVersionHandler.class,
            DeviceInfoHandler.class,
            NetworkStateHandler.class,
            ScreenSizeHandler.class,
            NavigateHandler.class,
            OpenExternalHandler.class,
            GetStorageHandler.class,
            SetStorageHandler.class,
            AlertHandler.class,
            CloseHandler.class,
            CopyTextHandler.class,
            GetTextHandler.class,
            LoadingHandler.class,
            LogHandler.class,
            SelectHandler.class,
            ShareHandler.class,
            ToastHandler.class,
            ActivityPageHandler.class,
            BarRightHandler.class,
            LoadUrlHandler.class,
            PullRefreshHandler.class,
            ReloadHandler.class,
            TitleHandler.class,
            TitleMenuHandler.class,
            WebBackHandler.class,
            WebBackListenHandler.class,
            WebFinishHandler.class,
            WebHideBackHandler.class,
            CheckLoginJsHandler.class,
            LoginJsHandler.class,
            UserInfoJsHandler.class,
            ImageBitmapHandler.class,
            com.bralavia.ghs.consult.action.AskConsultAction.class,
            com.bralavia.ghs.consult.action.AnswerConsultAction.class
    );

    @Override
    public List<JsInjectBinding> provideJsInject() {
        // A new list is built on every call.
        List<JsInjectBinding> bindings = new ArrayList<>();
        for (Class<?> handler : HANDLERS) {
            bindings.add(bind(handler));
        }
        return bindings;
    }

    public static JsInjectBinding bind(Class<?> handler) {
        // With no package, the module is the empty string.
        String pkg = handler.getPackage() == null ? "" : handler.getPackage().getName();
        // When the name has no dot, lastIndexOf returns -1, and the +1 keeps the whole name. For
        // example, "a.b.login.bridge" gives "bridge".
        String module = pkg.substring(pkg.lastIndexOf('.') + 1);
        String method = handler.getSimpleName();
        // "JsHandler" is tried before "Handler". Otherwise CheckLoginJsHandler would become
        // "checkLoginJs" instead of "checkLogin". Only the first suffix that matches is removed.
        for (String suffix : new String[]{"JsHandler", "Handler", "Action"}) {
            // A class named exactly like a suffix keeps its name. For example, "Handler" gives
            // "handler", and "JsHandler" skips the first suffix and loses "Handler", giving "js".
            if (method.endsWith(suffix) && method.length() > suffix.length()) {
                method = method.substring(0, method.length() - suffix.length());
                break;
            }
        }
        // An anonymous class has an empty simple name, and charAt(0) then throws
        // StringIndexOutOfBoundsException.
        return new JsInjectBinding(handler, module, Character.toLowerCase(method.charAt(0)) + method.substring(1));
    }
}
