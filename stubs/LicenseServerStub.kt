/*
 * Stand-in licence server: the real licensing service can't be had here. It answers every path
 * that DesktopLicenseManager posts to with a refusal in the shape the manager parses (a JSON
 * "error" field and a non-2xx status), so the manager's own error paths run. It always refuses:
 * it issues no token, activates nothing and sets no tier. It listens on localhost only; point the
 * program at it with -Dlicense.api.url=http://localhost:<port>/ (see the README).
 */
package stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

/** The paths DesktopLicenseManager calls, each with the reason it is refused. */
private val refusals = mapOf(
    "/api/auth/login" to "Sign-in is not available: this licence server is a local stand-in",
    "/api/auth/register" to "Registration is not available: this licence server is a local stand-in",
    "/api/auth/sso" to "Website sign-in is not available: this licence server is a local stand-in",
    "/api/license/verify" to "No licence can be verified: this licence server is a local stand-in",
    "/api/user/devices/revoke" to "No device is registered: this licence server is a local stand-in"
)

/** Starts the stand-in on localhost at [port] (0: a free port, read back from `address.port`). */
fun startLicenseServerStub(port: Int = 0): HttpServer {
    val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
    for ((path, reason) in refusals) {
        server.createContext(path) { exchange ->
            exchange.requestBody.readAllBytes()
            val body = "{\"error\":\"$reason\"}".toByteArray()
            exchange.responseHeaders.set("Content-Type", "application/json")
            exchange.sendResponseHeaders(403, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
    }
    server.start()
    return server
}

fun main(args: Array<String>) {
    val server = startLicenseServerStub(args.firstOrNull()?.toInt() ?: 8765)
    println("Licence server stand-in on http://localhost:${server.address.port}/")
}
