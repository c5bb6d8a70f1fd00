/*
 * Loads a Properties set once per process from an encrypted asset and caches it in a static field
 * for every later caller. The asset is split in two: the first 128 bytes go with a stored public
 * key to CryptoUtil.deriveKey, and the rest is decrypted by AesDecryptor with that key and a
 * stored IV before being parsed as properties text. A read or decrypt failure still caches a
 * Properties object, possibly empty, so later calls do not retry.
 */
package com.fenterex;

import android.content.Context;

import com.decoder.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.Arrays;
import java.util.Properties;

public class AssetConfigLoader {
    /**
     * Volatile so the double-checked lock in loadProperties hands a fully built object to other
     * threads; null means not yet loaded.
     */
    private static volatile Properties properties = null;
    private static final String publicKey = StringDecoder.decode(new byte[] {}, new byte[] {});
    private static final String iv = StringDecoder.decode(new byte[] {}, new byte[] {});

    public static Properties loadProperties(Context context) {
        if (properties == null) {
            synchronized (AssetConfigLoader.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // loading the asset.
                if (properties == null) {
                    Properties loaded = new Properties();
                    String assetName = StringDecoder.decode(new byte[] {}, new byte[] {}) + File.separator + StringDecoder.decode(new byte[] {}, new byte[] {});
                    try {
                        InputStream is = context.getApplicationContext().getAssets().open(assetName);
                        try {
                            int size = is.available();
                            byte[] buffer = new byte[size];
                            if (is.read(buffer) != -1) {
                                String text;
                                // The first 128 bytes yield the key for the remaining payload
                                try {
                                    // If the asset is shorter than 128 bytes, the second slice
                                    // throws and the catch below turns that into empty text.
                                    String key = CryptoUtil.deriveKey(Arrays.copyOfRange(buffer, 0, 128), publicKey);
                                    text = AesDecryptor.decrypt(Arrays.copyOfRange(buffer, 128, size), key, iv);
                                } catch (Exception ignored) {
                                    // Empty text makes load produce an empty Properties instead of
                                    // failing the whole call.
                                    text = "";
                                }
                                loaded.load(new StringReader(text));
                            }
                        } finally {
                            if (is != null) {
                                try {
                                    is.close();
                                } catch (Throwable ignored) {}
                            }
                        }
                    } catch (IOException e) {
                    }
                    // Assigned even after an IOException, so a missing asset is cached as an empty
                    // set.
                    properties = loaded;
                }
            }
        }
        return properties;
    }
}
