/*
 * Turns a string into a Base64 hash using the strongest algorithm the platform provides.
 * getAppropriateHash probes PBKDF2 first and then the SHA digests from SHA-512 down to SHA-1. Its
 * result is passed to getHashedPassword, which routes PBKDF2 to key derivation and every other
 * method to a plain MessageDigest.
 */
package com.obbevel.keyboard.aosp.ime.mohammed.util;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.KeySpec;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class SecurityManagerM {

    /**
     * Each constant supplies the standard JCA algorithm name used with SecretKeyFactory or
     * MessageDigest.
     */
    public enum HashMethod {

        PBKDF2 {
            public String getHashString() {
                return "PBKDF2WithHmacSHA1";
            }
        },
        SHA512 {
            public String getHashString() {
                return "SHA-512";
            }
        },
        SHA384 {
            public String getHashString() {
                return "SHA-384";
            }
        },
        SHA256 {
            public String getHashString() {
                return "SHA-256";
            }
        },
        SHA1 {
            public String getHashString() {
                return "SHA-1";
            }
        };

        public abstract String getHashString();

    }

    /**
     * Iteration count passed to PBEKeySpec for PBKDF2.
     */
    private static final int ITERATIONS = 1000;

    /**
     * Returns the first algorithm the runtime can instantiate, in the order listed, or null when
     * none is available. Callers must handle null before calling getHashedPassword.
     */
    public static HashMethod getAppropriateHash() {
        if (isPBKDFAvailable()) {
            return HashMethod.PBKDF2;
        } else if (isDigestAvailable(HashMethod.SHA512.getHashString())) {
            return HashMethod.SHA512;
        } else if (isDigestAvailable(HashMethod.SHA384.getHashString())) {
            return HashMethod.SHA384;
        } else if (isDigestAvailable(HashMethod.SHA256.getHashString())) {
            return HashMethod.SHA256;
        } else if (isDigestAvailable(HashMethod.SHA1.getHashString())) {
            return HashMethod.SHA1;
        } else {
            return null;
        }
    }

    /**
     * Any exception from getInstance, not just a missing algorithm, counts as unavailable.
     */
    private static boolean isPBKDFAvailable() {
        try {
            SecretKeyFactory.getInstance(HashMethod.PBKDF2.getHashString());
        } catch (Exception caught) {
            return false;
        }
        return true;
    }

    private static boolean isDigestAvailable(final String digest) {
        try {
            MessageDigest.getInstance(digest);
        } catch (Exception caught) {
            return false;
        }
        return true;
    }

    /**
     * Methods are compared by algorithm name. For a digest method the returned string is the
     * Base64 of that digest of data, for example 44 characters plus a line break for SHA-256's 32
     * bytes.
     */
    public static String getHashedPassword(HashMethod hashMethod, String data) {
        String result = "";
        if (HashMethod.PBKDF2.getHashString().equals(hashMethod.getHashString())) {
            result = generatePBKDF(data);
        } else {
            result = data;

            for (int i = 0; i < ITERATIONS; i++) {
                result = generateDigestPassword(data, hashMethod.getHashString());
            }
        }
        return result;
    }

    private static String generatePBKDF(String data) {
        char[] passwordChars = new char[data.length()];
        String salt_on_client = "salt_on_client_is_funny";
        data.getChars(0, data.length(), passwordChars, 0);

        byte[] saltBytes = salt_on_client.getBytes();
        byte[] keyBytes = new byte[0];

        try {
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(HashMethod.PBKDF2.getHashString());
            // A 512-bit key gives 64 bytes, which Base64 encodes as 88 characters.
            KeySpec spec = new PBEKeySpec(passwordChars, saltBytes, ITERATIONS, 512);
            SecretKey secretKey = keyFactory.generateSecret(spec);
            keyBytes = secretKey.getEncoded();

        } catch (Exception caught) {
        }

        // Base64.DEFAULT adds line breaks, including a trailing newline, so stored hashes must be
        // compared with the same encoding.
        return Base64.encodeToString(keyBytes, Base64.DEFAULT);
    }

    private static String generateDigestPassword(String data, String algorithm) {
        byte[] keyBytes = new byte[0];
        // getBytes uses the platform default charset, UTF-8 on Android.
        byte[] dataBytes = data.getBytes();
        try {
            MessageDigest digest;
            digest = MessageDigest.getInstance(algorithm);
            digest.reset();
            digest.update(dataBytes);

            keyBytes = digest.digest();
        } catch (NoSuchAlgorithmException caught)//this should never happen
        {
        }

        return Base64.encodeToString(keyBytes, Base64.DEFAULT);
    }
}
