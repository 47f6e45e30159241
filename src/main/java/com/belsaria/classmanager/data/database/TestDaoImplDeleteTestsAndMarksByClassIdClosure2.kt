package com.belsaria.classmanager.data.database

/**
 * The transaction body of TestDao_Impl.deleteTestsAndMarksByClassId: the interface's own steps.
 */
internal class TestDaoImplDeleteTestsAndMarksByClassIdClosure2(
    private val dao: TestDao_Impl,
    private val classId: Long,
) : suspend () -> Unit {
    /**
     * Runs inside the transaction, so the class's tests and their marks are deleted together or
     * not at all.
     */
    override suspend fun invoke() {
        dao.superDeleteTestsAndMarksByClassId(classId)
    }
}
