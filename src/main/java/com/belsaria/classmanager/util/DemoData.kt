/*
 * Gson maps the root of the demo JSON into one school and its lists of classes and students.
 */
package com.belsaria.classmanager.util

import com.google.gson.annotations.SerializedName

data class DemoData(
    @SerializedName("school") val school: DemoSchool,
    @SerializedName("classes") val classes: List<DemoClass>,
    @SerializedName("students") val students: List<DemoStudent>
)
