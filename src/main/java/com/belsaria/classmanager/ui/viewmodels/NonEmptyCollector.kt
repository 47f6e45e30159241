/*
 * Sends true downstream for each non-empty list it receives and false for each empty one.
 */
package com.belsaria.classmanager.ui.viewmodels

import kotlinx.coroutines.flow.FlowCollector

class NonEmptyCollector<T>(private val downstream: FlowCollector<Boolean>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        downstream.emit((value as List<*>).isNotEmpty())
    }
}
