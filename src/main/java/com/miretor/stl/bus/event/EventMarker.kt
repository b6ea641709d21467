/*
 * Declares an empty class with no members or behavior.
 */
package com.miretor.stl.bus.event

class EventMarker
