/*
 * Decides which screen the app opens on from two stored flags, then hosts a Voyager Navigator
 * inside the app theme and a language-change callback. AppNavigation reads the first-launch and
 * terms flags once and shows a blank background until both are known. It then builds one of three
 * Navigators, each drawn by MainAppScaffold. toScreen turns an AppScreen value into the Voyager
 * Screen to show, and popOrGoToDashboard is a back action that never leaves the user without a
 * screen. PlaceholderScreen fills the window with a centred label.
 */
package com.belsaria.classmanager.ui.navigation

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import cafe.adriel.voyager.core.screen.Screen
import cafe.adriel.voyager.navigator.Navigator

import com.belsaria.classmanager.ui.screens.AddSchoolScreenImpl
import com.belsaria.classmanager.ui.screens.CceExportScreenImpl
import com.belsaria.classmanager.ui.screens.CceImportScreenImpl
import com.belsaria.classmanager.ui.screens.CceScreenImpl
import com.belsaria.classmanager.ui.screens.CceSummaryScreenImpl
import com.belsaria.classmanager.ui.screens.ClassScreenImpl
import com.belsaria.classmanager.ui.screens.HomeScreenImpl
import com.belsaria.classmanager.ui.screens.LanguageOnboardingScreenImpl
import com.belsaria.classmanager.ui.screens.TermsAndConditionsScreenImpl
import com.belsaria.classmanager.ui.screens.TestSummaryScreenImpl
import com.belsaria.classmanager.ui.theme.ClassManagerTheme
import com.belsaria.classmanager.util.LocaleHelper

/**
 * Main navigation component for the app.
 */
@Composable
fun AppNavigation(
    initialScreen: AppScreen? = null,
    darkTheme: Boolean = false,
    currentLanguage: String? = LocaleHelper.language,
    onLanguageChanged: ((String) -> Unit)? = null
) {
    // Null means the flag has not been read yet; both flags start null, so the loading branch
    // below shows until the effect has filled them in.
    var isFirstLaunch by remember { mutableStateOf<Boolean?>(null) }
    var isTermsAccepted by remember { mutableStateOf<Boolean?>(null) }

    // Keyed on Unit, so the flags are read once while AppNavigation stays in composition. Because
    // the effect sits outside the language key block, rebuilding that block does not read them
    // again.
    LaunchedEffect(Unit) {
        // Each assignment changes state and triggers recomposition. The Navigator branch is only
        // entered once the second value has also been set.
        isFirstLaunch = LocaleHelper.isFirstLaunch()
        isTermsAccepted = LocaleHelper.isTermsAccepted()
    }

    // Keyed on the language so the whole tree is rebuilt when it changes
    key(currentLanguage) {
        // The theme sits inside the key block, so it is rebuilt along with everything else when
        // the language changes.
        ClassManagerTheme(darkTheme = darkTheme) {
            // When no callback is given, a no-op lambda is provided instead, so screens can call
            // LocalLanguageChanged.current without a null check.
            CompositionLocalProvider(LocalLanguageChanged provides (onLanguageChanged ?: {})) {
                // Waiting for both values means a Navigator is only created once its starting
                // screen has been decided.
                if (isFirstLaunch != null && isTermsAccepted != null) {
                    // First launch is checked before terms, so onboarding wins. For example, first
                    // launch true with terms false opens onboarding, while first launch false with
                    // terms false opens the terms screen built with false.
                    if (isFirstLaunch == true) {
                        // First launch: Go to Language Onboarding
                        Navigator(screen = LanguageOnboardingScreenImpl) { navigator ->
                            MainAppScaffold(navigator)
                        }
                    } else if (isTermsAccepted == false) {
                        // Not first launch but terms not accepted: Go to Terms screen
                        Navigator(screen = TermsAndConditionsScreenImpl(false)) { navigator ->
                            MainAppScaffold(navigator)
                        }
                    } else {
                        // Reached only when this is not the first launch and terms are accepted.
                        // An explicit initialScreen is converted through toScreen; with none, the
                        // dashboard is shown.
                        Navigator(
                            screen = initialScreen?.let { it.toScreen() } ?: DashboardScreenImpl
                        ) { navigator ->
                            MainAppScaffold(navigator)
                        }
                    }
                } else {
                    // While checking first launch/terms, show a basic loading surface
                    Surface(
                        modifier = Modifier.fillMaxSize(),
                        color = MaterialTheme.colorScheme.background
                    ) {}
                }
            }
        }
    }
}

/** Hands a language chosen in the settings to the window, which rebuilds the tree in it. */
val LocalLanguageChanged = staticCompositionLocalOf<(String) -> Unit> { {} }

/**
 * pop() returns false when it cannot remove a screen. In that case the whole stack is replaced by
 * the dashboard, so back from the last remaining screen lands on the dashboard.
 */
fun Navigator.popOrGoToDashboard() {
    if (!pop()) {
        replaceAll(DashboardScreenImpl)
    }
}

/**
 * Each branch smart-casts the receiver, so the ids passed along (classId, studentId, testId,
 * semester, isReadOnly) are the fields of the matching AppScreen subtype. Subtypes without data
 * map to single screen objects, and the rest build a new screen instance on every call. ClassList
 * reuses ClassScreenImpl with a class id of 0, the same type that Class builds with its own
 * classId.
 */
fun AppScreen.toScreen(): Screen = when(this) {
    is AppScreen.Dashboard -> DashboardScreenImpl
    is AppScreen.Home -> HomeScreenImpl
    is AppScreen.AddSchool -> AddSchoolScreenImpl
    is AppScreen.ClassList -> ClassScreenImpl(0)
    is AppScreen.Class -> ClassScreenImpl(classId)
    is AppScreen.CreateClass -> CreateClassScreenImpl(classId)
    is AppScreen.AddSubjects -> AddSubjectsScreenImpl(classId)
    is AppScreen.Timetable -> TimetableScreenImpl(initialClassId)
    is AppScreen.TimetableEditor -> TimetableEditorScreenImpl(classId)
    is AppScreen.StudentList -> StudentListScreenImpl(classId)
    is AppScreen.StudentDetail -> StudentDetailScreenImpl(studentId)
    is AppScreen.AddStudent -> AddStudentScreenImpl(classId, studentId)
    is AppScreen.ViewStudent -> ViewStudentScreenImpl(studentId)
    is AppScreen.SearchStudent -> SearchStudentScreenImpl
    is AppScreen.AllStudentsList -> AllStudentsListScreenImpl
    is AppScreen.DeleteStudent -> DeleteStudentScreenImpl(classId, studentId)
    is AppScreen.PromoteStudents -> PromoteStudentsScreenImpl(classId)
    is AppScreen.AdmissionInfo -> AdmissionInfoScreenImpl(studentId)
    is AppScreen.FamilyInfo -> FamilyInfoScreenImpl(studentId)
    is AppScreen.FinancialInfo -> FinancialInfoScreenImpl(studentId)
    is AppScreen.HealthRecord -> HealthRecordScreenImpl(studentId)
    is AppScreen.AttendanceEntry -> AttendanceEntryScreenImpl(classId = classId)
    is AppScreen.StudentAttendance -> StudentAttendanceScreenImpl(classId, studentId)
    is AppScreen.MonthlyAttendance -> MonthlyAttendanceScreenImpl(classId)
    is AppScreen.CreateTest -> CreateTestScreenImpl(classId, testId)
    is AppScreen.TestList -> TestListScreenImpl(classId)
    is AppScreen.TestSummary -> TestSummaryScreenImpl(testId)
    is AppScreen.CceScreen -> CceScreenImpl(classId)
    is AppScreen.CceSummary -> CceSummaryScreenImpl(classId, semester)
    is AppScreen.CceImport -> CceImportScreenImpl(classId)
    is AppScreen.CceExport -> CceExportScreenImpl(classId)
    is AppScreen.CategorywiseScreen -> CategorywiseScreenImpl(classId)
    is AppScreen.AllStudentSummary -> AllStudentSummaryScreenImpl(classId)
    is AppScreen.CertificatesTab -> CertificatesTabScreenImpl
    is AppScreen.RecordNondi -> RecordNondiScreenImpl(classId)
    is AppScreen.Nondwahi -> NondwahiScreenImpl(classId)
    is AppScreen.GradeCard -> GradeCardScreenImpl(classId)
    is AppScreen.BonafideCertificate -> BonafideCertificateScreenImpl(classId, studentId)
    is AppScreen.SchoolLeavingCertificate -> SchoolLeavingCertificateScreenImpl(classId, studentId)
    is AppScreen.IdCard -> IdCardScreenImpl(classId, studentId)
    is AppScreen.Nirgam -> NirgamScreenImpl(classId, studentId)
    is AppScreen.Settings -> SettingsScreenImpl
    is AppScreen.DefaultValues -> DefaultValuesScreenImpl
    is AppScreen.About -> AboutScreenImpl
    is AppScreen.Activation -> ActivationScreenImpl
    is AppScreen.OfflineActivation -> OfflineActivationScreenImpl
    is AppScreen.RecentActivities -> RecentActivitiesScreenImpl
    is AppScreen.LanguageOnboarding -> LanguageOnboardingScreenImpl
    is AppScreen.StudentExcelList -> StudentExcelListScreenImpl(classId)
    is AppScreen.TermsAndConditions -> TermsAndConditionsScreenImpl(isReadOnly)
}

/**
 * A plain full-window screen that shows only the given name, drawn in the theme's background and
 * onBackground colours.
 */
@Composable
fun PlaceholderScreen(screenName: String) {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background
    ) {
        // The Box fills the surface, so Alignment.Center places the text in the middle of the
        // whole window.
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // screenName is shown exactly as passed, in the headlineMedium style.
            Text(
                text = screenName,
                color = MaterialTheme.colorScheme.onBackground,
                style = MaterialTheme.typography.headlineMedium
            )
        }
    }
}
