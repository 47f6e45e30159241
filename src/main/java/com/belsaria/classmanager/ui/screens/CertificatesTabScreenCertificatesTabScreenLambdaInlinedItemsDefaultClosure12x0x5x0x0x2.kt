package com.belsaria.classmanager.ui.screens

    /**
     * Maps an index to an item key by looking up the list item, then applying the key function.
     */
    class CertificatesTabScreenCertificatesTabScreenLambdaInlinedItemsDefaultClosure12x0x5x0x0x2(
        private val key: (Any?) -> Any?,
        private val items: List<Any?>,
    ) : Function1<Int, Any?> {
        /**
         * An index outside the list throws from List.get.
         */
        override fun invoke(index: Int): Any? = key(items[index])
    }
