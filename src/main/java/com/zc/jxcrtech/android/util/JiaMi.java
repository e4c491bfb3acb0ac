/*
 * Encrypts one string at a time for the server with a single static method. The only shared state
 * is a process-wide SecureRandom, so calls from different threads do not depend on each other. The
 * AES key is derived again from the key string on every call, so a changed key takes effect on the
 * next call.
 */
package com.zc.jxcrtech.android.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Payload cipher shared with the server (form field data when secure=1):
 * AES/GCM/NoPadding, 128-bit tag; AES key = first 16 bytes of SHA-256(UTF-8 key string);
 * random 12-byte IV; result = Base64 (standard, padded, no line breaks) of IV || ciphertext+tag.
 */
public class JiaMi {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Encrypts plain with key; null when it cannot. */
    public static String Encrypt(String key, String plain) {
        try {
            // SHA-256 always yields 32 bytes and copyOf keeps the first 16, so a key string of any
            // length becomes an AES-128 key.
            byte[] keyBytes = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(key.getBytes(UTF8)), 16);
            byte[] iv = new byte[12];
            // A fresh IV per call makes the same text encrypt differently each time; the reader
            // takes it from the first 12 bytes of the output.
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new GCMParameterSpec(128, iv));
            byte[] sealed = cipher.doFinal(plain.getBytes(UTF8));
            // For a 5-byte text, sealed is 5 + 16 tag = 21 bytes, so out is 12 + 21 = 33 bytes
            // before Base64.
            byte[] out = Arrays.copyOf(iv, iv.length + sealed.length);
            System.arraycopy(sealed, 0, out, iv.length, sealed.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Every failure, a null key or text included, ends here, so callers must cope with a
            // null result.
            return null;
        }
    }
}
