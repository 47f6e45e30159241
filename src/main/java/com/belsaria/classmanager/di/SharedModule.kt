/*
 * Registers every singleton of the program with Koin, along with the ViewModel factories.
 * DatabaseBuilder builds the database once, and each DAO is then read from that one AppDatabase.
 * The repositories are built by singleOf, which fills their constructors with DAOs and other
 * singletons by type. Koin creates singletons lazily on first request, so nothing here builds the
 * database until some component asks for a DAO or repository.
 */
package com.belsaria.classmanager.di

import com.belsaria.classmanager.data.database.AppDatabase
import com.belsaria.classmanager.data.database.DatabaseBuilder
import com.belsaria.classmanager.data.repository.ActivityLogRepository
import com.belsaria.classmanager.data.repository.AdmissionInfoRepository
import com.belsaria.classmanager.data.repository.AnecdotalRecordRepository
import com.belsaria.classmanager.data.repository.AttendanceRepository
import com.belsaria.classmanager.data.repository.ClassRepository
import com.belsaria.classmanager.data.repository.FamilyInfoRepository
import com.belsaria.classmanager.data.repository.FinancialInfoRepository
import com.belsaria.classmanager.data.repository.HealthRecordRepository
import com.belsaria.classmanager.data.repository.NondiSuggestionsRepository
import com.belsaria.classmanager.data.repository.SchoolRepository
import com.belsaria.classmanager.data.repository.StudentClassHistoryRepository
import com.belsaria.classmanager.data.repository.StudentRepository
import com.belsaria.classmanager.data.repository.SubjectRepository
import com.belsaria.classmanager.data.repository.TestMarksRepository
import com.belsaria.classmanager.data.repository.TestRepository
import com.belsaria.classmanager.data.repository.TimetableRepository
import com.belsaria.classmanager.domain.CceRuleEngine
import com.belsaria.classmanager.license.GenerationPointsManager
import com.belsaria.classmanager.license.ILicenseManager
import com.belsaria.classmanager.license.getLicenseManager
import com.belsaria.classmanager.pdf.batch.BatchPdfService
import com.belsaria.classmanager.ui.viewmodels.*
import com.belsaria.classmanager.util.DefaultValuesRepository
import com.belsaria.classmanager.util.DemoDataManager
import com.belsaria.classmanager.util.LocaleHelper
import com.belsaria.classmanager.util.PreferencesManager
import com.belsaria.classmanager.util.getPreferencesManager
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.koin.core.module.Module
import org.koin.core.module.dsl.singleOf
import org.koin.core.module.dsl.viewModelOf
import org.koin.dsl.module

/**
 * Koin module of the whole program: the database and its DAOs, the repositories, services and
 * ViewModels. A ViewModel built for one class or test takes its id through parametersOf
 * (classId, then semester for CceSummeryViewModel; testId for TestSummaryViewModel).
 */
val sharedModule: Module = module {
    // Every DAO below resolves AppDatabase through get(), so this is the only place the database
    // is built; if the build throws, the error surfaces at the first request for a DAO or anything
    // that depends on one.
    single { DatabaseBuilder.build() }
    // Each DAO is registered under its own type, and the repository constructors below are matched
    // against those types.
    single { get<AppDatabase>().schoolDao() }
    single { get<AppDatabase>().classDao() }
    single { get<AppDatabase>().studentDao() }
    single { get<AppDatabase>().attendanceDao() }
    single { get<AppDatabase>().testDao() }
    single { get<AppDatabase>().financialInfoDao() }
    single { get<AppDatabase>().healthRecordDao() }
    single { get<AppDatabase>().familyInfoDao() }
    single { get<AppDatabase>().admissionInfoDao() }
    single { get<AppDatabase>().testMarksDao() }
    single { get<AppDatabase>().subjectDao() }
    single { get<AppDatabase>().anecdotalRecordDao() }
    single { get<AppDatabase>().studentClassHistoryDao() }
    single { get<AppDatabase>().activityLogDao() }
    single { get<AppDatabase>().timetableDao() }

    // singleOf takes a constructor reference and fills each parameter with get(), so every
    // parameter type of a repository must be registered in a loaded module; if one is missing, the
    // repository fails when it is first resolved, not at startup.
    singleOf(::ActivityLogRepository)
    singleOf(::AdmissionInfoRepository)
    singleOf(::AnecdotalRecordRepository)
    singleOf(::AttendanceRepository)
    singleOf(::ClassRepository)
    singleOf(::FamilyInfoRepository)
    singleOf(::FinancialInfoRepository)
    singleOf(::HealthRecordRepository)
    singleOf(::NondiSuggestionsRepository)
    singleOf(::SchoolRepository)
    singleOf(::StudentClassHistoryRepository)
    singleOf(::StudentRepository)
    // Spelled out with three get() calls instead of singleOf; each argument is still resolved by
    // the type of its constructor parameter.
    single { SubjectRepository(get(), get(), get()) }
    singleOf(::TestMarksRepository)
    singleOf(::TestRepository)
    singleOf(::TimetableRepository)
    // The stored default values are read once, when the repository is first asked for.
    single { DefaultValuesRepository(get()).apply { runBlocking { initialize() } } }

    // Both values come from platform get functions and are bound under the declared types, so
    // constructors that ask for PreferencesManager or ILicenseManager receive them.
    single<PreferencesManager> { getPreferencesManager() }
    single { Gson() }
    // LocaleHelper is referenced as a value and not constructed, so every request gets that same
    // object.
    single { LocaleHelper }
    single<ILicenseManager> { getLicenseManager() }
    // GenerationPointsManager supplies its own shared instance; Koin only hands it out.
    single { GenerationPointsManager.getInstance() }
    singleOf(::DemoDataManager)
    singleOf(::CceRuleEngine)
    singleOf(::BatchPdfService)

    // viewModelOf gives each ViewModel owner its own instance instead of one shared object;
    // constructor parameters not supplied at the call site are resolved from the singletons above.
    viewModelOf(::AdmissionInfoViewModel)
    viewModelOf(::AllStudentSummaryViewModel)
    viewModelOf(::AllStudentsListViewModel)
    viewModelOf(::AttendanceViewModel)
    viewModelOf(::CceExportViewModel)
    viewModelOf(::CceImportViewModel)
    viewModelOf(::CceSummeryViewModel)
    viewModelOf(::CceViewModel)
    viewModelOf(::ClassViewModel)
    viewModelOf(::DashboardViewModel)
    viewModelOf(::DefaultValuesViewModel)
    viewModelOf(::DeleteStudentViewModel)
    viewModelOf(::FamilyInfoViewModel)
    viewModelOf(::FinancialInfoViewModel)
    viewModelOf(::GradeCardViewModel)
    viewModelOf(::HealthRecordViewModel)
    viewModelOf(::HomeViewModel)
    viewModelOf(::MonthlyAttendanceViewModel)
    viewModelOf(::NondwahiViewModel)
    viewModelOf(::OnboardingViewModel)
    viewModelOf(::PromoteStudentsViewModel)
    viewModelOf(::QuickCceSetupViewModel)
    viewModelOf(::RecentActivitiesViewModel)
    viewModelOf(::RecordNondiViewModel)
    viewModelOf(::SchoolViewModel)
    viewModelOf(::SearchStudentViewModel)
    viewModelOf(::SettingsViewModel)
    viewModelOf(::StudentAttendanceViewModel)
    viewModelOf(::StudentDetailViewModel)
    viewModelOf(::StudentListViewModel)
    viewModelOf(::StudentViewModel)
    viewModelOf(::SubjectViewModel)
    viewModelOf(::TestSummaryViewModel)
    viewModelOf(::TestViewModel)
    viewModelOf(::TimetableViewModel)
}
