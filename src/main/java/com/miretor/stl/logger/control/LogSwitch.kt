/*
 * Turns logging of the shared Logger instance on or off.
 */
package com.miretor.stl.logger.control

import com.miretor.stl.logger.Logger

object LogSwitch {
    fun setEnabled(enabled: Boolean) {
        Logger.getInstance().enabled = enabled
    }
}
