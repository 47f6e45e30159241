package com.belsaria.classmanager.util

/**
 * Grades, dates and digits written out in Marathi or English, as certificates, the general
 * register and the timetable print them. Dates come as "dd/MM/yyyy" (or year-first
 * "yyyy/MM/dd"); text that is no such date is returned unchanged.
 */
object MarathiTextUtils {

    /**
     * Indexed by digit value: '7' - '0' = 7 picks the eighth character.
     */
    private const val MARATHI_DIGITS = "०१२३४५६७८९"

    private val gradeWordsMr = listOf(
        "पहिली", "दुसरी", "तिसरी", "चौथी", "पाचवी", "सहावी",
        "सातवी", "आठवी", "नववी", "दहावी", "अकरावी", "बारावी"
    )
    private val gradeWordsEn = listOf(
        "First", "Second", "Third", "Fourth", "Fifth", "Sixth",
        "Seventh", "Eighth", "Ninth", "Tenth", "Eleventh", "Twelfth"
    )
    private val monthsMr = listOf(
        "जानेवारी", "फेब्रुवारी", "मार्च", "एप्रिल", "मे", "जून",
        "जुलै", "ऑगस्ट", "सप्टेंबर", "ऑक्टोबर", "नोव्हेंबर", "डिसेंबर"
    )
    private val monthsEn = listOf(
        "January", "February", "March", "April", "May", "June",
        "July", "August", "September", "October", "November", "December"
    )

    // Marathi number names 0-99 (they do not compose from tens and units).
    private val numbersMr = ("शून्य एक दोन तीन चार पाच सहा सात आठ नऊ " +
        "दहा अकरा बारा तेरा चौदा पंधरा सोळा सतरा अठरा एकोणीस " +
        "वीस एकवीस बावीस तेवीस चोवीस पंचवीस सव्वीस सत्तावीस अठ्ठावीस एकोणतीस " +
        "तीस एकतीस बत्तीस तेहेतीस चौतीस पस्तीस छत्तीस सदतीस अडतीस एकोणचाळीस " +
        "चाळीस एक्केचाळीस बेचाळीस त्रेचाळीस चव्वेचाळीस पंचेचाळीस सेहेचाळीस सत्तेचाळीस अठ्ठेचाळीस एकोणपन्नास " +
        "पन्नास एक्कावन्न बावन्न त्रेपन्न चोपन्न पंचावन्न छप्पन्न सत्तावन्न अठ्ठावन्न एकोणसाठ " +
        "साठ एकसष्ट बासष्ट त्रेसष्ट चौसष्ट पासष्ट सहासष्ट सदुसष्ट अडुसष्ट एकोणसत्तर " +
        "सत्तर एक्काहत्तर बाहत्तर त्र्याहत्तर चौऱ्याहत्तर पंच्याहत्तर शहात्तर सत्याहत्तर अठ्ठ्याहत्तर एकोणऐंशी " +
        "ऐंशी एक्याऐंशी ब्याऐंशी त्र्याऐंशी चौऱ्याऐंशी पंच्याऐंशी शहाऐंशी सत्त्याऐंशी अठ्ठ्याऐंशी एकोणनव्वद " +
        "नव्वद एक्क्याण्णव ब्याण्णव त्र्याण्णव चौऱ्याण्णव पंचाण्णव शहाण्णव सत्त्याण्णव अठ्ठ्याण्णव नव्व्याण्णव"
        ).split(" ")
    /**
     * unitsEn covers 0 to 19 and tensEn starts at twenty, so the tens index is the tens digit
     * minus 2.
     */
    private val unitsEn = ("Zero One Two Three Four Five Six Seven Eight Nine Ten Eleven Twelve Thirteen " +
        "Fourteen Fifteen Sixteen Seventeen Eighteen Nineteen").split(" ")
    private val tensEn = "Twenty Thirty Forty Fifty Sixty Seventy Eighty Ninety".split(" ")

    private val shortSubjectsMr = mapOf(
        "शारीरिक शिक्षण व निरामयता" to "शा. शि.", "शारीरिक शिक्षण" to "शा. शि.",
        "आपल्या सभोवतालचे जग १" to "सभोवतालचे जग १", "आपल्या सभोवतालचे जग २" to "सभोवतालचे जग २",
        "इतिहास व नागरिकशास्त्र" to "इति. व ना.", "व्यावसायिक शिक्षण" to "व्या. शि.",
        "सामाजिक शास्त्रे" to "सा. शास्त्रे"
    )
    private val shortSubjectsEn = mapOf(
        "PE and Wellness" to "PE", "Physical Education" to "PE", "Mathematics" to "Maths",
        "The World Around Us 1" to "WAU 1", "The World Around Us 2" to "WAU 2",
        "History & Civics" to "Hist. & Civ.", "Vocational Education" to "Voc. Ed.",
        "Social Sciences" to "Soc. Sci.", "Work Experience" to "Work Exp.",
        "Work Education" to "Work Ed.", "Art Education" to "Art Ed."
    )

    /**
     * Only ASCII digits change. Every other character, including separators, passes through.
     */
    fun convertToMarathiDigits(value: String): String =
        value.map { if (it in '0'..'9') MARATHI_DIGITS[it - '0'] else it }.joinToString("")

    fun convertToMarathiDigits(value: Int): String = convertToMarathiDigits(value.toString())

    /** Grade in Marathi words: 5 -> "पाचवी". */
    fun getGradeInMarathi(grade: Int): String =
        gradeWordsMr.getOrNull(grade - 1) ?: "${convertToMarathiDigits(grade)} वी"

    /** Grade as a Marathi ordinal in digits: 1 -> "१ ली", 4 -> "४ थी", 5 -> "५ वी". */
    fun getGradeInMarathiNumbers(grade: Int): String {
        val suffix = when (grade) {
            1 -> "ली"
            2, 3 -> "री"
            4 -> "थी"
            else -> "वी"
        }
        return "${convertToMarathiDigits(grade)} $suffix"
    }

    /** Grade as an English ordinal: 1 -> "1st", 12 -> "12th". */
    fun getGradeInEnglish(grade: Int): String {
        // 11, 12 and 13 in the last two digits take "th": 11 -> "11th", 21 -> "21st", 112 ->
        // "112th".
        val suffix = if (grade % 100 in 11..13) "th" else when (grade % 10) {
            1 -> "st"
            2 -> "nd"
            3 -> "rd"
            else -> "th"
        }
        return "$grade$suffix"
    }

    /** Grade in English words: 5 -> "Fifth". */
    fun getGradeInEnglishWords(grade: Int): String = gradeWordsEn.getOrNull(grade - 1) ?: getGradeInEnglish(grade)

    /** "15/08/2010" -> "पंधरा ऑगस्ट दोन हजार दहा". */
    fun getDateInMarathiWords(date: String): String {
        val (day, month, year) = parseDate(date) ?: return date
        // parseDate keeps month within 1..12, so the month index is always in range.
        return "${numberInMarathiWords(day)} ${monthsMr[month - 1]} ${numberInMarathiWords(year)}"
    }

    /** "15/08/2010" -> "Fifteen August Two Thousand Ten". */
    fun getDateInEnglishWords(date: String): String {
        val (day, month, year) = parseDate(date) ?: return date
        return "${numberInEnglishWords(day)} ${monthsEn[month - 1]} ${numberInEnglishWords(year)}"
    }

    /** The closing date line of a certificate: "दिनांक : १५ ऑगस्ट २०२४". */
    fun formatCertificateDateInMarathi(date: String): String {
        val (day, month, year) = parseDate(date) ?: return "दिनांक : $date"
        return "दिनांक : ${convertToMarathiDigits(day)} ${monthsMr[month - 1]} ${convertToMarathiDigits(year)}"
    }

    /** The closing date line of a certificate: "Date : 15 August 2024". */
    fun formatCertificateDateInEnglish(date: String): String {
        val (day, month, year) = parseDate(date) ?: return "Date : $date"
        return "Date : $day ${monthsEn[month - 1]} $year"
    }

    /** "५ वी (अ)" / "5th (A)"; the division is left out when blank. */
    fun formatClassDisplay(isMarathi: Boolean, grade: Int, name: String): String {
        val gradeText = if (isMarathi) getGradeInMarathiNumbers(grade) else getGradeInEnglish(grade)
        // A division equal to the grade number is dropped: (grade 5, name "5") -> "5th".
        return if (name.isBlank() || name.trim() == grade.toString()) gradeText else "$gradeText (${name.trim()})"
    }

    /** A shorter form of the long subject names for narrow timetable cells; others unchanged. */
    fun getShortSubjectName(name: String, isMarathi: Boolean): String =
        (if (isMarathi) shortSubjectsMr else shortSubjectsEn)[name.trim()] ?: name

    /** The grade in a class name: "5th A", "५ वी", "पाचवी" -> 5; null when there is none. */
    fun extractGradeNumber(className: String): Int? {
        // Devanagari digits become ASCII first, so "५ वी" reads as "5 वी" and matches the digit
        // pattern.
        val ascii = className.map { c -> MARATHI_DIGITS.indexOf(c).let { if (it >= 0) '0' + it else c } }.joinToString("")
        // Digits win over words, and the first run counts: "10th B" -> 10. A run too long for Int
        // returns null without trying the words.
        Regex("\\d+").find(ascii)?.let { return it.value.toIntOrNull() }
        // Marathi words are tried before English. Within a list, the first word contained in the
        // name wins.
        val index = gradeWordsMr.indexOfFirst { className.contains(it) }
            .takeIf { it >= 0 } ?: gradeWordsEn.indexOfFirst { className.contains(it, ignoreCase = true) }
        return if (index >= 0) index + 1 else null
    }

    // (day, month, year) from "dd/MM/yyyy" or "yyyy/MM/dd"; null when the text is no valid date.
    private fun parseDate(date: String): Triple<Int, Int, Int>? {
        // '/', '-' and '.' all separate parts. Any part that is not a number makes the whole date
        // null.
        val parts = date.trim().split('/', '-', '.').map { it.trim().toIntOrNull() ?: return null }
        if (parts.size != 3) return null
        // A first separator at index 4 means year first: "2024-08-15" is reversed to (15, 8,
        // 2024).
        val (day, month, year) = if (date.trim().indexOfFirst { !it.isDigit() } == 4) parts.reversed() else parts
        // The day is not checked against the month's length, so "31/02/2024" passes.
        return if (day in 1..31 && month in 1..12 && year in 1..9999) Triple(day, month, year) else null
    }

    private fun numberInMarathiWords(n: Int): String {
        val parts = mutableListOf<String>()
        // Years up to 9999 keep n / 1000 below ten: 1947 -> "एक हजार नऊशे सत्तेचाळीस".
        if (n >= 1000) parts += "${numbersMr[n / 1000]} हजार"
        if (n % 1000 >= 100) parts += "${numbersMr[n % 1000 / 100]}शे"
        // The zero word appears only on its own: 2000 -> "दोन हजार", 0 -> "शून्य".
        if (n % 100 != 0 || parts.isEmpty()) parts += numbersMr[n % 100]
        return parts.joinToString(" ")
    }

    private fun numberInEnglishWords(n: Int): String {
        val parts = mutableListOf<String>()
        if (n >= 1000) parts += "${unitsEn[n / 1000]} Thousand"
        if (n % 1000 >= 100) parts += "${unitsEn[n % 1000 / 100]} Hundred"
        val rest = n % 100
        if (rest != 0 || parts.isEmpty()) {
            // Tens and units join with a space, and a zero unit is left out: 45 -> "Forty Five",
            // 40 -> "Forty".
            parts += if (rest < 20) unitsEn[rest] else listOfNotNull(tensEn[rest / 10 - 2], unitsEn[rest % 10].takeIf { rest % 10 != 0 }).joinToString(" ")
        }
        return parts.joinToString(" ")
    }
}
