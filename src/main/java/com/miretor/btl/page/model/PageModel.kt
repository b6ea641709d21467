/*
 * Turns the view model's MessageHost calls into values on LiveData fields, which the page observes
 * through the observe methods and PageBinder shows as loading views, dialogs, messages and error
 * pages. Every sender uses setValue, so each call must come from the main thread. A LiveData keeps
 * its last value and hands it to an observer that subscribes or restarts later. Several senders
 * share one channel with different payloads: the toast channel carries shown and hidden Toast2
 * values alike, and the states channel carries loading, error and empty states.
 */
package com.miretor.btl.page.model

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.miretor.btl.common.ActivityResult
import com.miretor.btl.common.ErrorInfo
import com.miretor.btl.common.MessageHost
import com.miretor.btl.common.Toast2

/**
 * Each event is routed to one LiveData in Channels, ErrorChannels or ResultChannels, and observers
 * subscribe to that field.
 */
class PageModel : MessageHost {
    /**
     * These are public and replaceable from Java. A new Channels object leaves observers already
     * registered on the old LiveData fields with no further values, so it must be replaced before
     * the page binds.
     */
    @JvmField var channels = Channels()
    @JvmField var errorChannels = ErrorChannels()
    @JvmField var resultChannels = ResultChannels()

    /**
     * Each observer is tied to the owner's lifecycle: it gets values only while the owner is at
     * least started, and it is removed when the owner is destroyed.
     */
    fun observeToasts(owner: LifecycleOwner, observer: Observer<Toast2>) {
        channels.toasts.observe(owner, observer)
    }

    fun observeMessages(owner: LifecycleOwner, observer: Observer<PageMessage>) {
        channels.messages.observe(owner, observer)
    }

    fun observeStates(owner: LifecycleOwner, observer: Observer<PageState>) {
        channels.states.observe(owner, observer)
    }

    fun observeDialogs(owner: LifecycleOwner, observer: Observer<DialogModel>) {
        channels.dialogs.observe(owner, observer)
    }

    fun observeLoading(owner: LifecycleOwner, observer: Observer<Boolean>) {
        channels.loading.observe(owner, observer)
    }

    fun observeDismissToast(owner: LifecycleOwner, observer: Observer<Boolean>) {
        channels.dismissToast.observe(owner, observer)
    }

    fun observeResult(owner: LifecycleOwner, observer: Observer<ActivityResult>) {
        resultChannels.result.observe(owner, observer)
    }

    fun observeResultFlag(owner: LifecycleOwner, observer: Observer<Boolean>) {
        resultChannels.resultFlag.observe(owner, observer)
    }

    fun clearResult() {
        // Observers of result must accept a null value.
        resultChannels.result.setValue(null)
    }

    /**
     * The value goes to resultChannels.result, which observeResult subscribers read;
     * postResultCode and onBack wrap their value into an ActivityResult and end here.
     */
    fun postResult(result: ActivityResult) {
        resultChannels.result.setValue(result)
    }

    fun postResultCode(code: Int) {
        postResult(ActivityResult(code))
    }

    /** Shows the page's empty state. */
    fun showEmpty() {
        // PageBinder's states observer sees TYPE_EMPTY shown and calls the page's
        // PageListener.onPageStart. It does nothing when the page has no PageListener.
        channels.states.setValue(PageState(PageState.TYPE_EMPTY, true))
    }

    /** Load state the pages observe: loading shown, a request finished, a network or business error. */
    val loading: MutableLiveData<Boolean> get() = channels.loading
    /**
     * This is the same LiveData that setProgressVisible writes, so both names see one value.
     */
    val refreshComplete: MutableLiveData<Boolean> get() = errorChannels.progressVisible
    /**
     * This is the same object as errorChannels.error, which PageBinder observes; a value set here
     * acts like showError.
     */
    val errorEvent: MutableLiveData<ErrorInfo> get() = errorChannels.error
    val failureEvent: MutableLiveData<ErrorInfo> get() = errorChannels.bizError

    /**
     * The value goes to bizError, which is exposed as failureEvent. PageBinder's error observer
     * reads error, not this field, so a value posted here reaches only failureEvent observers.
     */
    fun postBizError(bizFailState: ErrorInfo) {
        errorChannels.bizError.setValue(bizFailState)
    }

    override fun setProgressVisible(visible: Boolean) {
        errorChannels.progressVisible.setValue(visible)
    }

    /**
     * PageBinder shows this as the error page only when loading false came first, with no loading
     * true or shown toast since. For example, showLoading, hideLoading, showError(code -1) gives
     * error page 0, while showError alone leaves the page as it is. The mark is then cleared, so a
     * second error needs another hideLoading.
     */
    override fun showError(failState: ErrorInfo) {
        errorChannels.error.setValue(failState)
    }

    override fun showToast(state: Toast2) {
        // Mutates the caller's Toast2 before sending it, so the caller's object reflects the
        // change. dismissToastItem sends on the same channel with show set to false.
        state.show = true
        channels.toasts.setValue(state)
    }

    /**
     * PageBinder reacts only to true here. The value stays true in the LiveData, so an observer
     * that subscribes later hides the loading views at once.
     */
    override fun dismissToast() {
        channels.dismissToast.setValue(true)
    }

    /**
     * PageBinder hides both loading views for any Toast2 whose show is false, whatever its type;
     * this is the same effect as a dismissToast value.
     */
    override fun dismissToastItem(state: Toast2) {
        state.show = false
        channels.toasts.setValue(state)
    }

    /**
     * PageBinder hands the text to the page's MessageSink, or shows a short Android toast when the
     * page has none.
     */
    override fun showText(msg: String) {
        channels.messages.setValue(PageMessage(msg))
    }

    override fun showDialog(title: String, msg: String) {
        showDialogCancelable(title, msg, true)
    }

    override fun requestPermissions(title: String, msg: String, buttons: Array<String>?, actions: Array<String>?) {
        requestPermissionsCancelable(title, msg, buttons, actions, true)
    }

    override fun requestPermissionsCancelable(title: String, msg: String, buttons: Array<String>?, actions: Array<String>?, cancelable: Boolean) {
        // The leading true is needed because PageBinder drops any DialogModel whose show is false.
        // With a MessageDisplay, non-empty buttons go to showDialogWithButtons with the actions or
        // an empty array. Without one, a plain AlertDialog shows only the first button.
        channels.dialogs.setValue(DialogModel(true, title, msg, buttons, actions, cancelable))
    }

    override fun showDialogCancelable(title: String, msg: String, cancelable: Boolean) {
        // A single "确定" button with no actions.
        requestPermissionsCancelable(title, msg, arrayOf("确定"), null, cancelable)
    }

    override fun showTitle(msg: String, cancelable: Boolean) {
        // The dialog is sent with an empty title and the text as its message.
        showDialogCancelable("", msg, cancelable)
    }

    override fun setTitle(msg: String) {
        showDialogCancelable("", msg, true)
    }

    /**
     * PageBinder handles this Toast2 like any other: first by its show flag, then by the group in
     * type & 0xF000.
     */
    override fun setProgress(progress: Int) {
        channels.toasts.setValue(Toast2.create(true, progress))
    }

    override fun setMaxProgress(maxProgress: Int) {
        channels.toasts.setValue(Toast2.create(false, maxProgress))
    }

    override fun hideDialog() {
        // Same as dismissDialog: hides the loading state.
        channels.states.setValue(PageState(false))
    }

    override fun dismissDialog() {
        // Uses the show-only constructor, so type is 0 here too.
        channels.states.setValue(PageState(false))
    }

    override fun setDialogWidth(dialogWidth: Int) {
        channels.toasts.setValue(Toast2.create(true, dialogWidth))
    }

    /**
     * PageBinder hides the loading views and marks the load as ended, so the next showError
     * becomes the error page.
     */
    override fun hideLoading() {
        channels.loading.setValue(false)
    }

    override fun setDuration(duration: Int) {
        channels.toasts.setValue(Toast2.create(false, duration))
    }

    override fun onBack() {
        // The page closes as on the back key.
        postResult(ActivityResult.canceled())
    }

    override fun setTimeout(time: Int) {
        // Builds PageMessage from the resource constructor, so observers must read resource, not
        // message.
        channels.messages.setValue(PageMessage(time))
    }

    /**
     * PageBinder shows the in-page loading layer with its default text and clears any pending
     * load-ended mark.
     */
    override fun showLoading() {
        channels.loading.setValue(true)
    }

    override fun hideKeyboard() {
        channels.toasts.setValue(Toast2.infoDefault())
    }

    override fun showKeyboard() {
        channels.toasts.setValue(Toast2.create(false, 4096))
    }

    override fun clearCache() {
        channels.toasts.setValue(Toast2.create(false, 0))
    }

    class Channels {
        @JvmField var toasts: MutableLiveData<Toast2> = MutableLiveData()
        @JvmField var messages: MutableLiveData<PageMessage> = MutableLiveData()
        @JvmField var states: MutableLiveData<PageState> = MutableLiveData()
        @JvmField var dialogs: MutableLiveData<DialogModel> = MutableLiveData()
        @JvmField var loading: MutableLiveData<Boolean> = MutableLiveData()
        @JvmField var dismissToast: MutableLiveData<Boolean> = MutableLiveData()
    }

    class ErrorChannels {
        @JvmField var error: MutableLiveData<ErrorInfo> = MutableLiveData()
        @JvmField var progressVisible: MutableLiveData<Boolean> = MutableLiveData()
        @JvmField var bizError: MutableLiveData<ErrorInfo> = MutableLiveData()
    }

    inner class ResultChannels {
        var result: MutableLiveData<ActivityResult> = MutableLiveData()
        var resultFlag: MutableLiveData<Boolean> = MutableLiveData()
    }
}
