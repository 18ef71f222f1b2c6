/*
 * Top-level UUID strings for a BLE service and its read, notify and write roles.
 */
package com.melberix.orimagi_robot

val serviceUuid = "00003434-70c0-11e9-adc0-fa7ae01bbebc"
val readUuid = "00003435-70c0-11e9-adc0-fa7ae01bbebc"
val notifyUuid = "00003438-70c0-11e9-adc0-fa7ae01bbebc"
val writeUuid = "00003436-70c0-11e9-adc0-fa7ae01bbebc"
