/*
 * Pairs one test with the names of its class and school.
 */
package com.belsaria.classmanager.data.model

data class TestDetailsInfo(
    val test: Test,
    val className: String,
    val schoolName: String
)
