/*
 * Checks, for "en" and "mr", that the keys in the source strings.xml are exactly the keys of
 * Res.allStringResources. It also checks that reading each key through getString in that language
 * returns the XML text. The expected table comes straight from the XML through a DOM parser, while
 * the actual value goes through the generated accessors and the packaged resources, so the two
 * paths meet only in the assertions.
 */
package classmanager.shared.generated.resources

import java.io.File
import javax.xml.parsers.DocumentBuilderFactory
import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.DensityQualifier
import org.jetbrains.compose.resources.LanguageQualifier
import org.jetbrains.compose.resources.RegionQualifier
import org.jetbrains.compose.resources.ResourceEnvironment
import org.jetbrains.compose.resources.ThemeQualifier
import org.jetbrains.compose.resources.getString
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.params.ParameterizedTest
import org.junit.jupiter.params.provider.ValueSource

/** Every generated accessor file reads its records from the packaged .cvr files, in both languages. */
class StringResourcesTest {

    /**
     * Maps each string element's name attribute to its text, turning every backslash-escaped
     * apostrophe back into a plain one. The path is relative, so it resolves against the working
     * directory, which must be the module directory.
     */
    private fun table(dir: String): Map<String, String> {
        val nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(File("src/main/composeResources/$dir/strings.xml")).getElementsByTagName("string")
        // Elements are taken in document order; if a name appears twice, associate keeps the later
        // value.
        return (0 until nodes.length).associate { i ->
            nodes.item(i).attributes.getNamedItem("name").nodeValue to nodes.item(i).textContent.replace("\\'", "'")
        }
    }

    @ParameterizedTest
    @ValueSource(strings = ["en", "mr"])
    fun `each key reads its value through getString`(language: String) {
        // English reads the default values directory and any other language reads its qualified
        // directory, so "mr" reads values-mr.
        val expected = table(if (language == "en") "values" else "values-$language")
        // getString(resource) takes the system environment, which asks AWT for the screen: headless, the
        // same lookup gets the environment (internal constructor) from here
        val environment = ResourceEnvironment::class.java.constructors.single()
            .newInstance(LanguageQualifier(language), RegionQualifier(""), ThemeQualifier.LIGHT, DensityQualifier.MDPI) as ResourceEnvironment
        // The key sets are compared first, so a key without an accessor, or an accessor without an
        // XML entry, fails before any value is read.
        assertEquals(expected.keys, Res.allStringResources.keys)
        // getString suspends, so the reads run inside runBlocking on the test thread.
        runBlocking {
            // The key is passed as the failure message so that a mismatch names the string.
            // getValue cannot miss here because the key sets were already shown to be equal.
            for ((key, value) in expected) assertEquals(value, getString(environment, Res.allStringResources.getValue(key)), key)
        }
    }
}
