/*
 * Two orders of the three name parts, each with a display label and a sample name.
 */
package com.belsaria.classmanager.data.excel

enum class NamePattern(val displayName: String, val example: String) {
    SURNAME_FIRST("आडनाव - पहिले नाव - वडिलांचे नाव", "उदा. पाटील अनिकेत सचिन"),

    FIRST_NAME_FIRST("पहिले नाव - वडिलांचे नाव - आडनाव", "उदा. अनिकेत सचिन पाटील")
}
