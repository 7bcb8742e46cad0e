/*
 * Mutable holder for one tracked reading: type and confidence codes, coordinates and an optional
 * timestamp.
 */
package com.rensafen.android.operation.models.entities

import java.util.Date

data class Tracker (
    var id : Int = 0,
    var type : Int = 0,
    var confidence : Int = 0,
    var longitude : Double = 0.0,
    var latitude : Double = 0.0,
    var timeStamp : Date? = null
)
