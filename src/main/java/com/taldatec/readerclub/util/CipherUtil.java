package com.taldatec.readerclub.util;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Password encryption of the protocol: AES/ECB/PKCS5Padding with the UTF-8 bytes of the key as
 * the AES key (16 bytes give AES-128, as LoginRequest.ENCRYPT_KEY does), output as Base64 with
 * no line breaks (java.util.Base64's basic encoder gives the same text). The server decrypts
 * with the same key and algorithm.
 */
public class CipherUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private static CipherUtil instance;

    public static synchronized CipherUtil getInstance() {
        if (instance == null) {
            instance = new CipherUtil();
        }
        return instance;
    }

    public String encrypt(String key, String text) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Only a key of a length AES does not take gets here.
            throw new IllegalArgumentException("cannot encrypt with this key", e);
        }
    }
}
