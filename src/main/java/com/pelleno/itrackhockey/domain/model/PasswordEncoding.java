/*
 * Hashes a password with MD5 after appending a fixed suffix, encoding the text as UTF-16LE (two
 * bytes per character), and returns the 16-byte digest as 32 lowercase hex characters. If MD5 is
 * unavailable it reports the exception to Crashlytics and returns "".
 */
package com.pelleno.itrackhockey.domain.model;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PasswordEncoding {
    public static String encryptPassword(String password) {
        String seedValue = "aerthrespbarrias";
        String originalPassword;
        byte[] byteData;
        StringBuilder hexString = new StringBuilder();

        try {
            originalPassword = password + seedValue;
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(originalPassword.getBytes(StandardCharsets.UTF_16LE));
            byteData = md.digest();
            for (byte aByteData : byteData) {
                // 0xff & maps the signed byte into 0–255; for example byte -1 gives "ff", and byte
                // 10 gives "a", which the loop pads to "0a".
                String hex = Integer.toHexString(0xff & aByteData);
                while (hex.length() < 2) {
                    hex = "0" + hex;
                }
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
            return "";
        }
    }
}
