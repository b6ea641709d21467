/*
 * Declares what a presenter can ask its view to do: dialogs, loading, Toast2 notices, ErrorInfo
 * display, permission prompts, keyboard, title and progress bar. The interface holds only
 * signatures. Pairing and order are left to callers and implementers, such as showLoading before
 * hideLoading, or showToast and then dismissToastItem with the same Toast2. Both permission
 * requests accept null arrays, and only the cancelable forms take a flag.
 */
package com.miretor.btl.common

/**
 * Presenter与View交互
 */
interface MessageHost {

	// ----- dialog ------

	/** 显示对话框 */
	fun showDialog(title: String, message: String)

	/** 隐藏对话框 */
	fun hideDialog()

	/** 显示对话框 */
	fun showDialogCancelable(title: String, message: String, cancelable: Boolean)

	/// ----- loading -----

	fun showLoading()

	fun hideLoading()

	/** 请求权限变更 */
	fun requestPermissions(
			title: String,
			message: String,
			supplyPermissions: Array<String>?,
			reasonsPermissions: Array<String>?)

	/** 请求权限变更 */
	fun requestPermissionsCancelable(
			title: String,
			message: String,
			supplyPermissions: Array<String>?,
			reasonsPermissions: Array<String>?,
			cancelable: Boolean)

	/** 后退 */
	fun onBack()

	/** 清除缓存 */
	fun clearCache()

	fun showText(text: String)

	/**
	 * The interface fixes no range for timeoutMs and no meaning for zero or negative values.
	 */
	fun setTimeout(timeoutMs: Int)

	/** 显示Toast弹窗内容 */
	fun showToast(toast: Toast2)

	/** 隐藏所有Toast弹窗 */
	fun dismissToast()

	/** 隐藏Toast弹窗中的一项 */
	fun dismissToastItem(toast: Toast2)

	/** 隐藏对话框 */
	fun dismissDialog()

	/** 展示页面展示错误提示信息 */
	fun showError(error: ErrorInfo)

	/** 隐藏键盘 */
	fun hideKeyboard(): Unit

	/** 显示键盘 */
	fun showKeyboard(): Unit

	/** 设置页面标题 */
	fun setTitle(title: String)

	/** 设置Loading显示在标题行 */
	fun showTitle(title: String, showProgress: Boolean)

	/** 设置Loading进度条的进度 */
	fun setProgress(progress: Int)

	/** 设置Loading进度条的显示状态 */
	fun setProgressVisible(visible: Boolean)

	/** 设置对话框的宽度 */
	fun setDialogWidth(width: Int)

	/** 设置持续时间 */
	fun setDuration(duration: Int)

	/** 设置进度条的最大值 */
	fun setMaxProgress(maxProgress: Int)

}
