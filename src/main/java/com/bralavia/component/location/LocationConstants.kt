/*
 * Names the event action posted when a location fix succeeds.
 */
package com.bralavia.component.location

object LocationConstants {

    const val LOCATION_SUCCESS = "location_success"

}
