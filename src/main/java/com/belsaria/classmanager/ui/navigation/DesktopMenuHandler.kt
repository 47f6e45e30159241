/*
 * Dispatch pushes an action into a shared flow with no replay, so only collectors active at that
 * moment receive it.
 */
package com.belsaria.classmanager.ui.navigation

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * Broadcasts desktop menu actions to every collector of [actions].
 */
object DesktopMenuHandler {
    private val _actions = MutableSharedFlow<DesktopMenuAction>(extraBufferCapacity = 16)
    val actions: SharedFlow<DesktopMenuAction> = _actions.asSharedFlow()

    fun dispatch(action: DesktopMenuAction) {
        // Never suspends; once a slow collector fills the 16 buffer slots, tryEmit returns false
        // and the action is dropped.
        _actions.tryEmit(action)
    }
}
