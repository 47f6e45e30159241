/*
 * Always returns null regardless of its argument, from one shared instance.
 */
package com.belsaria.classmanager.ui.screens

    object CertificatesTabScreenCertificatesTabScreenLambdaInlinedItemsDefaultClosure12x0x5x0x0x1 :
        Function1<Any?, Nothing?> {
        override fun invoke(p1: Any?): Nothing? = null
    }
