/*
 * Gson maps each class entry from its grade, name and subjects keys; subjects may be null.
 */
package com.belsaria.classmanager.util

import com.google.gson.annotations.SerializedName

data class DemoClass(
    @SerializedName("grade") val grade: Int,
    @SerializedName("name") val name: String,
    @SerializedName("subjects") val subjects: List<String>? = null
)
