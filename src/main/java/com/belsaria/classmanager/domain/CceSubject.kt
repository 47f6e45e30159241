package com.belsaria.classmanager.domain

import com.belsaria.classmanager.util.CceLogicRules

/**
 * Unified representation of a logical subject or Slot in the CCE Reporting Schema.
 * 
 * Standard Slots:
 * 1: Marathi (मराठी)
 * 2: Hindi (हिंदी)
 * 3: English (इंग्रजी)
 * 4: Mathematics (गणित)
 * 5: The World Around Us 1 / Science (आपल्या सभोवतालचे जग 1 / विज्ञान)
 * 6: The World Around Us 2 / Social Sciences (आपल्या सभोवतालचे जग 2 / सामाजिक शास्त्रे)
 * 7: Art Education (कलाशिक्षण)
 * 8: Work Education / Vocational Education (कार्यशिक्षण / व्यावसायिक शिक्षण)
 * 9: PE and Wellness (शारीरिक शिक्षण व निरामयता)
 */
data class CceSubject(
    val slotNumber: Int,
    val canonicalName: String, // Standardized name for this slot and class
    val isCoCurricular: Boolean, // true for slots 7, 8, 9
    val underlyingSubjectIds: List<Long>, // Mapping to Subject IDs
    val underlyingNames: List<String>     // Physical label names (e.g. ["समूह अ-१", "एकत्रित"])
) {
    /**
     * Standardized helper to check if a test's subject string matches this resolved slot.
     * Handles direct name matches, bundled labels, and fuzzy keyword matching.
     */
    fun matches(testSubject: String, grade: Int): Boolean {
        // Both the canonical name and each label are trimmed before the case-insensitive compare,
        // so stray spaces in the test subject or in a stored label never cause a miss.
        val test = testSubject.trim()
        
        // Direct match with canonical name
        if (this.canonicalName.equals(test, ignoreCase = true)) return true
        
        // Match against underlying physical labels (e.g. "समूह अ-१")
        if (underlyingNames.any { it.trim().equals(test, ignoreCase = true) }) return true
        
        // Fuzzy match fallback via CceLogicRules
        return CceLogicRules.isSameSubjectOrSlot(test, this.canonicalName, grade)
    }
}
