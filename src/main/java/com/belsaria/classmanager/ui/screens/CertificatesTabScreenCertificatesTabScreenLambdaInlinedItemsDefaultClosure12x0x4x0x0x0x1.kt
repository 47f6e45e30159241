/*
 * Ignores its argument and always returns null, from one shared instance.
 */
package com.belsaria.classmanager.ui.screens

    // Default item key/content type: none.
    object CertificatesTabScreenCertificatesTabScreenLambdaInlinedItemsDefaultClosure12x0x4x0x0x0x1 :
        Function1<Any?, Nothing?> {
        override fun invoke(p1: Any?): Nothing? = null
    }
