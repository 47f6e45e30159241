/*
 * Turns an item key function into an index lookup by fetching the list item, then applying the key
 * function.
 */
package com.belsaria.classmanager.ui.screens

    class CertificatesTabScreenCertificatesTabScreenLambdaInlinedItemsDefaultClosure12x0x4x0x0x0x2(
        private val key: (Any?) -> Any?,
        private val items: List<Any?>,
    ) : Function1<Int, Any?> {
        /**
         * An index outside the list throws from List.get.
         */
        override fun invoke(index: Int): Any? = key(items[index])
    }
