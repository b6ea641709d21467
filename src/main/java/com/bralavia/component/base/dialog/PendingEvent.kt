/*
 * Base for queued events; priority is mutable and is read afresh on each EventQueue poll.
 */
package com.bralavia.component.base.dialog

open class PendingEvent(var priority: Priority)
