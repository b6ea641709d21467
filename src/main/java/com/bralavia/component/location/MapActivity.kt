/*
 * Shows one destination on an AMap map and offers three route choices through MapNavigator.
 * readArguments takes the destination name and coordinates. initView then creates the map view,
 * places a marker, sends a reverse-geocode query for the point and turns on the device location
 * layer. onRegeocodeSearched gets the result: on code 1000 with an address it centers the camera,
 * labels the marker, fills the bottom panel and wires the navigation button; otherwise it only
 * shows a message. The lifecycle overrides pass each event on to the MapView.
 */
package com.bralavia.component.location

import android.content.Context
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.miretor.btl.page.Dismissible
import com.miretor.stl.ui.widget.EllipsizingTextView
import com.miretor.stl.util.UICompatUtils
import com.bralavia.component.base.R
import com.bralavia.component.location.navigation.MapNavigator
import com.bralavia.component.page.BaseActivity
import com.bralavia.component.page.BizViewModel
import com.bralavia.component.page.dialog.BottomListDialog
import com.bralavia.component.page.dialog.DialogHelper

class MapActivity : BaseActivity<BizViewModel>(), AMap.OnMarkerClickListener, GeocodeSearch.OnGeocodeSearchListener {

    fun onPageHidden() {}

    override fun getPageName2(): String {
        return "map"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_map
    }

    private var destination: String? = null
    private var longitude = 0.0
    private var latitude = 0.0

    /**
     * Missing keys give null for destination and 0.0 for the coordinates, so a bundle without them
     * places the point at latitude 0, longitude 0.
     */
    override fun readArguments(bundle: Bundle) {
        super.readArguments(bundle)
        destination = bundle.getString("destination")
        longitude = bundle.getDouble("longitude")
        latitude = bundle.getDouble("latitude")
    }

    private lateinit var mapView: MapView
    private lateinit var mTvTitle: TextView
    private lateinit var mTvAddress: EllipsizingTextView
    private lateinit var mViewGoNavigation: View
    private lateinit var mBottomLayout: View

    override fun bindView(rootView: View) {
        mapView = findViewById(R.id.map)
        mTvTitle = findViewById(R.id.tv_title)
        mTvAddress = findViewById(R.id.tv_address)
        mViewGoNavigation = findViewById(R.id.go_map)
        mBottomLayout = findViewById(R.id.bottom_layout)
    }

    /**
     * mapView.onCreate must run before startNetworkListener reads the map. startNetworkListener
     * must come before stopNetworkListener because only it assigns aMap; in the other order every
     * aMap?. call in stopNetworkListener would be skipped.
     */
    override fun initView(rootView: View, bundle: Bundle?) {
        setTitle("位置信息")
        mapView.onCreate(bundle)
        startNetworkListener()
        stopNetworkListener()
    }

    private var aMap: AMap? = null
    private var marker: Marker? = null

    /**
     * aMap and the marker are created only once, behind the null check. The marker is added
     * without a position and is moved to the point in onRegeocodeSearched. The loading view shown
     * here is cleared by showEmpty when the result arrives.
     */
    private fun startNetworkListener() {
        if (aMap == null) {
            aMap = mapView.map
            markerOptions = MarkerOptions()
            // The default-marker icon set here is replaced by the ic_location_marker bitmap on the
            // next line, since both calls set the same icon.
            markerOptions?.anchor(0.5f, 0.5f) ?. icon(BitmapDescriptorFactory.defaultMarker(0f))
            markerOptions?.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_location_marker)))
            marker = aMap?.addMarker(markerOptions)
            aMap ?.setOnMarkerClickListener(this)
            aMap?.uiSettings?.setZoomControlsEnabled(false)
            aMap?.uiSettings?.logoPosition = 2 // 设置logo显示在右下角
        }
        val geocodeSearch =  GeocodeSearch(this)
        geocodeSearch.setOnGeocodeSearchListener(this)
        getPageController().showLoading()
        // 把经纬度转换成具体的位置
        latLonPoint = LatLonPoint(latitude, longitude)
        geocodeSearch.getFromLocationAsyn(RegeocodeQuery(latLonPoint, 200f, GeocodeSearch.AMAP))
    }

    /**
     * Sets up only the device location layer, on the map created in startNetworkListener. The
     * fully transparent stroke and fill colors hide the accuracy circle, so only the
     * ic_map_location icon is drawn.
     */
    private fun stopNetworkListener() {
        val myLocationStyle = MyLocationStyle() // 设置定位蓝点的Style
        myLocationStyle.showMyLocation(true)
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(resources, R.drawable.ic_map_location)))
        // 连续定位、蓝点不会移动到地图中心点，定位点依照设备方向旋转，并且蓝点会跟随设备移动。
        myLocationStyle.interval(2000);
        myLocationStyle.myLocationType(5)
        myLocationStyle.strokeColor(UICompatUtils.parseColor("#00000000"))
        myLocationStyle.radiusFillColor(UICompatUtils.parseColor("#00000000"))
        aMap?.setMyLocationStyle(myLocationStyle)//设置定位蓝点的Style
        aMap ?.uiSettings ?.isMyLocationButtonEnabled = true // 设置默认定位按钮是否显示
        aMap ?.isMyLocationEnabled = true // 设置为true表示启动显示定位蓝点
    }



    /**
     * Returns false after opening the info window, which holds the destination title and the
     * address snippet set in onRegeocodeSearched.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        marker.showInfoWindow()
        return false
    }

    private var markerOptions: MarkerOptions? = null // 图钉标记点

    /**
     * Only reverse queries are sent from this class, so the forward-geocode callback is left
     * empty.
     */
    override fun onGeocodeSearched(geocodeResult: GeocodeResult, i: Int) {}

    /**
     * Assigned in startNetworkListener before the query is sent, so it is already set when
     * onRegeocodeSearched reads it.
     */
    private lateinit var latLonPoint: LatLonPoint // 经纬度

    /**
     * showEmpty runs first so that the loading view ends on every outcome. Only rCode 1000 with a
     * non-null formatAddress fills the page. A missing address shows a not-found message, and any
     * other code is shown as its bare number, so rCode 27 shows the text 27.
     */
    override fun onRegeocodeSearched(result: RegeocodeResult?, rCode: Int) {
        getPageController().showEmpty()
        if (rCode == 1000) {
            if (result != null && result.regeocodeAddress != null && result.regeocodeAddress.formatAddress != null) {
                val address = result.regeocodeAddress.formatAddress
                // Zoom 15 is applied together with the move, so one animation both centers on the
                // point and zooms in.
                aMap?.animateCamera(CameraUpdateFactory.newLatLngZoom(toLatLng(latLonPoint), 15f))
                marker?.position = toLatLng(latLonPoint)
                marker?.title = destination
                marker?.snippet = address
                marker?.showInfoWindow()
                mTvTitle.text = destination
                mTvAddress.text = address
                mTvAddress.maxLines = 2
                // The click listener is attached only here, so the go_map view does nothing until
                // a lookup succeeds. Positions 0, 1 and 2 must stay in the same order as the three
                // names in the list. A null destination is passed as an empty string, and the
                // coordinates are the ones read in readArguments.
                mViewGoNavigation.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        DialogHelper.showPlainListDialog(getActivity(), listOf("高德地图", "百度地图", "腾讯地图"), object : BottomListDialog.ItemClickListener{
                            override fun onItemSelected(dialog: Dismissible, position: Int, item: String) {
                                when (position) {
                                    0 -> MapNavigator.openAmapRoute(getActivity() as Context, destination ?: "", latitude, longitude)
                                    1 -> MapNavigator.openBaiduRoute(getActivity() as Context, destination ?: "", latitude, longitude)
                                    2 -> MapNavigator.openTencentRoute(getActivity() as Context, destination ?: "", latitude, longitude)
                                }
                            }
                        })
                    }
                })
                // The bottom panel is made visible only on this path, so after a failed lookup it
                // keeps the visibility the layout gives it.
                mBottomLayout.visibility = View.VISIBLE
            } else {
                getMessageSink().showMessage("地图上未找到该位置")
            }
        } else {
            getMessageSink().showMessage(rCode.toString() + "")
        }
    }

    private fun toLatLng(point: LatLonPoint): LatLng {
        return LatLng(point.latitude, point.longitude)
    }

    /**
     * Each lifecycle override calls super and then passes the same event to mapView, so the map
     * view resumes, pauses, saves state and is destroyed along with the activity.
     */
    override fun onResume() {
        super.onResume()
        mapView.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapView.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        mapView.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        super.onDestroy()
        mapView.onDestroy()
    }
}
