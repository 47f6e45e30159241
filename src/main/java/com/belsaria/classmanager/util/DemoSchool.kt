/*
 * Holds one school's details for Gson, with each property tied by @SerializedName to the JSON key
 * of the same name.
 */
package com.belsaria.classmanager.util

import com.google.gson.annotations.SerializedName

/**
 * Callers must supply name, udise and address; the other six may be left out of a constructor call
 * and are then null.
 */
data class DemoSchool(
    @SerializedName("name") val name: String,
    @SerializedName("udise") val udise: String,
    @SerializedName("address") val address: String,
    @SerializedName("administration") val administration: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("boardName") val boardName: String? = null,
    @SerializedName("affiliationNo") val affiliationNo: String? = null,
    @SerializedName("phoneNo") val phoneNo: String? = null,
    @SerializedName("approvalNo") val approvalNo: String? = null
)
