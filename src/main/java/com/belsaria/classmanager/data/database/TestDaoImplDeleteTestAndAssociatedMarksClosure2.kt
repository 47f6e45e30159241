package com.belsaria.classmanager.data.database

/**
 * The transaction body of TestDao_Impl.deleteTestAndAssociatedMarks: the interface's own steps.
 */
internal class TestDaoImplDeleteTestAndAssociatedMarksClosure2(
    private val dao: TestDao_Impl,
    private val testId: Long,
) : suspend () -> Unit {
    /**
     * Runs inside the transaction, so the test and its marks are deleted together or not at all.
     */
    override suspend fun invoke() {
        dao.superDeleteTestAndAssociatedMarks(testId)
    }
}
