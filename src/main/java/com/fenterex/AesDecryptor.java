/*
 * Decrypts a byte array with a block cipher whose key algorithm and transformation names are
 * obtained from StringDecoder when the class loads, and returns the plaintext read as UTF-8 text.
 */
package com.fenterex;

import com.decoder.StringDecoder;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {
    /**
     * Both names are computed once during class initialization and reused by every decrypt call.
     */
    private static final String keyAlgorithm = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String transformation = StringDecoder.decode(new byte[]{}, new byte[]{});

    public static String decrypt(byte[] data, String key, String iv) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Key and IV are the UTF-8 bytes of the given strings, so their byte lengths must fit the
        // cipher or init throws.
        SecretKeySpec secretKeySpec = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), keyAlgorithm);
        // A fresh Cipher per call keeps calls from sharing cipher state.
        Cipher cipher = Cipher.getInstance(transformation);
        cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
        return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
    }
}
