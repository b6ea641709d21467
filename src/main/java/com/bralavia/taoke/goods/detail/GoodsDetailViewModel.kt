/*
 * Loads one goods detail and turns it into observable state for a detail screen. onCreate reads
 * itemId, shortTitle and activityId from the arguments and starts the request, and loadData
 * repeats the same request with those fields. A successful result is kept in goodsDetailInfo,
 * published through goodsDetail and expanded into an ordered item list in detailItems. After the
 * first success, later failures leave all of this unchanged. createShareModel reads the stored
 * result, so it gives an empty ShareConfig until a request has succeeded.
 */
package com.bralavia.taoke.goods.detail

import androidx.lifecycle.MutableLiveData
import com.miretor.btl.common.Toast2
import com.miretor.stl.http.exception.HttpException
import com.miretor.stl.http.request.AbstractRequest
import com.miretor.stl.util.StringUtil
import com.bralavia.component.http.BizCallback
import com.bralavia.component.http.model.BizResponse
import com.bralavia.component.umeng.share.model.ShareConfig
import com.bralavia.taoke.base.BaseTaokeViewModel
import com.bralavia.taoke.base.PriceFormatter
import com.bralavia.taoke.base.api.model.GoodsDetailInfo
import com.bralavia.taoke.goods.detail.item.CouponItem
import com.bralavia.taoke.goods.detail.item.DetailItem
import com.bralavia.taoke.goods.detail.item.GoodsInfoItem
import com.bralavia.taoke.goods.detail.item.ImageItem
import com.bralavia.taoke.goods.detail.item.ImagesHeaderItem
import com.bralavia.taoke.goods.detail.item.TitleItem

class GoodsDetailViewModel : BaseTaokeViewModel() {

    /**
     * Set to true when a request fails or returns no data while nothing has loaded yet, and set to
     * false after a successful bind.
     */
    var loading: MutableLiveData<Boolean> = MutableLiveData()
    private var itemId: Long = 0
    private var shortTitle: String? = null
    private var activityId: String? = null

    var detailItems: MutableLiveData<List<DetailItem>> = MutableLiveData()

    var goodsDetail: MutableLiveData<GoodsDetailInfo> = MutableLiveData()
    /**
     * Holds the last successful result. It is null until the first success, and later failures
     * never clear it, so it marks whether content is already on screen.
     */
    var goodsDetailInfo: GoodsDetailInfo? = null

    /**
     * Retries with the itemId, activityId and shortTitle read in onCreate.
     */
    override fun loadData() {
        requestGoodsDetail()
    }

    override fun onCreate() {
        super.onCreate()
        val bundle = getArgs()
        // These fields must be set before the first request, because requestGoodsDetail reads them
        // directly.
        itemId = StringUtil.parseLong(bundle.getString("itemId"))
        shortTitle = bundle.getString("shortTitle")
        activityId = bundle.getString("activityId")
        requestGoodsDetail()
    }

    private fun requestGoodsDetail() {
        api.getGoodsDetail(itemId, activityId, shortTitle, object : BizCallback<GoodsDetailInfo>(messageHost) {

            override fun onError(request: AbstractRequest<*>, t: HttpException) {
                super.onError(request, t)
                // The dialog is hidden only on a first-load failure, so an earlier result stays
                // shown with no change.
                if (goodsDetailInfo == null) {
                    messageHost.hideDialog()
                }
            }

            override fun getPlaceholder(): Toast2? {
                return Toast2.loading()
            }

            override fun onSuccessData(data: GoodsDetailInfo?) {
                onGoodsDetail(data)
            }

            override fun isLoadingVisible(): Boolean {
                return true
            }

            // Shows the error state only while nothing has been loaded yet
            override fun interceptError(code: Int, response: BizResponse<*>?): Boolean {
                if (goodsDetailInfo == null) {
                    loading.setValue(true)
                }
                // Returns true for every code; the only thing the code decides is whether to flag
                // loading.
                return true
            }

            private fun onGoodsDetail(data: GoodsDetailInfo?) {
                // A null body is treated like a failure: it never replaces cached data, and it
                // sets loading only when nothing is cached.
                if (data != null) {
                    goodsDetailInfo = data
                    goodsDetail.setValue(data)
                    bindGoodsDetail(data)
                    loading.setValue(false)
                } else {
                    if (goodsDetailInfo == null) {
                        loading.setValue(true)
                    }
                }
            }
        })
    }


    /**
     * Builds the items in a fixed order: title, goods info, an optional coupon, then a header and
     * one ImageItem per detail image. For example, a couponId with three detail images gives
     * 1+1+1+1+3 = 7 items.
     */
    private fun bindGoodsDetail(goodsDetailInfo: GoodsDetailInfo) {
        val items = mutableListOf<DetailItem>()

        items.add(TitleItem().apply {
            title = goodsDetailInfo.title
            images = listOfNotNull(goodsDetailInfo.pictureUrl)
        })

        items.add(GoodsInfoItem().apply {
            pictureUrl = goodsDetailInfo.pictureUrl
            itemId = goodsDetailInfo.itemId
            itemTitle = goodsDetailInfo.itemTitle
            itemShortTitle = goodsDetailInfo.itemShortTitle
            couponEndTime = goodsDetailInfo.couponEndTime
            couponAmount = goodsDetailInfo.couponAmount
            couponStartTime = goodsDetailInfo.couponStartTime
            shopIsTB = goodsDetailInfo.shopIsTB
            itemReservePrice = goodsDetailInfo.itemReservePrice
            itemSalesCount = goodsDetailInfo.itemSalesCount
            itemFinalPrice = goodsDetailInfo.itemFinalPrice
        })

        // The coupon row is added only when couponId is non-empty. Otherwise the list moves
        // straight on to the images.
        if (StringUtil.isNotEmpty(goodsDetailInfo.couponId)) {
            items.add(CouponItem().apply {
                couponDesc = goodsDetailInfo.couponDesc
                couponId = goodsDetailInfo.couponId
                couponToken = goodsDetailInfo.couponToken
                shopIsTB = goodsDetailInfo.shopIsTB
                couponUrl = goodsDetailInfo.couponUrl
            })

        }
        // Without detail images, neither the header nor any image rows are added.
        if (!goodsDetailInfo.itemDetailImages.isNullOrEmpty()) {
            val images = goodsDetailInfo.itemDetailImages
            items.add(ImagesHeaderItem())
            for (i in images.indices) {
                items.add(ImageItem().apply {
                    url = images[i]
                })
            }
        }
        detailItems.setValue(items)
    }

    // Text share with the Taobao token, offered to WeChat and the clipboard
    fun createShareModel(): ShareConfig {
        return goodsDetailInfo?.let { info ->
            if (StringUtil.isNotEmpty(info.taoToken)) {
                // Falls back to itemShortTitle only when itemTitle is null. An empty itemTitle is
                // still used as it is.
                val text = StringBuilder().append(if ((info.itemTitle == null)) info.itemShortTitle else info.itemTitle)
                        .append("\n【原价】¥").append(PriceFormatter.formatPrice(info.itemReservePrice))
                        .append("\n【券后价】¥").append(PriceFormatter.formatPrice(info.itemFinalPrice))
                        .append("\n复制这条信息").append(info.taoToken)
                        .append("，打开【手机淘宝】即可查看！")
                        .toString()
                // Channel identifiers for WeChat chat, WeChat moments and the clipboard.
                val share = ArrayList<String>()
                share.add("ShareT_WxSession")
                share.add("ShareT_WxTimeline")
                share.add("ShareT_COPY")
                ShareConfig.newBuilder().channels(share).shareType("UMText").text(text).build()
            } else ShareConfig.newBuilder().build()
        } ?: ShareConfig.newBuilder().build()
    }


    /**
     * Always returns the same two tab labels, in this order.
     */
    fun getTabTitles(): List<String> {
        return mutableListOf<String>().apply {
            add("宝贝")
            add("详情")
        }
    }

}
