/*
 * Opens one RSA block with a Base64 X.509 public key and returns the recovered bytes as UTF-8
 * text.
 */
package com.fenterex;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class CryptoUtil {
    // The 128-byte head is an RSA-1024 block; publicKey is the Base64 public key that opens it.
    public static String deriveKey(byte[] block, String publicKey) throws GeneralSecurityException {
        PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        // PKCS#1 v1.5 padding is checked in doFinal. A wrong key or a damaged block makes it throw
        // a GeneralSecurityException instead of returning garbage.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return new String(cipher.doFinal(block), StandardCharsets.UTF_8);
    }
}
