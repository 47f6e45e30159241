/*
 * Res is the root object. readBytes and getUri prefix a relative path with this package's resource
 * directory, and the empty nested objects act as receivers for per-kind extension properties such
 * as Res.font.inter_bold.
 */
package classmanager.shared.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

@OptIn(InternalResourceApi::class)
object Res {
  public suspend fun readBytes(path: String): ByteArray = readResourceBytes("composeResources/classmanager.shared.generated.resources/" + path)

  public fun getUri(path: String): String = getResourceUri("composeResources/classmanager.shared.generated.resources/" + path)

  public object drawable

  public object string

  public object array

  public object plurals

  public object font
}
