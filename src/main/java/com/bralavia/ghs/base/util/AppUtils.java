/*
 * Static helpers that share no state beyond a design-width constant: window cutout, launching
 * WeChat, the dialler and home tabs, input formatting and validation, query parsing, screen
 * scaling and number formatting. Each method stands alone, so one can be changed without touching
 * the others.
 */
package com.bralavia.ghs.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.miretor.stl.util.ScreenUtil;
import com.bralavia.component.router.Navigator;
import com.bralavia.component.util.AppContext;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 应用内通用工具
 */
public class AppUtils {

    /**
     * 设计稿宽度
     */
    private static final int DESIGN_WIDTH = 750;

    /**
     * 允许内容延伸到刘海区域
     */
    public static void allowCutoutDisplay(Activity activity) {
        // Cutout mode exists from Android P on. Earlier versions, or a null activity, leave the
        // window unchanged.
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 打开微信；未安装时不做任何事
     */
    public static void openWeChat(Activity activity) {
        // getLaunchIntentForPackage returns null when the package is not installed, which is the
        // case skipped here.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
        if (intent != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * 打开首页指定tab
     */
    public static void goToHomeTab(int index) {
        // The index is appended to the route as is; Navigator resolves home/tab.
        Navigator.open("home/tab?index=" + index);
    }

    /**
     * 所有输入框都有内容时按钮可用
     */
    public static void setButtonEnabledIfFilled(View button, TextView... fields) {
        // The loop stops at the first null or blank field, judged after trimming. With no fields
        // given, filled stays true and the button is enabled.
        boolean filled = true;
        for (TextView field : fields) {
            if (field == null || TextUtils.isEmpty(field.getText().toString().trim())) {
                filled = false;
                break;
            }
        }
        button.setEnabled(filled);
    }

    /**
     * 输入时在 gap1、gap2 个字符后插入空格，最多 maxLength 个字符（不含空格），如手机号 3-4-4
     */
    public static void formatInputWithGaps(EditText editText, CharSequence s, int count, int gap1, int gap2, int maxLength) {
        if (s == null) {
            return;
        }
        String formatted = insertSpaces(s.toString(), gap1, gap2, maxLength);
        // setText fires the text watcher again; on that second pass the text is already formatted,
        // so nothing is set and the loop ends. The caret is moved to the end.
        if (!formatted.equals(s.toString())) {
            editText.setText(formatted);
            editText.setSelection(formatted.length());
        }
    }

    /**
     * 去掉空格后取前 maxLength 个字符，在 gap1、gap2 个字符后各插入一个空格：13812345678 → 138 1234 5678
     */
    public static String insertSpaces(String text, int gap1, int gap2, int maxLength) {
        if (text == null) {
            return "";
        }
        // The gaps count characters of the space-free text. For example, 13812345678 with gaps 3
        // and 7 and a maximum of 11 gets spaces before index 3 and 7, giving 138 1234 5678. A 12th
        // digit would be cut off first.
        String digits = text.replace(" ", "");
        if (digits.length() > maxLength) {
            digits = digits.substring(0, maxLength);
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i == gap1 || i == gap2) {
                builder.append(' ');
            }
            builder.append(digits.charAt(i));
        }
        return builder.toString();
    }

    /**
     * 解析链接或 query 串中的参数：a?x=1&y=2 或 x=1&y=2
     */
    public static Map<String, String> parseQueryParams(String url) {
        Map<String, String> params = new LinkedHashMap<>();
        if (TextUtils.isEmpty(url)) {
            return params;
        }
        // Everything after the first ? is kept; a string without ? is taken as the query itself. A
        // fragment is cut off next.
        String query = url.contains("?") ? url.substring(url.indexOf('?') + 1) : url;
        if (query.contains("#")) {
            query = query.substring(0, query.indexOf('#'));
        }
        for (String pair : query.split("&")) {
            int index = pair.indexOf('=');
            // index > 0 skips pairs that have no = or an empty key. Values are URI-decoded but
            // keys are not. A repeated key keeps its first position and its last value, and x=
            // gives an empty string.
            if (index > 0) {
                params.put(pair.substring(0, index), Uri.decode(pair.substring(index + 1)));
            }
        }
        return params;
    }

    /**
     * 以屏幕宽度缩放设计稿尺寸（设计稿宽 750）
     */
    public static int scaleByScreenWidth(int size) {
        // The multiplication happens before the integer division, which truncates. For example,
        // 100 on a 1080-pixel screen gives 100*1080/750 = 144.
        return size * ScreenUtil.getScreenWidth(AppContext.getContext()) / DESIGN_WIDTH;
    }

    /**
     * 姓名至少两个字
     */
    public static boolean isAtLeastTwoChars(String text) {
        return text != null && text.trim().length() >= 2;
    }

    /**
     * The result is true when either the GPS or the network provider is enabled.
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * 分转元，保留两位小数：1234 → 12.34
     */
    public static String formatCentsToYuan(long cents) {
        // Dividing a long by 100 is exact, so setScale only pads: 1200 gives 12 and then 12.00,
        // and -5 gives -0.05.
        return new BigDecimal(cents).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 去掉小数末尾的0：12.50 → 12.5，12.00 → 12
     */
    public static String formatNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        try {
            // toPlainString avoids exponent form: 100 strips to 1E+2 but prints 100. Text that is
            // not a number comes back unchanged.
            return new BigDecimal(number).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return number;
        }
    }

    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith("http://") || url.startsWith("https://"));
    }

    public static void dialPhone(Context context, String phone) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        // ACTION_DIAL only fills in the dialler. A non-activity context needs NEW_TASK to start an
        // activity.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static String joinStrings(List<String> items, String separator) {
        // A null list gives an empty string.
        return items == null ? "" : TextUtils.join(separator, items);
    }
}
