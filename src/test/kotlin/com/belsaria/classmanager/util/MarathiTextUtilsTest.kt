/*
 * Checks MarathiTextUtils' grade, date, digit, class-label and subject-name formatting against
 * fixed Marathi and English expectations.
 */
package com.belsaria.classmanager.util

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class MarathiTextUtilsTest {

    @Test
    fun `leaving certificate grade forms`() {
        assertEquals("पाचवी", MarathiTextUtils.getGradeInMarathi(5))
        assertEquals("१ ली", MarathiTextUtils.getGradeInMarathiNumbers(1))
        assertEquals("४ थी", MarathiTextUtils.getGradeInMarathiNumbers(4))
        assertEquals("१० वी", MarathiTextUtils.getGradeInMarathiNumbers(10))
        assertEquals("2nd", MarathiTextUtils.getGradeInEnglish(2))
        // 11 must give 11th, not 11st, so teens are handled apart from the last-digit rule.
        assertEquals("11th", MarathiTextUtils.getGradeInEnglish(11))
        assertEquals(5, MarathiTextUtils.extractGradeNumber("५ वी अ"))
        assertEquals(8, MarathiTextUtils.extractGradeNumber("आठवी"))
        // Text with no grade in digits or words gives null.
        assertNull(MarathiTextUtils.extractGradeNumber("Nursery"))
    }

    @Test
    fun `dates in words, day-first or year-first, other text unchanged`() {
        assertEquals("पंधरा ऑगस्ट दोन हजार दहा", MarathiTextUtils.getDateInMarathiWords("15/08/2010"))
        // Year-first input is read too, and gives the same day, month, year word order as
        // day-first input.
        assertEquals("सत्तावीस फेब्रुवारी एक हजार नऊशे अठ्ठ्याण्णव", MarathiTextUtils.getDateInMarathiWords("1998/02/27"))
        assertEquals("Twenty One March Two Thousand Nineteen", MarathiTextUtils.getDateInEnglishWords("21/03/2019"))
        assertEquals("N/A", MarathiTextUtils.getDateInMarathiWords("N/A"))
        assertEquals("दिनांक : ५ जून २०२४", MarathiTextUtils.formatCertificateDateInMarathi("05/06/2024"))
        // The leading zero of 05 is dropped in both languages.
        assertEquals("Date : 5 June 2024", MarathiTextUtils.formatCertificateDateInEnglish("05/06/2024"))
    }

    @Test
    fun `timetable digits and class chips`() {
        assertEquals("१०:३०", MarathiTextUtils.convertToMarathiDigits("10:30"))
        assertEquals("५ वी (अ)", MarathiTextUtils.formatClassDisplay(true, 5, "अ"))
        // A blank division prints no brackets, only the ordinal.
        assertEquals("3rd", MarathiTextUtils.formatClassDisplay(false, 3, " "))
        // An English subject name is shortened, while the Marathi one is kept whole.
        assertEquals("PE", MarathiTextUtils.getShortSubjectName("PE and Wellness", false))
        assertEquals("गणित", MarathiTextUtils.getShortSubjectName("गणित", true))
    }
}
