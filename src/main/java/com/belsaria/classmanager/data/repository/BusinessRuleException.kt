/*
 * Rule-violation error with an English message and a second message that defaults to it.
 */
package com.belsaria.classmanager.data.repository

class BusinessRuleException(val messageEn: String, val messageMr: String = messageEn) : RepositoryException(messageEn)
