package com.belsaria.classmanager.pdf.dsl

/** Full school header block: logo + administration + school name + address/phone/email + board details (approval No., UDISE, Medium, Board, Affiliation No.). */
data class HeaderSectionElement(
    val logoPath: String? = null,
    val logoBytes: ByteArray? = null,
    val logoWidth: Float = 65f,
    val logoHeight: Float = 65f,
    val administration: String? = null,
    val schoolName: String,
    val address: String? = null,
    val phone: String? = null,
    val email: String? = null,
    val approvalNo: String? = null,
    val udise: String? = null,
    val medium: String? = null,
    val boardName: String? = null,
    val affiliationNo: String? = null,
    val isMarathi: Boolean = true,
) : DocumentElement()
