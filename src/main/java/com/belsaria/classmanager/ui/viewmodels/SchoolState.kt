/*
 * Holds one school's details plus loading, error and success flags as an immutable value; changes
 * are made through the data class copy.
 */
package com.belsaria.classmanager.ui.viewmodels

/**
 * Every field has a default, so a no-argument instance starts blank and idle.
 */
data class SchoolState(
    val id: Long? = null,
    val name: String = "",
    val udise: String = "",
    val address: String = "",
    val administration: String? = null,
    val email: String? = null,
    val boardName: String? = null,
    val affiliationNo: String? = null,
    val phoneNo: String? = null,
    val approvalNo: String? = null,
    val headMasterName: String? = null,
    val logo: String? = null,
    val isLoading: Boolean = false,
    val error: String? = null,
    val isSuccess: Boolean = false
)
