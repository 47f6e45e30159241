package com.belsaria.classmanager.util

import java.io.File
import java.util.Base64

/**
 * Simple HTML template engine for PDF certificate generation.
 * Loads HTML templates and replaces placeholders with data.
 */
object HtmlTemplateEngine {

    /**
     * A missing resource raises IllegalArgumentException inside the try, which is caught and
     * wrapped, so callers always get a RuntimeException whose cause says which path was missing.
     */
    fun loadTemplate(templateName: String): String {
        val resourcePath = "/templates/$templateName"
        return try {
            javaClass.getResourceAsStream(resourcePath)?.bufferedReader()?.use {
                it.readText()
            } ?: throw IllegalArgumentException("Template not found: $resourcePath")
        } catch (e: Exception) {
            throw RuntimeException("Failed to load template: $templateName", e)
        }
    }

    /**
     * Replace all placeholders in template with values from map.
     * Placeholders should be in format {{KEY}}
     * HTML-rendered variables (ending with _HTML, _ROWS, _HEADERS, _TABLE) are NOT escaped.
     * Simple text variables ARE escaped.
     */
    fun replacePlaceholders(template: String, values: Map<String, String>): String {
        // Keys are replaced one after another in map iteration order. A value that itself contains
        // "{{OTHER}}" can be expanded by a later key. Placeholders with no matching key stay in
        // the output as literal text.
        var result = template
        for ((key, value) in values) {
            val placeholder = "{{$key}}"
            // Don't escape HTML-rendered variables (they already contain HTML tags)
            val shouldEscape = !key.endsWith("_HTML") &&
                               !key.endsWith("_ROWS") &&
                               !key.endsWith("_HEADERS") &&
                               !key.endsWith("_TABLE")
            // The suffix decides escaping. A key like "PHOTO_HTML" is inserted raw, while "NAME"
            // has <, >, &, quotes and apostrophes turned into entities.
            val finalValue = if (shouldEscape) escapeHtml(value) else value
            result = result.replace(placeholder, finalValue)
        }
        return result
    }

    /**
     * Escape HTML special characters to prevent injection and rendering issues
     */
    private fun escapeHtml(text: String): String {
        // "&" must be replaced first. Otherwise the ampersands produced by the later replacements
        // would be escaped again, turning "<" into "&amp;lt;" instead of "&lt;".
        return text
            .replace("&", "&amp;")
            .replace("<", "&lt;")
            .replace(">", "&gt;")
            .replace("\"", "&quot;")
            .replace("'", "&#39;")
    }

    /**
     * Convert image file path to base64 data URL for embedding in HTML
     */
    fun imageToBase64DataUrl(imagePath: String?): String {
        // Null or blank input yields an empty string, so a placeholder filled with this result
        // simply disappears from the page.
        if (imagePath.isNullOrBlank()) {
            return ""
        }

        return try {
            val imageFile = File(imagePath)
            // Missing or unreadable files and any read or encode exception all return "" rather
            // than throwing, so certificate generation continues without the photo.
            if (!imageFile.exists() || !imageFile.canRead()) {
                println("Desktop PDF: Image file not found or not readable: $imagePath")
                return ""
            }

            // Read image file as bytes
            val imageBytes = imageFile.readBytes()

            // Convert to base64
            val base64String = Base64.getEncoder().encodeToString(imageBytes)

            // Determine MIME type from file extension
            val mimeType = when (imageFile.extension.lowercase()) {
                "jpg", "jpeg" -> "image/jpeg"
                "png" -> "image/png"
                "gif" -> "image/gif"
                "bmp" -> "image/bmp"
                else -> "image/jpeg" // default
            }

            // Return data URL with base64 image
            """<img src="data:$mimeType;base64,$base64String" class="student-photo" alt="Student Photo">"""
        } catch (e: Exception) {
            println("Desktop PDF: Failed to convert image to base64: ${e.message}")
            ""
        }
    }

    /**
     * Convert school logo path to base64 data URL for embedding in HTML
     * Similar to imageToBase64DataUrl but for school logos
     */
    fun logoToBase64DataUrl(logoPath: String?): String {
        // With no logo, an empty bordered 60x60 box is returned instead, keeping the header layout
        // the same size as when a logo exists. The same box is returned on every failure path
        // below.
        if (logoPath.isNullOrBlank()) {
            return "<div class=\"school-logo\" style=\"width: 60px; height: 60px; border: 1px solid #ccc;\"></div>"
        }

        return try {
            val logoFile = File(logoPath)
            if (!logoFile.exists() || !logoFile.canRead()) {
                println("Desktop PDF: Logo file not found or not readable: $logoPath")
                return "<div class=\"school-logo\" style=\"width: 60px; height: 60px; border: 1px solid #ccc;\"></div>"
            }

            // Read image file as bytes
            val imageBytes = logoFile.readBytes()

            // Convert to base64
            val base64String = Base64.getEncoder().encodeToString(imageBytes)

            // Determine MIME type from file extension
            val mimeType = when (logoFile.extension.lowercase()) {
                "jpg", "jpeg" -> "image/jpeg"
                "png" -> "image/png"
                "gif" -> "image/gif"
                "bmp" -> "image/bmp"
                else -> "image/jpeg" // default
            }

            // Return data URL with base64 image
            """<img src="data:$mimeType;base64,$base64String" class="school-logo" alt="School Logo">"""
        } catch (e: Exception) {
            println("Desktop PDF: Failed to convert logo to base64: ${e.message}")
            "<div class=\"school-logo\" style=\"width: 60px; height: 60px; border: 1px solid #ccc;\"></div>"
        }
    }

    /**
     * Build certificate body content based on language
     */
    fun buildCertificateContent(
        fullName: String,
        grade: Int,
        division: String,
        academicYear: String,
        dob: String,
        casteInfo: String,
        isMale: Boolean,
        isCurrentStudent: Boolean,
        isMarathi: Boolean
    ): String {
        // Both builders interpolate their arguments into the HTML as given, without escapeHtml.
        return if (isMarathi) {
            buildMarathiContent(fullName, grade, division, academicYear, dob, casteInfo, isMale, isCurrentStudent)
        } else {
            buildEnglishContent(fullName, grade, division, academicYear, dob, casteInfo, isMale, isCurrentStudent)
        }
    }

    private fun buildMarathiContent(
        fullName: String,
        grade: Int,
        division: String,
        academicYear: String,
        dob: String,
        casteInfo: String,
        isMale: Boolean,
        isCurrentStudent: Boolean
    ): String {
        val classMarathi = MarathiTextUtils.getGradeInMarathi(grade)
        val dobInWords = MarathiTextUtils.getDateInMarathiWords(dob)

        val genderTerm1 = if (isMale) "त्याची" else "तिची"
        val genderTerm2 = if (isMale) "त्याच्या" else "तिच्या"
        val studentGender = if (isMale) "हा विद्यार्थी" else "ही विद्यार्थिनी"
        // Marathi past tense changes with gender ("होता" for male, "होती" for female). The present
        // form "शिकत आहे" is the same for both.
        val tenseVerb = if (isCurrentStudent) "शिकत आहे" else if (isMale) "शिकत होता" else "शिकत होती"

        return """
            <p>प्रमाणित करण्यात येते की, <span class="bold-var">$fullName</span>, $studentGender या प्रशालेत सन <span class="bold-var">$academicYear</span> या शैक्षणिक वर्षी इयत्ता <span class="bold-var">$classMarathi</span> तुकडी <span class="bold-var">$division</span> मध्ये $tenseVerb.</p>
            
            <p>शालेय अभिलेखानुसार $genderTerm1 जन्मतारीख- <span class="bold-var">$dob</span> अक्षरी- <span class="bold-var">$dobInWords</span> व जात <span class="bold-var">$casteInfo</span> अशी आहे.</p>
            
            <p>सबब हे प्रमाणपत्र $genderTerm2 विनंती अर्जानुसार देण्यात येते.</p>
        """.trimIndent()
    }

    private fun buildEnglishContent(
        fullName: String,
        grade: Int,
        division: String,
        academicYear: String,
        dob: String,
        casteInfo: String,
        isMale: Boolean,
        isCurrentStudent: Boolean
    ): String {
        val dobInWords = MarathiTextUtils.getDateInEnglishWords(dob)
        val pronoun = if (isMale) "his" else "her"
        // English needs only the tense choice. Gender affects just the pronoun.
        val tense = if (isCurrentStudent) "is" else "was"
        val gradeEnglish = MarathiTextUtils.getGradeInEnglishWords(grade)

        return """
            <p>This is to certify that student <span class="bold-var">$fullName</span> $tense studying in this school in grade <span class="bold-var">$gradeEnglish</span>, division <span class="bold-var">$division</span>, during the academic year <span class="bold-var">$academicYear</span>.</p>
            
            <p>As per school records, $pronoun date of birth is <span class="bold-var">$dob</span> in words - <span class="bold-var">$dobInWords</span> and $pronoun caste is <span class="bold-var">$casteInfo</span>.</p>
            
            <p>This certificate is issued as per $pronoun request.</p>
        """.trimIndent()
    }

    /**
     * Build caste info string from religion, caste, subCaste
     */
    fun buildCasteInfo(religion: String, caste: String, subCaste: String): String {
        val list = mutableListOf<String>()
        if (religion.isNotBlank()) list.add(religion)
        if (caste.isNotBlank()) list.add(caste)
        // A sub-caste of "-" is treated as absent, the same as a blank one.
        if (subCaste.isNotBlank() && subCaste != "-") list.add(subCaste)

        // Non-blank parts are joined with " - ". For example, ("Hindu", "X", "-") gives "Hindu -
        // X". When all three parts are blank the result is "N/A", never an empty string.
        return list.joinToString(" - ").ifBlank { "N/A" }
    }
}
