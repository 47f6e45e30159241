package com.belsaria.classmanager.data.repository

import com.belsaria.classmanager.data.model.Test
import com.belsaria.classmanager.data.model.TestDetailsInfo
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.transformLatest

/**
 * Emits detailed information for a test by joining it with its class and school details.
 *
 * The given [Test] is enriched with the names of its associated class and school.
 * The data is fetched reactively; if the class or school information changes, a new
 * [TestDetailsInfo] object is emitted.
 *
 * The collector receives null if the test or its class doesn't exist; nothing is emitted
 * while the school doesn't exist.
 *
 * @param repository The [TestRepository] providing access to class and school data sources.
 */
class TestRepositoryGetTestDetailsInfoInlinedFlatMapLatestClosure(
    private val repository: TestRepository
) : suspend (FlowCollector<TestDetailsInfo?>, Test?) -> Unit {

    /**
     * transformLatest cancels the school query for the previous class whenever the class flow
     * emits again, so a late school result can never pair with a stale class name. A null test
     * ends the output after one null.
     */
    override suspend fun invoke(
        collector: FlowCollector<TestDetailsInfo?>,
        test: Test?,
    ) = collector.emitAll(
        flow =
            if (test == null)
                flowOf(null) else
                repository.classDao.getClassById(test.classId).transformLatest { classEntity ->
                    emitAll(
                        flow =
                            if (classEntity == null)
                                flowOf(null) else
                                repository.schoolDao.getSchoolById(classEntity.schoolId)
                                    .mapNotNull { schoolEntity ->
                                        if (schoolEntity == null)
                                            // Returning null here makes mapNotNull drop the value,
                                            // so a missing school emits nothing and the collector
                                            // keeps the last TestDetailsInfo instead of receiving
                                            // null. A missing class, by contrast, does emit null.
                                            null else
                                            TestDetailsInfo(
                                                test,
                                                classEntity.name,
                                                schoolEntity.name
                                            )
                                    }
                    )
                }
    )
}
