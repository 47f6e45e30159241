/*
 * Declares a sealed exception that carries a message and an optional cause.
 */
package com.belsaria.classmanager.data.repository

/**
 * Being sealed, its subclasses must be in this package and module.
 */
sealed class RepositoryException(
    message: String,
    cause: Throwable? = null
) : Exception(message, cause)
