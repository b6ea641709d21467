/*
 * Subclasses the push library's Meizu receiver and adds nothing, so all handling comes from the
 * parent.
 */
package com.bralavia.ghs

import org.android.agoo.mezu.MeizuPushReceiver

class MeizuReceiver : MeizuPushReceiver() {

}
