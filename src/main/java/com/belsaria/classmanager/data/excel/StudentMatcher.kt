package com.belsaria.classmanager.data.excel

import com.belsaria.classmanager.data.model.Student

/**
 * Stateless helpers that pair imported spreadsheet rows with students already in the class, using
 * GR number, name tokens, roll number and edit distance.
 */
object StudentMatcher {

    /**
     * Normalizes General Regi / GR numbers by stripping leading zeros and converting to lowercase.
     * Example: "0021" -> "21", "GR-SK-01" -> "gr-sk-01".
     */
    fun normalizeGrNumber(gr: String?): String {
        if (gr.isNullOrBlank()) return ""
        // Only zeros are stripped, so "0021" and "21" compare equal but "GR-021" and "GR-21" do
        // not; an all-zero value becomes "", which callers treat as having no GR.
        return gr.trim().trimStart('0').lowercase()
    }

    /**
     * Normalizes Marathi text to resolve common Unicode Devanagari character issues.
     * Standardizes zero-width joiners (ZWJ/ZWNJ) and trims whitespace.
     */
    fun normalizeMarathiText(text: String): String {
        // Joiners are removed before spaces are collapsed, so two spellings that differ only by an
        // invisible joiner compare equal.
        return text.trim()
            .replace("\u200C", "") // Zero Width Non-Joiner
            .replace("\u200D", "") // Zero Width Joiner
            .replace("\\s+".toRegex(), " ") // Standardize multiple spaces
            .lowercase() // For english words if any
    }

    /**
     * Tokenizes full name into a set of words, ignoring extra spaces.
     */
    fun tokenizeName(name: String): Set<String> {
        val normalized = normalizeMarathiText(name)
        // Being a set, repeated words count once: "ram ram patil" yields two tokens.
        return if (normalized.isBlank()) emptySet() else normalized.split(" ").filter { it.isNotBlank() }.toSet()
    }

    /**
     * Calculates Jaccard Similarity Score between two sets of name tokens.
     * Order independent! Intersection over Union.
     */
    fun calculateTokenSimilarity(tokens1: Set<String>, tokens2: Set<String>): Double {
        // An empty side scores 0.0 rather than dividing by zero; the union guard below can
        // therefore never fire.
        if (tokens1.isEmpty() || tokens2.isEmpty()) return 0.0
        val intersection = tokens1.intersect(tokens2).size
        val union = tokens1.union(tokens2).size
        // Example: {a,b,c} against {a,b,d} shares 2 of 4 distinct words, giving 0.5.
        return if (union == 0) 0.0 else intersection.toDouble() / union
    }

    /**
     * Calculates Levenshtein Edit Distance between two strings.
     */
    fun levenshteinDistance(s1: String, s2: String): Int {
        // Full (m+1)x(n+1) table, so time and memory grow with the product of the lengths.
        val dp = Array(s1.length + 1) { IntArray(s2.length + 1) }
        for (i in 0..s1.length) dp[i][0] = i
        for (j in 0..s2.length) dp[0][j] = j
        for (i in 1..s1.length) {
            for (j in 1..s2.length) {
                val cost = if (s1[i - 1] == s2[j - 1]) 0 else 1
                dp[i][j] = minOf(
                    dp[i - 1][j] + 1, // Deletion
                    dp[i][j - 1] + 1, // Insertion
                    dp[i - 1][j - 1] + cost // Substitution
                )
            }
        }
        return dp[s1.length][s2.length]
    }

    /**
     * Compares two strings using Levenshtein distance to return a similarity score [0.0, 1.0]
     */
    fun stringSimilarity(s1: String, s2: String): Double {
        val norm1 = normalizeMarathiText(s1)
        val norm2 = normalizeMarathiText(s2)
        if (norm1 == norm2) return 1.0
        val maxLen = maxOf(norm1.length, norm2.length)
        // Both normalized strings are empty here, which counts as identical.
        if (maxLen == 0) return 1.0
        val dist = levenshteinDistance(norm1, norm2)
        // Example: "patil" vs "patel" has distance 1 over length 5, giving 0.8.
        return (1.0 - (dist.toDouble() / maxLen)).coerceIn(0.0, 1.0)
    }

    /**
     * Decomposes a full name string into firstName, fathersName, and surname
     * based on the selected NamePattern and an optional explicitly provided fathersName column.
     */
    fun decomposeFullName(
        rawFullName: String,
        explicitFathersName: String,
        pattern: NamePattern
    ): Triple<String, String, String> {
        // Splitting on any whitespace run means extra spaces never create empty tokens.
        val tokens = rawFullName.trim().split("\\s+".toRegex()).filter { it.isNotBlank() }
        if (tokens.isEmpty()) return Triple("", "", "")
        if (tokens.size == 1) {
            // A single word is taken as the first name, and the father's name comes only from the
            // explicit column.
            return Triple(tokens[0], explicitFathersName.trim(), "")
        }

        // Try to find explicitFathersName substring inside tokens
        var fatherIdx = -1
        val normExplicitFather = normalizeMarathiText(explicitFathersName)
        if (normExplicitFather.isNotBlank()) {
            for (i in tokens.indices) {
                // The first token that equals or is at least 0.8 similar to the father's name
                // wins, even if a later token fits better.
                if (normalizeMarathiText(tokens[i]) == normExplicitFather || stringSimilarity(tokens[i], normExplicitFather) >= 0.8) {
                    fatherIdx = i
                    break
                }
            }
        }

        if (fatherIdx != -1) {
            val father = tokens[fatherIdx]
            // With the father removed, the remaining order decides first name and surname, so the
            // father may sit anywhere in the full name.
            val otherTokens = tokens.filterIndexed { idx, _ -> idx != fatherIdx }
            return if (pattern == NamePattern.SURNAME_FIRST) {
                // Surname is index 0, First name is index 1
                val surname = otherTokens.getOrNull(0) ?: ""
                val first = otherTokens.drop(1).joinToString(" ")
                Triple(first, father, surname)
            } else {
                // First name is index 0, Surname is index 1
                val first = otherTokens.getOrNull(0) ?: ""
                val surname = otherTokens.drop(1).joinToString(" ")
                Triple(first, father, surname)
            }
        }

        // If not found, follow pattern instructions
        return when (pattern) {
            NamePattern.SURNAME_FIRST -> {
                val surname = tokens[0]
                val first = tokens.getOrNull(1) ?: ""
                // With only two tokens there is no room for a father's name in the full name, so
                // the explicit column fills it.
                val father = if (tokens.size > 2) tokens.drop(2).joinToString(" ") else explicitFathersName.trim()
                Triple(first, father, surname)
            }
            NamePattern.FIRST_NAME_FIRST -> {
                val first = tokens[0]
                val father = if (tokens.size > 2) tokens[1] else explicitFathersName.trim()
                // Example: "Ram Shankar Patil" gives first "Ram", father "Shankar", surname
                // "Patil"; "Ram Patil" gives surname "Patil".
                val surname = if (tokens.size > 2) tokens.drop(2).joinToString(" ") else tokens.getOrNull(1) ?: ""
                Triple(first, father, surname)
            }
        }
    }

    /**
     * The main matching algorithm. Compares Excel rows with database students.
     */
    fun matchStudents(
        excelRows: List<ExcelStudentRow>,
        dbStudents: List<Student>
    ): List<StudentMatchResult> {
        // Steps A to D run in order for each row and each row yields exactly one result.
        val results = mutableListOf<StudentMatchResult>()
        val matchedDbStudentIds = mutableSetOf<Long>()

        // 1. Map fast lookups for database students
        val dbByGr = dbStudents.associateBy { normalizeGrNumber(it.genRegiNo) }

        for (excelRow in excelRows) {
            val normExcelGr = normalizeGrNumber(excelRow.genRegiNo)
            val excelTokens = tokenizeName(excelRow.rawFullName)

            // Step A: Check GR Number match + Name similarity
            val grMatch = if (normExcelGr.isNotBlank()) dbByGr[normExcelGr] else null
            if (grMatch != null) {
                val dbTokens = tokenizeName("${grMatch.firstName} ${grMatch.fathersName} ${grMatch.surname}")
                val nameSim = calculateTokenSimilarity(excelTokens, dbTokens)
                // Half the distinct words must be shared; e.g. "ram patil" against "ram shankar
                // patil" gives 2/3 and passes.
                if (nameSim >= 0.50) {
                    matchedDbStudentIds.add(grMatch.id)
                    results.add(StudentMatchResult(
                        excelRow = excelRow,
                        matchedStudent = grMatch,
                        status = MatchStatus.AUTO_MATCHED,
                        confidence = 1.0,
                        reason = "GR नंबर (${excelRow.genRegiNo}) व नाव १००% जुळले",
                        confirmedStudentId = grMatch.id
                    ))
                    continue
                } else {
                    // GR numbers match but names are different. Warn user
                    results.add(StudentMatchResult(
                        excelRow = excelRow,
                        matchedStudent = grMatch,
                        status = MatchStatus.NEEDS_REVIEW,
                        confidence = 0.65,
                        reason = "GR नंबर जुळला पण नावांमध्ये फरक आढळला: Excel='${excelRow.rawFullName}' vs App='${grMatch.firstName} ${grMatch.surname}'",
                        suggestedStudents = listOf(grMatch)
                    ))
                    // A GR hit with differing names stops here, so the name-based steps are never
                    // tried for this row.
                    continue
                }
            }

            // Step B: Check Full Name Match + Roll Number match
            var bestNameMatch: Student? = null
            var bestNameScore = 0.0
            // Every student is scanned for every row, whether or not an earlier row already
            // matched it; on equal scores the first student found is kept.
            for (dbStudent in dbStudents) {
                val dbTokens = tokenizeName("${dbStudent.firstName} ${dbStudent.fathersName} ${dbStudent.surname}")
                val score = calculateTokenSimilarity(excelTokens, dbTokens)
                if (score > bestNameScore) {
                    bestNameScore = score
                    bestNameMatch = dbStudent
                }
            }

            if (bestNameMatch != null && bestNameScore >= 0.80) {
                // If the Excel roll number is present and matches, this is an auto-match!
                val rollMatches = excelRow.rollNo.isNotBlank() && excelRow.rollNo == bestNameMatch!!.rollNo
                
                // If confidence is >= 0.9, we auto-match!
                val confidenceScore = if (rollMatches) 0.95 else 0.85
                
                if (confidenceScore >= 0.90) {
                    matchedDbStudentIds.add(bestNameMatch!!.id)
                    results.add(StudentMatchResult(
                        excelRow = excelRow,
                        matchedStudent = bestNameMatch,
                        status = MatchStatus.AUTO_MATCHED,
                        confidence = confidenceScore,
                        reason = "नाव व हजेरी क्र. (${excelRow.rollNo}) वरून जुळले (GR मध्ये फरक असू शकतो)",
                        confirmedStudentId = bestNameMatch!!.id
                    ))
                    continue
                } else {
                    // Roll number did not confirm the name match. Needs manual review!
                    results.add(StudentMatchResult(
                        excelRow = excelRow,
                        matchedStudent = bestNameMatch,
                        status = MatchStatus.NEEDS_REVIEW,
                        confidence = confidenceScore,
                        reason = "नावाची जुळणी (${(bestNameScore * 100).toInt()}%) झाली. कृपया खात्री करा.",
                        suggestedStudents = listOf(bestNameMatch)
                    ))
                    continue
                }
            }

            // Step C: Check using Levenshtein string similarity on full name for typos
            var bestFuzzyMatch: Student? = null
            var bestFuzzyScore = 0.0
            for (dbStudent in dbStudents) {
                val fullDbName = "${dbStudent.firstName} ${dbStudent.fathersName} ${dbStudent.surname}"
                // Compares whole normalized strings, so a changed word order lowers this score
                // even when every word matches.
                val score = stringSimilarity(excelRow.rawFullName, fullDbName)
                if (score > bestFuzzyScore) {
                    bestFuzzyScore = score
                    bestFuzzyMatch = dbStudent
                }
            }

            // At 0.70 the typo budget is 30% of the longer name; e.g. 3 edits in a 10-character
            // name.
            if (bestFuzzyMatch != null && bestFuzzyScore >= 0.70) {
                results.add(StudentMatchResult(
                    excelRow = excelRow,
                    matchedStudent = bestFuzzyMatch,
                    status = MatchStatus.NEEDS_REVIEW,
                    confidence = bestFuzzyScore,
                    reason = "अंदाजे स्पेलिंग जुळणी (${(bestFuzzyScore * 100).toInt()}%). कृपया तपासा.",
                    suggestedStudents = listOf(bestFuzzyMatch!!)
                ))
                continue
            }

            // Step D: Unmatched (Extra in Excel)
            results.add(StudentMatchResult(
                excelRow = excelRow,
                matchedStudent = null,
                status = MatchStatus.EXTRA_IN_EXCEL,
                confidence = 0.0,
                reason = "हा विद्यार्थी सध्या ClassManager च्या वर्गात नाही."
            ))
        }

        return results
    }
}
