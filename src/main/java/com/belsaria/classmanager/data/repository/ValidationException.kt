/*
 * Signals a validation error; messageMr defaults to messageEn, the superclass message.
 */
package com.belsaria.classmanager.data.repository

class ValidationException(
    val messageEn: String,
    val messageMr: String = messageEn
) : RepositoryException(messageEn)
