/*
 * Router handler that fetches home popup data and, when it asks for a popup with an image,
 * preloads the image and queues a HomePopupDialog on DialogQueue. Control passes through three
 * asynchronous steps: the fetch callback, the image-load callback, then the provider that builds
 * the dialog; dismissing the dialog releases its event from the queue.
 */
package com.bralavia.ghs.home.tab;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.fragment.app.FragmentActivity;

import com.miretor.btl.image.ImageLoader;
import com.miretor.btl.image.SimpleLoadListener;
import com.miretor.btl.page.Dismissible;
import com.miretor.btl.page.impl.TempDialogFragment;
import com.miretor.stl.router.RouteApplier;
import com.miretor.stl.router.RouteCallback;
import com.miretor.stl.router.RouteInfo;
import com.miretor.stl.util.StringUtil;
import com.miretor.stl.util.lifecycle.ActivityStackManager;
import com.bralavia.component.base.dialog.DialogEvent;
import com.bralavia.component.base.dialog.DialogQueue;
import com.bralavia.component.base.dialog.Priority;
import com.bralavia.component.http.DefaultBizCallback;
import com.bralavia.ghs.home.tab.data.HomeApi;
import com.bralavia.ghs.home.tab.data.model.PopupInfo;
import com.bralavia.ghs.home.tab.view.HomePopupDialog;

public class HomePopupRouterHandler implements RouteApplier {
    private HomeApi mRepository = new HomeApi();

    @Override
    public void applyRouter(Context context, RouteInfo routeInfo, RouteCallback callback) {
        // A non-FragmentActivity context falls back to the activity ActivityStackManager reports
        // as current; the chosen activity is captured and later used to build the dialog.
        FragmentActivity activity = context instanceof FragmentActivity ? (FragmentActivity) context
                : (FragmentActivity) ActivityStackManager.getInstance().getCurrentActivity();
        mRepository.fetchPopup(new DefaultBizCallback<PopupInfo>() {
            @Override
            protected void onSuccessData(PopupInfo data) {
                handlePopup(data);
            }

            protected void handlePopup(final PopupInfo popupInfo) {
                // Data must be present, the image URL non-empty and needPopup set; otherwise the
                // fetch ends with nothing shown.
                if (popupInfo != null && StringUtil.isNotEmpty(popupInfo.imageUrl) && popupInfo.needPopup) {
                    ImageLoader.preload(popupInfo.imageUrl, new SimpleLoadListener() {
                        @Override
                        public void onResourceReady(Bitmap bitmap) {
                            // The bitmap is stored on popupInfo before the dialog is built, so it
                            // travels with the data given to setData.
                            popupInfo.bitmap = bitmap;
                            DialogEvent dialogEvent = DialogEvent.create(Priority.DEFAULT, new DialogEvent.DialogProvider() {
                                @Override
                                public Dismissible provide(DialogEvent event) {
                                    HomePopupDialog dialog = HomePopupDialog.newBuilder(activity)
                                            .setData(popupInfo)
                                            .build();
                                    // The event released is the provider's own parameter, so the
                                    // queue is told exactly which entry has ended.
                                    dialog.setDismissCallback(new TempDialogFragment.DismissCallback(){

                                        @Override
                                        public void onDismissed() {
                                            DialogQueue.getSharedInstance().release(event);
                                        }
                                    });
                                    return dialog;
                                }
                            });
                            // The dialog is built inside provide, not here; enqueue only adds the
                            // event with default priority.
                            DialogQueue.getSharedInstance().enqueue(dialogEvent);
                        }
                    });
                }
            }
        });
    }
}
