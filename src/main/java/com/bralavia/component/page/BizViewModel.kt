package com.bralavia.component.page

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.MutableLiveData
import com.miretor.btl.page.TaskRunner
import com.miretor.btl.page.impl.TempViewModel
import com.miretor.stl.bus.EventBuses
import com.miretor.stl.bus.event.EventMarker
import com.bralavia.component.page.task.TaskGroupManager
import com.bralavia.component.util.AppContext
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 业务 ViewModel 的基类。
 *
 *  通过 abstract 修饰符强制子类必须实现
 */
public abstract class BizViewModel : TempViewModel() {

    @JvmField
    var autoLoad = true

    protected val appContext: Context
        get() = AppContext.getContext()

    /**
     * Registration here pairs with unregistration in unRegisterEventBus on ON_DESTROY.
     */
    override fun onCreate() {
        super.onCreate()

        // EventBus 注册
        EventBuses.register(this)
    }

    override fun getTaskRunner(): TaskRunner {
        // Created lazily on first use, bound to the owner, and reused after that.
        if (this.mTaskRunner == null) {
            this.mTaskRunner = TaskGroupManager(this.getOwner())
        }
        return this.mTaskRunner!!
    }

    // 加载状态
    var loadingState: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * Open so subclasses can override it, while hideLoading is final.
     */
    open fun showLoading() {
        loadingState.setValue(true)
    }

    fun hideLoading() {
        loadingState.setValue(false)
    }

    /**
     * Key of this page's refresh time (RefreshCache): the class name plus the page's arguments,
     * so each page of a tab set keeps its own time.
     */
    open fun getRefreshKey(): String {
        val args = getArgs()
        return javaClass.name + args.keySet().sorted().joinToString(",", "?") { "$it=${args.get(it)}" }
    }

    /**
     * Each subclass must supply its own loading logic.
     */
    abstract fun loadData()

    // 空事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEmptyEvent(event: EventMarker) {
        // Namely, do nothing.
    }

    // EventBus 注销
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private fun unRegisterEventBus() {
        EventBuses.unregister(this)
    }

}
