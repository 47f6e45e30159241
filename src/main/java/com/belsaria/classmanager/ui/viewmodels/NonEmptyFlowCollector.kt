/*
 * Turns each upstream value, which must be a list, into whether it has elements, and forwards that
 * Boolean downstream.
 */
package com.belsaria.classmanager.ui.viewmodels

import kotlinx.coroutines.flow.FlowCollector

class NonEmptyFlowCollector(
    private val collector: FlowCollector<Boolean>
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        collector.emit((value as List<*>).isNotEmpty())
    }
}
