/*
 * Turns a content-type function into an index lookup by fetching the list item, then mapping it to
 * its type.
 */
package com.belsaria.classmanager.ui.screens

    class CertificatesTabScreenCertificatesTabScreenLambdaInlinedItemsDefaultClosure12x0x4x0x0x0x3(
        private val contentType: (Any?) -> Any?,
        private val items: List<Any?>,
    ) : Function1<Int, Any?> {
        /**
         * An index outside the list throws from List.get.
         */
        override fun invoke(index: Int): Any? = contentType(items[index])
    }
