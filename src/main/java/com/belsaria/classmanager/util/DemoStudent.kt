package com.belsaria.classmanager.util

import com.google.gson.annotations.SerializedName

/**
 * A student record in JSON form, mapped by Gson through the serialized names below.
 *
 * Fields with defaults are optional; all others must be supplied.
 */
data class DemoStudent(
    @SerializedName("classIndex")          val classIndex: Int,               // Index of the class this student belongs to
    @SerializedName("genRegiNo")           val genRegiNo: String,             // General Registration Number (Gen. Regi. No.)
    @SerializedName("rollNo")              val rollNo: String,                // Roll Number
    @SerializedName("firstName")           val firstName: String,
    @SerializedName("fathersName")         val fathersName: String,
    @SerializedName("surname")             val surname: String,
    @SerializedName("sex")                 val sex: String,
    @SerializedName("dob")                 val dob: String,
    @SerializedName("religion")            val religion: String,
    @SerializedName("caste")               val caste: String,
    @SerializedName("subCaste")            val subCaste: String,
    @SerializedName("casteCategory")       val casteCategory: String,
    @SerializedName("minority")            val minority: Boolean = false,
    @SerializedName("birthPlace")          val birthPlace: String,
    @SerializedName("birthPlaceAddress")   val birthPlaceAddress: String,
    @SerializedName("adharNo")             val adharNo: String? = null,
    @SerializedName("studentId")           val studentId: String? = null,
    @SerializedName("nationality")         val nationality: String,
    @SerializedName("motherTongue")        val motherTongue: String,
    @SerializedName("fathersProfession")   val fathersProfession: String,
    @SerializedName("mothersProfession")   val mothersProfession: String,
    @SerializedName("mothersName")         val mothersName: String,
    @SerializedName("bloodGroup")          val bloodGroup: String? = null,
    @SerializedName("classAdmissionDate")  val classAdmissionDate: String? = null,
    @SerializedName("address")             val address: String,
    @SerializedName("fathersContact")      val fathersContact: String,
    @SerializedName("mothersContact")      val mothersContact: String? = null,
    @SerializedName("email")               val email: String? = null,
    @SerializedName("isActive")            val isActive: Boolean = true,
    @SerializedName("deletedAt")           val deletedAt: String? = null,
    @SerializedName("deletedBy")           val deletedBy: String? = null,
    @SerializedName("deletionReason")      val deletionReason: String? = null,
    @SerializedName("leftClass")           val leftClass: String? = null,
    @SerializedName("remark")              val remark: String? = null,
    @SerializedName("leftAcademicYear")    val leftAcademicYear: String? = null,
    @SerializedName("character")           val character: String? = null,
    @SerializedName("academicProgress")    val academicProgress: String? = null
)
