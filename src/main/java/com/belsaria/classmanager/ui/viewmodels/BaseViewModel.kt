package com.belsaria.classmanager.ui.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Base class for all ViewModels, providing common functionality
 */
abstract class BaseViewModel<State, Event>(
) : ViewModel() {
    
    // State management; starts out without a state
    protected val _uiState = MutableStateFlow<State?>(null)
    /**
     * Callers must treat the state as nullable until the first update, because the flow starts
     * with null cast to State.
     */
    val uiState: StateFlow<State?> = _uiState.asStateFlow()
    
    
    /**
     * Updates the UI state
     */
    internal fun updateState(update: (State?) -> State?) {
        // Read-then-write is not atomic; concurrent updates from different threads can overwrite
        // each other.
        _uiState.value = update(_uiState.value)
    }
    
    /**
     * Handles UI events
     */
    abstract fun onEvent(event: Event)
    
    /**
     * Launches a coroutine and handles errors
     */
    protected fun launchCoroutine(block: suspend () -> Unit) {
        // Work is cancelled when the ViewModel is cleared or a newer load replaces it; a
        // cancellation is no failure, so only other Exception subclasses reach handleError.
        viewModelScope.launch {
            try {
                block()
            } catch (error: CancellationException) {
                throw error
            } catch (error: Exception) {
                handleError(error)
            }
        }
    }
    
    /**
     * Handles errors from coroutines
     */
    protected open fun handleError(error: Exception) {
        // Base error handling - can be overridden by subclasses
    }
    
}
