/*
 * Repository error for database failures that keeps an optional underlying cause.
 */
package com.belsaria.classmanager.data.repository

class DatabaseException(message: String, cause: Throwable? = null) : RepositoryException(message, cause)
