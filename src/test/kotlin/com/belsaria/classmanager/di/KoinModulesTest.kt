/*
 * Starts Koin with the program's two modules and resolves the repositories, services and
 * ViewModels the program asks for, so a missing definition fails here. ViewModels that take
 * arguments get them positionally through parametersOf: a class id, and for the CCE summary a
 * semester as well. The database definition builds under the user home the test runs with.
 */
package com.belsaria.classmanager.di

import com.belsaria.classmanager.data.database.AppDatabase
import com.belsaria.classmanager.data.repository.AdmissionInfoRepository
import com.belsaria.classmanager.data.repository.SchoolRepository
import com.belsaria.classmanager.license.ILicenseManager
import com.belsaria.classmanager.license.getLicenseManager
import com.belsaria.classmanager.pdf.batch.BatchPdfService
import com.belsaria.classmanager.ui.viewmodels.*
import com.belsaria.classmanager.util.FileHandler
import com.belsaria.classmanager.util.LocaleHelper
import com.belsaria.classmanager.util.PreferencesManager
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Test
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import kotlin.test.assertSame

class KoinModulesTest {
    /**
     * Koin's context is global, so it is stopped after each test to let the next startKoin begin
     * with no running instance.
     */
    @AfterEach fun stop() = stopKoin()

    /** The program's start: both modules, the database in ~/.classmanager (user.home is the test home). */
    @Test
    fun everyTypeTheProgramAsksForResolves() {
        val koin = startKoin { modules(sharedModule, desktopModule) }.koin
        // The license manager and LocaleHelper are resolved as the very instances the program uses
        // elsewhere, as assertSame checks.
        assertSame(getLicenseManager(), koin.get<ILicenseManager>())
        assertSame(LocaleHelper, koin.get<LocaleHelper>())
        koin.get<SchoolRepository>(); koin.get<AdmissionInfoRepository>(); koin.get<BatchPdfService>()
        // getOrNull followed by !! fails with a NullPointerException if no database resolves.
        koin.get<FileHandler>(); koin.get<PreferencesManager>(); koin.getOrNull<AppDatabase>()!!
        koin.get<StudentViewModel>(); koin.get<SchoolViewModel>(); koin.get<TestViewModel>()
        koin.get<DefaultValuesViewModel>(); koin.get<FamilyInfoViewModel>(); koin.get<ClassViewModel>()
        koin.get<StudentListViewModel>(); koin.get<HealthRecordViewModel>(); koin.get<HomeViewModel>()
        koin.get<FinancialInfoViewModel>()
        // Class id 1 is the only argument these ViewModels take.
        koin.get<CceViewModel> { parametersOf(1L) }
        // The summary takes a class id and then a semester, in that order.
        koin.get<CceSummeryViewModel> { parametersOf(1L, "SEMESTER_1") }
        koin.get<QuickCceSetupViewModel> { parametersOf(1L) }
        koin.get<TestSummaryViewModel> { parametersOf(1L) }
        // the ViewModels of the screens still to come, by the same definitions
        koin.get<NondwahiViewModel> { parametersOf(1L) }; koin.get<GradeCardViewModel> { parametersOf(1L) }
        koin.get<SubjectViewModel> { parametersOf(1L) }
        koin.get<AdmissionInfoViewModel>(); koin.get<AllStudentSummaryViewModel>(); koin.get<AllStudentsListViewModel>()
        koin.get<AttendanceViewModel>(); koin.get<CceExportViewModel>(); koin.get<CceImportViewModel>()
        koin.get<DashboardViewModel>(); koin.get<DeleteStudentViewModel>(); koin.get<MonthlyAttendanceViewModel>()
        koin.get<OnboardingViewModel>(); koin.get<PromoteStudentsViewModel>(); koin.get<RecentActivitiesViewModel>()
        koin.get<RecordNondiViewModel>(); koin.get<SearchStudentViewModel>(); koin.get<SettingsViewModel>()
        koin.get<StudentAttendanceViewModel>(); koin.get<StudentDetailViewModel>(); koin.get<TimetableViewModel>()
    }
}
