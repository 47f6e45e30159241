/*
 * Declares the device-level actions the app calls through one interface: dialing, WhatsApp, file
 * export and import, sharing text and opening URLs. Both import methods deliver the file text
 * through a callback instead of returning it.
 */
package com.belsaria.classmanager.util

import com.belsaria.classmanager.data.model.Student

interface PlatformActions {
    fun makePhoneCall(phoneNumber: String)
    fun openWhatsApp(phoneNumber: String, message: String = "")
    fun exportToFile(fileName: String, content: String, mimeType: String)
    fun importFromFile(onResult: (String) -> Unit)
    fun exportToExcel(fileName: String, students: List<Student>)
    fun exportEncryptedFile(fileName: String, encryptedContent: String)
    fun importEncryptedFile(onResult: (String) -> Unit)
    fun exportBinaryFile(fileName: String, content: ByteArray, mimeType: String)
    fun shareText(text: String)
    fun openUrl(url: String)
}
