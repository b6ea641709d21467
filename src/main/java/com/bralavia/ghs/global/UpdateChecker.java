/*
 * Checks the server for a newer app version and queues an update dialog when one applies. show
 * fetches VersionInfo and then requires three things: needUpdate, a download URL, and a server
 * version newer than the installed one. It marks the update as forced when the caller asks for it
 * or when the installed version is older than the minimum version, then filters by release
 * channel. The dialog goes through the shared DialogQueue, and its event is released when the
 * dialog is dismissed. isVersionOlder compares dotted versions one number segment at a time.
 */
package com.bralavia.ghs.global;

import com.miretor.btl.common.Toast2;
import com.miretor.btl.page.Dismissible;
import com.miretor.btl.page.impl.dialog.DialogDismissListener;
import com.miretor.btl.page.model.PageModel;
import com.miretor.stl.util.AppUtils;
import com.miretor.stl.util.StringUtil;
import com.bralavia.component.base.dialog.DialogEvent;
import com.bralavia.component.base.dialog.DialogQueue;
import com.bralavia.component.base.dialog.Priority;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.BaseActivity;
import com.bralavia.component.util.ChannelHelper;
import com.bralavia.ghs.global.cache.AppDataRepository;
import com.bralavia.ghs.global.cache.model.VersionInfo;
import com.bralavia.ghs.global.data.DialogHost;
import com.bralavia.ghs.global.update.UpdateDialog;

public class UpdateChecker implements DialogHost {
    private AppDataRepository repository = new AppDataRepository();

    @Override
    public void show(final androidx.fragment.app.FragmentActivity activity, final boolean showLoading, final boolean force) {
        // Only a BaseActivity supplies a PageModel; any other activity passes null to BizCallback.
        PageModel pageModel = null;
        if (activity instanceof BaseActivity) {
            pageModel = ((BaseActivity) activity).pageModel();
        }
        repository.loadVersionInfo(new BizCallback<VersionInfo>(pageModel) {
            @Override
            protected void onSuccessData(VersionInfo data) {
                handleVersion(data);
            }

            @Override
            protected Toast2 getPlaceholder() {
                // showLoading sets both the placeholder and silent mode: false gives no
                // placeholder and turns silent mode on.
                return showLoading ? Toast2.errorDefault() : null;
            }

            @Override
            protected boolean isLoadingVisible() {
                return false;
            }

            @Override
            protected boolean interceptError(int code, BizResponse response) {
                return false;
            }

            @Override
            protected boolean isSilentMode() {
                return !showLoading;
            }

            protected void handleVersion(VersionInfo versionInfo) {
                if (versionInfo == null || !versionInfo.needUpdate) {
                    return;
                }
                // The installed version comes from the activity's package. An empty installed or
                // server version counts as older, so the dialog can still be shown.
                if (StringUtil.isNotEmpty(versionInfo.downloadUrl)
                        && isVersionOlder(AppUtils.getVersionName(activity), versionInfo.version)) {
                    // force skips the minimum-version check. Otherwise, an install older than
                    // miniVersion is forced and its text is replaced by miniVersionDesc. For
                    // example, installed 1.2, version 1.5 and miniVersion 1.3 give a forced update
                    // with the minimum-version text.
                    if (force) {
                        versionInfo.forceUpdate = true;
                    } else if (StringUtil.isNotEmpty(versionInfo.miniVersion)
                            && isVersionOlder(AppUtils.getVersionName(activity), versionInfo.miniVersion)) {
                        versionInfo.forceUpdate = true;
                        versionInfo.versionDesc = versionInfo.miniVersionDesc;
                    }
                    // An empty or missing channel list applies to every channel; otherwise the
                    // current channel must be in the list.
                    if (versionInfo.channels == null || versionInfo.channels.isEmpty()) {
                        showUpdateDialog(activity, versionInfo);
                    } else {
                        if (versionInfo.channels.contains(ChannelHelper.getChannel())) {
                            showUpdateDialog(activity, versionInfo);
                        }
                    }
                }
            }
        });
    }

    private void showUpdateDialog(final androidx.fragment.app.FragmentActivity activity, final VersionInfo versionInfo) {
        // The dialog is built inside provide, which the queue calls; enqueue only hands over the
        // event.
        final DialogEvent dialog = DialogEvent.create(Priority.DEFAULT, new DialogEvent.DialogProvider() {
            @Override
            public Dismissible provide(DialogEvent event) {
                final UpdateDialog updateDialog = UpdateDialog.createBuilder(activity)
                        .setInfo(versionInfo)
                        .build();
                final DialogEvent finalDialog = event;
                // Releases this event from the shared queue when the dialog is dismissed, pairing
                // with the enqueue below.
                updateDialog.setDismissListener(new DialogDismissListener() {
                    @Override
                    public void onDismiss(android.app.Dialog dialog) {
                        DialogQueue.getSharedInstance().release(finalDialog);
                    }
                });
                return updateDialog;
            }
        });
        DialogQueue.getSharedInstance().enqueue(dialog);
    }

    /**
     * Returns true when the current version is numerically lower than the latest one, and also
     * when either string is empty.
     */
    private static boolean isVersionOlder(String currentVersion, String latestVersion) {
        if (StringUtil.isEmpty(currentVersion) || StringUtil.isEmpty(latestVersion)) {
            return true;
        }
        // Each pass reads one dot-separated segment from each string as an integer and compares
        // the two. The loop moves to the next pair only while they are equal.
        int version1 = 0;
        int version2 = 0;
        int index1 = 0;
        int length1 = currentVersion.length();
        int index2 = 0;
        int length2 = latestVersion.length();
        while (true) {
            while (index1 < length1) {
                char c = currentVersion.charAt(index1++);
                if (c >= '0' && c <= '9') {
                    version1 = version1 * 10 + (c - '0');
                } else if (c != '.') {
                    continue;
                } else {
                    break; //to compare version2
                }
            }
            // version1 computed

            while (index2 < length2) {
                char c = latestVersion.charAt(index2++);
                if (c >= '0' && c <= '9') {
                    version2 = version2 * 10 + (c - '0');
                } else if (c == '.') {
                    // version2 computed
                    break;
                }
            }

            // Segments compare as numbers. For example, 1.9 against 1.10 compares 1 with 1, then 9
            // with 10, and returns true.
            if (version1 < version2) {
                return true;
            } else if (version1 > version2) {
                return false;
            }

            // The versions are equal only when both strings are used up. A string that runs out
            // first reads as 0 in its remaining segments, so 1.2 against 1.2.0 is equal and 1.2
            // against 1.2.1 is older.
            if (index1 >= length1 && index2 >= length2) {
                return false;
            }

            // Reset before the next segment pair is parsed.
            version1 = 0;
            version2 = 0;
        }
    }
}
