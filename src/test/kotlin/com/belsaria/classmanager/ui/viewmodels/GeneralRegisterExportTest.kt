/*
 * Runs the General Register export twice, once with isMarathi true and once false, each on a fresh
 * database in its own temporary folder, wired through a Koin instance of its own. One student is
 * inserted, the exported bytes are opened with Apache POI, and the test checks the School Info
 * sheet, the register's title cell and the student's row.
 */
package com.belsaria.classmanager.ui.viewmodels

import com.belsaria.classmanager.data.database.AppDatabase
import com.belsaria.classmanager.data.database.DatabaseBuilder
import com.belsaria.classmanager.data.newClass
import com.belsaria.classmanager.data.student
import com.belsaria.classmanager.di.desktopModule
import com.belsaria.classmanager.di.sharedModule
import kotlinx.coroutines.runBlocking
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import org.junit.jupiter.api.io.TempDir
import org.junit.jupiter.params.ParameterizedTest
import org.junit.jupiter.params.provider.ValueSource
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import java.nio.file.Path
import kotlin.test.assertEquals

/** The packaged General Register templates filled by the export, from the program's Koin modules. */
class GeneralRegisterExportTest {
    @TempDir lateinit var dir: Path

    @ParameterizedTest
    @ValueSource(booleans = [true, false])
    fun `the register template is filled with the school and its students`(isMarathi: Boolean) {
        val path = dir.resolve("student_management_db").toString()
        // koinApplication builds a container outside the global Koin context, so it has to be
        // closed here. allowOverride lets the inline module's AppDatabase, built at the temporary
        // path, replace any earlier definition of that type.
        val koin = koinApplication { allowOverride(true); modules(sharedModule, desktopModule, module { single { DatabaseBuilder.build(path) } }) }.koin
        val db = koin.get<AppDatabase>()
        try {
            val bytes = runBlocking {
                db.studentDao().insertStudents(listOf(student(db.newClass(), "7", "Asha")))
                // getOrThrow rethrows a failed export's own exception, so the test fails with its
                // cause rather than on missing bytes.
                koin.get<AllStudentsListViewModel>().exportGeneralRegisterToExcel(isMarathi).getOrThrow()
            }
            XSSFWorkbook(bytes.inputStream()).use { book ->
                assertEquals("School", book.getSheet("School Info").getRow(2).getCell(2).stringCellValue)
                val register = book.getSheet("General Register")
                assertEquals("School", register.getRow(1).getCell(0).stringCellValue, "the title reads the school sheet")
                // Row index 6 must hold the inserted student's values in columns 0, 3 and 5. A
                // missing row or cell gives null and fails the test with an exception.
                assertEquals(listOf("G7", "Asha", "Patil"), listOf(0, 3, 5).map { register.getRow(6).getCell(it).stringCellValue })
            }
        } finally {
            db.close()
            koin.close()
        }
    }
}
