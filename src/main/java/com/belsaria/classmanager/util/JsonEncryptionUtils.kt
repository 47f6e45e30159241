/*
 * Converts a JSON string to Base64 AES ciphertext and back, with the key derived from a password,
 * so a round trip works only with the same password. Each call builds a new key and cipher. Any
 * failure returns null rather than throwing.
 */
package com.belsaria.classmanager.util

import java.security.MessageDigest
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

object JsonEncryptionUtils {

    private const val TAG = "JsonEncryptionUtils"
    private const val ALGORITHM = "AES"
    private const val TRANSFORMATION = "AES/ECB/PKCS5Padding"

    /**
     * Creates a SecretKey from a given password string.
     */
    private fun createSecretKey(password: String): SecretKey {
        val sha256 = MessageDigest.getInstance("SHA-256")
        // SHA-256 gives 32 bytes for a password of any length, so the key is always 256-bit AES,
        // and the same password always yields the same key.
        val key = sha256.digest(password.toByteArray())
        return SecretKeySpec(key, ALGORITHM)
    }

    /**
     * Encrypts a JSON string using a password.
     */
    fun encryptJson(jsonString: String, password: String): String? {
        return try {
            val secretKey = createSecretKey(password)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.ENCRYPT_MODE, secretKey)
            val encryptedBytes = cipher.doFinal(jsonString.toByteArray())
            Base64.getEncoder().encodeToString(encryptedBytes)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Decrypts a Base64 encoded encrypted string using a password.
     */
    fun decryptJson(encryptedJson: String, password: String): String? {
        return try {
            val secretKey = createSecretKey(password)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, secretKey)
            // A wrong password or altered input usually fails the padding check here, and the
            // catch then returns null.
            val decryptedBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedJson))
            String(decryptedBytes)
        } catch (e: Exception) {
            null
        }
    }
}
