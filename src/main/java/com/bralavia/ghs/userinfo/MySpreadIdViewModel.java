/*
 * Loads the user's referral info through UserInfoRepository and turns it into two LiveData values
 * that MySpreadIdActivity observes: spreadIdInfo holds the info itself and qrBitmap holds a
 * generated QR code. On success the info is checked for a spread id, a task is started to build
 * the QR image, and the info is posted right after the task is handed off. The code and tips can
 * therefore appear before the image does.
 */
package com.bralavia.ghs.userinfo;

import android.graphics.Bitmap;

import androidx.lifecycle.MutableLiveData;

import com.miretor.btl.common.Toast2;
import com.miretor.btl.image.ImageLoader;
import com.miretor.stl.glide.ImageOptions;
import com.miretor.stl.util.BitmapUtil;
import com.miretor.stl.util.DensityUtil;
import com.miretor.stl.util.StringUtil;
import com.miretor.stl.util.UICompatUtils;
import com.miretor.stl.zxing.encoding.QrCodeEncoder;
import com.bralavia.component.http.BizCallback;
import com.bralavia.component.http.model.BizResponse;
import com.bralavia.component.page.BizViewModel;
import com.miretor.stl.task.SimpleTaskListener;
import com.bralavia.ghs.base.config.UserHelper;
import com.bralavia.ghs.mine.R;
import com.bralavia.ghs.userinfo.data.UserInfoRepository;
import com.bralavia.ghs.userinfo.data.model.SpreadInfo;

public class MySpreadIdViewModel extends BizViewModel {

    private UserInfoRepository infoRepository = new UserInfoRepository();
    /**
     * Written only from the QR task's onResult, so it stays unset until that task delivers a
     * bitmap.
     */
    MutableLiveData<Bitmap> qrBitmap = new MutableLiveData<>();
    /**
     * Set only for info with a non-empty spreadId, which is what makes the activity reveal its
     * content.
     */
    MutableLiveData<SpreadInfo> spreadIdInfo = new MutableLiveData<>();

    @Override
    public void loadData() {
        // Both loadData and onCreate issue the same request, so a reload fetches the info and rebuilds
        // the QR code.
        loadSpreadId();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        loadSpreadId();
    }

    private void loadSpreadId() {
        // The callback shows a loading placeholder while the request runs and returns false from
        // interceptError, so error codes take BizCallback's own handling.
        infoRepository.loadSpreadInfo(new BizCallback<SpreadInfo>(getMessageHost()) {
            @Override
            protected void onSuccessData(SpreadInfo data) {
                handleSpreadInfo(data);
            }

            @Override
            protected Toast2 getPlaceholder() {
                return Toast2.loading();
            }

            @Override
            protected boolean isLoadingVisible() {
                return true;
            }

            @Override
            protected boolean interceptError(int code, BizResponse response) {
                return false;
            }

            protected void handleSpreadInfo(final SpreadInfo info) {
                // Null info or an empty spread id shows the empty state and posts nothing, so the
                // activity's container stays hidden.
                if (info == null || !StringUtil.isNotEmpty(info.spreadId)) {
                    getMessageHost().showEmpty();
                    return;
                }
                // The QR code is drawn off the main thread, with the user's avatar in its center
                getTaskRunner().runTask(new SimpleTaskListener<Bitmap>() {
                    @Override
                    public Bitmap compute() {
                        Bitmap avatarBitmap;
                        // The avatar comes from the user's avatar URL, loaded with 26dp rounded
                        // corners, when one is set; otherwise a built-in girl or boy header
                        // drawable is picked by isFemale.
                        if (StringUtil.isNotEmpty(UserHelper.getInstance().getUserCenter().avatar)) {
                            ImageOptions options = ImageOptions.obtain()
                                    .setCornerRadius(DensityUtil.dp2px(26.0F));
                            avatarBitmap = ImageLoader.loadBitmap(UserHelper.getInstance().getUserCenter().avatar,
                                    options);
                        } else if (UserHelper.getInstance().isFemale()) {
                            avatarBitmap =
                                    BitmapUtil.toBitmap(UICompatUtils.getDrawable(getAppContext(), R.drawable
                                            .ic_header_girl));
                        } else {
                            avatarBitmap =
                                    BitmapUtil.toBitmap(UICompatUtils.getDrawable(getAppContext(), R.drawable
                                            .ic_header_boy));
                        }
                        // The QR code encodes qrUrl rather than the spread id, at a size of 240dp
                        // converted to pixels for the current screen density.
                        return QrCodeEncoder.encode(info.qrUrl, DensityUtil.dp2px(240.0F), avatarBitmap);
                    }

                    @Override
                    public void onResult(Bitmap bitmap) {
                        qrBitmap.setValue(bitmap);
                    }
                });

                // Set without waiting for onResult, so the text parts of the page do not depend on
                // the QR image.
                spreadIdInfo.setValue(info);
            }
        });
    }

}
