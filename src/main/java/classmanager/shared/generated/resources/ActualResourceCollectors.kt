/*
 * Exposes one name-keyed map per resource kind (drawables, strings, string arrays, plurals and
 * fonts) as extension properties on Res. Each getter returns a private map that is built lazily on
 * first read. The collector calls therefore run once, and later reads share that instance. The
 * string and font maps are filled by passing one mutable map through collector functions in turn.
 * The other three maps are returned with nothing added.
 */
@file:OptIn(InternalResourceApi::class)

package classmanager.shared.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

val Res.allDrawableResources: Map<String, DrawableResource>
    get() = drawableResourcesMap
/**
 * Nothing is put into this map, so allDrawableResources is empty and any lookup in it returns
 * null.
 */
private val drawableResourcesMap: Map<String, DrawableResource> by lazy {
    val map = mutableMapOf<String, DrawableResource>()
    map
}
val Res.allStringResources: Map<String, StringResource>
    get() = stringResourcesMap
/**
 * The collectors run in the listed order, which sorts their numbers as text (0, 10 to 19, 1, 20,
 * 21, 2 to 9). Each one receives the same map, so the result holds what all of them add.
 */
private val stringResourcesMap: Map<String, StringResource> by lazy {
    val map = mutableMapOf<String, StringResource>()
    _collectCommonMainString0Resources(map)
    _collectCommonMainString10Resources(map)
    _collectCommonMainString11Resources(map)
    _collectCommonMainString12Resources(map)
    _collectCommonMainString13Resources(map)
    _collectCommonMainString14Resources(map)
    _collectCommonMainString15Resources(map)
    _collectCommonMainString16Resources(map)
    _collectCommonMainString17Resources(map)
    _collectCommonMainString18Resources(map)
    _collectCommonMainString19Resources(map)
    _collectCommonMainString1Resources(map)
    _collectCommonMainString20Resources(map)
    _collectCommonMainString21Resources(map)
    _collectCommonMainString2Resources(map)
    _collectCommonMainString3Resources(map)
    _collectCommonMainString4Resources(map)
    _collectCommonMainString5Resources(map)
    _collectCommonMainString6Resources(map)
    _collectCommonMainString7Resources(map)
    _collectCommonMainString8Resources(map)
    _collectCommonMainString9Resources(map)
    // The mutable map is returned as a read-only Map, so callers cannot add to it without casting.
    map
}
val Res.allStringArrayResources: Map<String, StringArrayResource>
    get() = stringArrayResourcesMap
private val stringArrayResourcesMap: Map<String, StringArrayResource> by lazy {
    val map = mutableMapOf<String, StringArrayResource>()
    map
}
val Res.allPluralStringResources: Map<String, PluralStringResource>
    get() = pluralStringResourcesMap
private val pluralStringResourcesMap: Map<String, PluralStringResource> by lazy {
    val map = mutableMapOf<String, PluralStringResource>()
    map
}
val Res.allFontResources: Map<String, FontResource>
    get() = fontResourcesMap
private val fontResourcesMap: Map<String, FontResource> by lazy {
    val map = mutableMapOf<String, FontResource>()
    // Only the Font0 collector fills this map, so its keys are exactly the 13 bare font names
    // registered in Font0_commonMain.
    _collectCommonMainFont0Resources(map)
    map
}
