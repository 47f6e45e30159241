/*
 * Sealed root type, so a `when` over its subclasses can be exhaustive.
 */
package com.belsaria.classmanager.pdf.dsl

sealed class DocumentElement
