/*
 * Describes one toast passed to MessageHost.showToast: a visibility flag, a type constant, an
 * optional message and an icon id. The companion factories fill these in, using the shared default
 * text when no text is given. They add an icon only through createWithIcon.
 */
package com.miretor.btl.common

class Toast2(var show: Boolean, var type: Int, var message: String?) {

	/**
	 * Stays -1 unless the four-argument constructor sets it, so -1 marks a toast built without an
	 * icon.
	 */
	var icon: Int = -1

	constructor(show: Boolean, type: Int, message: String?, icon: Int) : this(show, type, message) {
		this.icon = icon
	}

	companion object {

		const val TYPE_INFO = 0x1000
		const val TYPE_LOADING = 0x1001
		const val TYPE_ERROR = 0x2000
		const val TYPE_SUCCESS = 0x2001
		const val TYPE_EMPTY = 0x3000

		private const val defaultMessage: String = "加载中..."

		@JvmStatic
		fun info(text: String = defaultMessage) = Toast2.createWithMessage(true, TYPE_INFO, text)

		@JvmStatic
		fun infoDefault() = info()


		@JvmStatic
		fun error(text: String = defaultMessage) = Toast2.createWithMessage(true, TYPE_ERROR, text)

		@JvmStatic
		fun errorDefault() = error()

		@JvmStatic
		fun errorWithIcon(text: String, icon: Int) = Toast2.createWithIcon(true, TYPE_ERROR, text, icon)

		@JvmStatic
		fun loading() = Toast2.createWithMessage(true, TYPE_LOADING, defaultMessage)

		/**
		 * Of the factories that return a toast, this is the only one that leaves message null.
		 */
		@JvmStatic
		fun empty() = Toast2(true, TYPE_EMPTY, null)

		/**
		 * Returns no toast at all, for callers that hold a nullable Toast2.
		 */
		@JvmStatic
		fun none(): Toast2? = null

		@JvmStatic
		fun create(show: Boolean, type: Int) = Toast2(show, type, defaultMessage)

		@JvmStatic
		fun createWithMessage(show: Boolean, type: Int, message: String) = Toast2(show, type, message)

		@JvmStatic
		fun createWithIcon(show: Boolean, type: Int, message: String, icon: Int) = Toast2(show, type, message, icon)
	}
}
