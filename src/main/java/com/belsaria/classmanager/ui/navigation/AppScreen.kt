/*
 * Defines the closed set of routes the app can show: screens that need no input are singleton data
 * objects, and the rest are data classes carrying the class, student or test ids they need.
 * Because the interface is sealed, a when over AppScreen can be exhaustive, so adding a route
 * makes every such when handle it. Data classes compare by their fields, so two routes built with
 * the same ids are equal.
 */
package com.belsaria.classmanager.ui.navigation

/**
 * Navigation model listing every screen the app can route to.
 */
sealed interface AppScreen {
    /**
     * As a data object, Home has a single instance and its toString gives its plain name rather
     * than a hash.
     */
    data object Home : AppScreen

    // ── Top-level dashboard ─────────────────────────────────────────────────
    data object Dashboard : AppScreen
    data object AddSchool : AppScreen

    // ── Class Management ────────────────────────────────────────────────────
    data object ClassList : AppScreen
    data class Class(val classId: Long) : AppScreen
    /**
     * classId defaults to null, so CreateClass() equals CreateClass(null) but differs from
     * CreateClass(3).
     */
    data class CreateClass(val classId: Long? = null) : AppScreen
    data class AddSubjects(val classId: Long) : AppScreen
    data class Timetable(val initialClassId: Long? = null) : AppScreen
    data class TimetableEditor(val classId: Long) : AppScreen

    // ── Student Management ──────────────────────────────────────────────────
    data class StudentList(val classId: Long) : AppScreen
    data class StudentDetail(val studentId: Long) : AppScreen
    /**
     * The class id is required while studentId may be null; AddStudent(2) equals AddStudent(2,
     * null) and is unequal to AddStudent(2, 7).
     */
    data class AddStudent(val classId: Long, val studentId: Long? = null) : AppScreen
    data class ViewStudent(val studentId: Long) : AppScreen
    data object SearchStudent : AppScreen
    data object AllStudentsList : AppScreen
    data class DeleteStudent(val classId: Long, val studentId: Long) : AppScreen
    data class PromoteStudents(val classId: Long) : AppScreen
    data class StudentExcelList(val classId: Long) : AppScreen

    // ── Onboarding ──────────────────────────────────────────────────────────

    data object LanguageOnboarding : AppScreen
    /**
     * isReadOnly defaults to false, so TermsAndConditions() and TermsAndConditions(true) are two
     * distinct routes.
     */
    data class TermsAndConditions(val isReadOnly: Boolean = false) : AppScreen

    /**
     * These routes hold only a student id and carry no class id.
     */
    data class AdmissionInfo(val studentId: Long) : AppScreen
    data class FamilyInfo(val studentId: Long) : AppScreen
    data class FinancialInfo(val studentId: Long) : AppScreen
    data class HealthRecord(val studentId: Long) : AppScreen

    // ── Attendance ──────────────────────────────────────────────────────────
    data class AttendanceEntry(val classId: Long) : AppScreen
    data class StudentAttendance(val classId: Long, val studentId: Long? = null) : AppScreen
    data class MonthlyAttendance(val classId: Long) : AppScreen

    // ── Tests & Result ──────────────────────────────────────────────────────
    data class CreateTest(val classId: Long, val testId: Long? = null) : AppScreen
    data class TestList(val classId: Long) : AppScreen
    data class TestSummary(val testId: Long) : AppScreen
    data class CceScreen(val classId: Long) : AppScreen
    /**
     * semester is a plain String whose value the type does not restrict; CceSummary(1, "A") and
     * CceSummary(1, "B") are unequal routes.
     */
    data class CceSummary(val classId: Long, val semester: String) : AppScreen
    data class CceImport(val classId: Long) : AppScreen
    data class CceExport(val classId: Long) : AppScreen
    data class CategorywiseScreen(val classId: Long) : AppScreen
    data class AllStudentSummary(val classId: Long) : AppScreen

    // ── Certificates & Reports ──────────────────────────────────────────────
    data object CertificatesTab : AppScreen
    data class RecordNondi(val classId: Long) : AppScreen
    data class Nondwahi(val classId: Long) : AppScreen
    data class GradeCard(val classId: Long) : AppScreen
    /**
     * Each route in this group requires a class id, and the ones with a student id let it be left
     * null.
     */
    data class BonafideCertificate(val classId: Long, val studentId: Long? = null) : AppScreen
    data class SchoolLeavingCertificate(val classId: Long, val studentId: Long? = null) : AppScreen
    data class IdCard(val classId: Long, val studentId: Long? = null) : AppScreen
    data class Nirgam(val classId: Long, val studentId: Long? = null) : AppScreen

    // ── Settings & Info ─────────────────────────────────────────────────────
    data object Settings : AppScreen
    data object DefaultValues : AppScreen
    data object About : AppScreen
    data object Activation : AppScreen
    data object OfflineActivation : AppScreen
    data object RecentActivities : AppScreen
}
