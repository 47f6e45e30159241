/*
 * Declares one lazily built FontResource for each bundled font file, as an extension property on
 * Res.font, plus a collector that registers them all by name. Each property wraps a single
 * ResourceItem with an empty qualifier set. Its path is the MD prefix plus font/<name>.ttf, and
 * its id is the name prefixed with font:. The collector reads every property, which forces each
 * lazy block, and puts the 13 results into the caller's map. ActualResourceCollectors calls it
 * when allFontResources is first read.
 */
package classmanager.shared.generated.resources

import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceContentHash
import org.jetbrains.compose.resources.ResourceItem

/**
 * This prefix matches the one that Res.readBytes and Res.getUri prepend. For inter_bold, the item
 * path becomes composeResources/classmanager.shared.generated.resources/font/inter_bold.ttf, the
 * same path that readBytes("font/inter_bold.ttf") would read.
 */
private const val MD: String = "composeResources/classmanager.shared.generated.resources/"
@OptIn(InternalResourceApi::class)
@delegate:ResourceContentHash(hash = -131977892)
internal val Res.font.inter_bold: FontResource by lazy { 
      // The set holds exactly one item with no qualifiers, so this font has a single variant.
      // Every property below follows the same shape.
      FontResource("font:inter_bold", setOf(
          ResourceItem(setOf(),
    "${MD}font/inter_bold.ttf", -1, -1),
      ))
    }
@OptIn(InternalResourceApi::class)
@delegate:ResourceContentHash(hash = 1747759095)
internal val Res.font.inter_medium: FontResource by lazy { 
      FontResource("font:inter_medium", setOf(
          ResourceItem(setOf(),
    "${MD}font/inter_medium.ttf", -1, -1),
      ))
    }
@OptIn(InternalResourceApi::class)
@delegate:ResourceContentHash(hash = -1553622085)
internal val Res.font.inter_regular: FontResource by lazy { 
      FontResource("font:inter_regular", setOf(
          ResourceItem(setOf(),
    "${MD}font/inter_regular.ttf", -1, -1),
      ))
    }
@OptIn(InternalResourceApi::class)
@delegate:ResourceContentHash(hash = 1874137690)
internal val Res.font.inter_semibold: FontResource by lazy { 
      FontResource("font:inter_semibold", setOf(
          ResourceItem(setOf(),
    "${MD}font/inter_semibold.ttf", -1, -1),
      ))
    }
/**
 * The Mukta family has five weights, because it adds extrabold to the four weights that Inter and
 * Noto Sans Devanagari each have.
 */
@OptIn(InternalResourceApi::class)
@delegate:ResourceContentHash(hash = 1776133777)
internal val Res.font.mukta_bold: FontResource by lazy { 
      FontResource("font:mukta_bold", setOf(
          ResourceItem(setOf(),
    "${MD}font/mukta_bold.ttf", -1, -1),
      ))
    }
@OptIn(InternalResourceApi::class)
@delegate:ResourceContentHash(hash = -1371862005)
internal val Res.font.mukta_extrabold: FontResource by lazy { 
      FontResource("font:mukta_extrabold", setOf(
          ResourceItem(setOf(),
    "${MD}font/mukta_extrabold.ttf", -1, -1),
      ))
    }
@OptIn(InternalResourceApi::class)
@delegate:ResourceContentHash(hash = -467474443)
internal val Res.font.mukta_medium: FontResource by lazy { 
      FontResource("font:mukta_medium", setOf(
          ResourceItem(setOf(),
    "${MD}font/mukta_medium.ttf", -1, -1),
      ))
    }
@OptIn(InternalResourceApi::class)
@delegate:ResourceContentHash(hash = 685993406)
internal val Res.font.mukta_regular: FontResource by lazy { 
      FontResource("font:mukta_regular", setOf(
          ResourceItem(setOf(),
    "${MD}font/mukta_regular.ttf", -1, -1),
      ))
    }
@OptIn(InternalResourceApi::class)
@delegate:ResourceContentHash(hash = 1013514373)
internal val Res.font.mukta_semibold: FontResource by lazy { 
      FontResource("font:mukta_semibold", setOf(
          ResourceItem(setOf(),
    "${MD}font/mukta_semibold.ttf", -1, -1),
      ))
    }
/**
 * Renaming a font means changing three matching spots together: the property name, the id after
 * font:, and the .ttf file name.
 */
@OptIn(InternalResourceApi::class)
@delegate:ResourceContentHash(hash = 1441238021)
internal val Res.font.noto_sans_devanagari_bold: FontResource by lazy { 
      FontResource("font:noto_sans_devanagari_bold", setOf(
          ResourceItem(setOf(),
    "${MD}font/noto_sans_devanagari_bold.ttf", -1, -1),
      ))
    }
@OptIn(InternalResourceApi::class)
@delegate:ResourceContentHash(hash = -893926845)
internal val Res.font.noto_sans_devanagari_medium: FontResource by lazy { 
      FontResource("font:noto_sans_devanagari_medium", setOf(
          ResourceItem(setOf(),
    "${MD}font/noto_sans_devanagari_medium.ttf", -1, -1),
      ))
    }
@OptIn(InternalResourceApi::class)
@delegate:ResourceContentHash(hash = 954299635)
internal val Res.font.noto_sans_devanagari_regular: FontResource by lazy { 
      FontResource("font:noto_sans_devanagari_regular", setOf(
          ResourceItem(setOf(),
    "${MD}font/noto_sans_devanagari_regular.ttf", -1, -1),
      ))
    }
@OptIn(InternalResourceApi::class)
@delegate:ResourceContentHash(hash = 1005728420)
internal val Res.font.noto_sans_devanagari_semibold: FontResource by lazy { 
      FontResource("font:noto_sans_devanagari_semibold", setOf(
          ResourceItem(setOf(),
    "${MD}font/noto_sans_devanagari_semibold.ttf", -1, -1),
      ))
    }
/**
 * Keys are the bare names without the font: prefix, so the key mukta_bold maps to the resource
 * whose id is font:mukta_bold. Map.put overwrites a value already stored under the same key in the
 * passed map. Because each Res.font property is read here, all 13 resources are constructed on the
 * first call.
 */
@InternalResourceApi
internal fun _collectCommonMainFont0Resources(map: MutableMap<String, FontResource>) {
  map.put("inter_bold", Res.font.inter_bold)
  map.put("inter_medium", Res.font.inter_medium)
  map.put("inter_regular", Res.font.inter_regular)
  map.put("inter_semibold", Res.font.inter_semibold)
  map.put("mukta_bold", Res.font.mukta_bold)
  map.put("mukta_extrabold", Res.font.mukta_extrabold)
  map.put("mukta_medium", Res.font.mukta_medium)
  map.put("mukta_regular", Res.font.mukta_regular)
  map.put("mukta_semibold", Res.font.mukta_semibold)
  map.put("noto_sans_devanagari_bold", Res.font.noto_sans_devanagari_bold)
  map.put("noto_sans_devanagari_medium", Res.font.noto_sans_devanagari_medium)
  map.put("noto_sans_devanagari_regular", Res.font.noto_sans_devanagari_regular)
  map.put("noto_sans_devanagari_semibold", Res.font.noto_sans_devanagari_semibold)
}
