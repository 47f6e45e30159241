package com.belsaria.classmanager.ui.screens

    /**
     * Maps an index to a content type by fetching the list item, then applying contentType.
     */
    class CertificatesTabScreenCertificatesTabScreenLambdaInlinedItemsDefaultClosure12x0x5x0x0x3(
        private val contentType: (Any?) -> Any?,
        private val items: List<Any?>,
    ) : Function1<Int, Any?> {
        /**
         * An index outside the list throws from List.get.
         */
        override fun invoke(index: Int): Any? = contentType(items[index])
    }
