/*
 * Performs one blocking HTTP POST with the manager's shared Gson and HTTP client, and turns every
 * outcome into a Result instead of throwing. The base URL comes from the license.api.url system
 * property or a built-in default, and the path is joined to it by plain string concatenation.
 */
package com.belsaria.classmanager.license

import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import java.net.URI
import java.net.http.HttpRequest
import java.net.http.HttpResponse

/**
 * Body of [DesktopLicenseManager]'s POST call: sends [requestBody] as JSON to [path] and parses
 * a 2xx response into [responseClass]; any other status becomes a failure carrying the server's
 * "error" message when present.
 */
internal class DesktopLicenseManagerMakePostCallClosure2<Resp>(
	private val requestBody: Any?,
	private val path: String,
	private val token: String?,
	private val manager: DesktopLicenseManager,
	private val responseClass: Class<Resp>
) : suspend (CoroutineScope) -> Result<Resp> {

	override suspend fun invoke(scope: CoroutineScope): Result<Resp> = try {
		// A null request body sends an empty body, not the JSON literal null.
		val json = if (requestBody != null) manager.gson.toJson(requestBody) ?: "" else ""
		val requestBuilder = HttpRequest.newBuilder()
			.uri(URI.create(System.getProperty("license.api.url", "https://api.example/") + path))
			.header("Content-Type", "application/json")
			.POST(HttpRequest.BodyPublishers.ofString(json))

		// Anonymous calls send no Authorization header.
		if (token != null) {
			requestBuilder.header("Authorization", "Bearer $token")
		}

		val response = manager.httpClient.send(requestBuilder.build(), HttpResponse.BodyHandlers.ofString())
		val responseBody = response.body() ?: ""

		if (response.statusCode() in 200..299) {
			Result.success(manager.gson.fromJson(responseBody, responseClass))
		} else {
			// Falls back to the status text when the body is not a JSON object, lacks "error", or
			// holds a non-string there.
			val errorMsg = try {
				JsonParser.parseString(responseBody).asJsonObject.get("error")?.asString
					?: "Server returned error: ${response.statusCode()}"
			} catch (e: Exception) {
				"Server returned error: ${response.statusCode()}"
			}
			Result.failure(Exception(errorMsg))
		}
	} catch (e: Exception) {
		// Network, URI and JSON parsing errors end up here as failures.
		Result.failure(e)
	}
}
