/*
 * Reads one configuration value embedded in the app's own package file and caches it for the rest
 * of the process. The first call to readCachedValue asks ApkSigningBlockReader for an entry by
 * numeric ID and parses it as JSON. If that is empty, it falls back to a trailer at the end of the
 * file and wraps that string in a JSON object. Later calls only read the cache. The loaded flag is
 * set before reading, so a failure is printed and never retried.
 */
package com.fenterex;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.olo0olo.C0892;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONObject;

public class LocalConfigStore {
   /**
    * These three feed readTrailerValue: payloadKey is the DES key text, and the other two choose
    * the key factory and the cipher.
    */
   public static final String cipherTransformation = C0892.oOoOo00Oo0Oo(new byte[0], new byte[0]);
   public static final String keyAlgorithm = C0892.oOoOo00Oo0Oo(new byte[0], new byte[0]);
   public static final String payloadKey = C0892.oOoOo00Oo0Oo(new byte[0], new byte[0]);
   public static final Charset utf8Charset;
   @Nullable
   private static JSONObject cachedJson = null;
   private static boolean loaded = false;

   static {
      utf8Charset = StandardCharsets.UTF_8;
   }

   @Nullable
   public static String readCachedValue(Context context) {
      String lookupKey = C0892.oOoOo00Oo0Oo(new byte[0], new byte[0]);
      if(!loaded) {
         // The flag is set before the attempt, so an exception still counts as loaded, and every
         // later call returns the cached result, possibly null, without opening the file again.
         loaded = true;

         try {
            File apkFile = DeviceInfoUtils.getApkFile(context);
            String headerText = ApkSigningBlockReader.readValue(apkFile, 1115001932);
            if(!TextUtils.isEmpty(headerText)) {
               cachedJson = new JSONObject(headerText);
            } else {
               String trailerValue = readTrailerValue(apkFile, payloadKey);
               if(!TextUtils.isEmpty(trailerValue)) {
                  // Wrapping the trailer string means both sources are read through one
                  // JSONObject.
                  cachedJson = (new JSONObject()).put(C0892.oOoOo00Oo0Oo(new byte[0], new byte[0]), trailerValue);
               }
            }
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

      JSONObject json = cachedJson;
      // optString with a null fallback returns null when the key is absent.
      return json != null ? json.optString(lookupKey, null) : null;
   }

   // Reads a value stored at the end of the file, before a length field and a magic suffix.
   private static String readTrailerValue(File file, String key) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
      // Reads the trailer backwards from the end of the file: magic, a 2-byte marker length, the
      // marker, a 1-byte encrypted flag, a 2-byte payload length, then the payload. For a
      // 1000-byte file with a 4-byte magic, a marker length of 6 and a payload length of 20, the
      // marker starts at 988, the flag is at 987 and the payload starts at 965.
      RandomAccessFile raf = new RandomAccessFile(file, C0892.oOoOo00Oo0Oo(new byte[0], new byte[0]));
      String magic = C0892.oOoOo00Oo0Oo(new byte[0], new byte[0]);
      Charset charset = utf8Charset;
      byte[] magicBytes = magic.getBytes(charset);
      byte[] tail = new byte[magicBytes.length];
      long offset = raf.length() - (long)magicBytes.length;
      raf.seek(offset);
      raf.readFully(tail);
      String marker;
      if(Arrays.equals(tail, magicBytes)) {
         byte[] lengthBytes = new byte[2];
         long lengthOffset = offset - 2L;
         raf.seek(lengthOffset);
         raf.readFully(lengthBytes);
         // The length is a signed short, so values above 32767 read as negative, and the array
         // allocation then throws NegativeArraySizeException.
         short markerLength = readShortLe(lengthBytes, 0);
         offset = lengthOffset - (long)markerLength;
         byte[] markerBytes = new byte[markerLength];
         raf.seek(offset);
         raf.readFully(markerBytes);
         marker = new String(markerBytes, charset);
      } else {
         marker = null;
      }

      byte[] payload;
      // A missing or different marker leaves payload null, so the method returns null.
      if(C0892.oOoOo00Oo0Oo(new byte[0], new byte[0]).equals(marker)) {
         byte[] flagBytes = new byte[1];
         long flagOffset = offset - 1L;
         raf.seek(flagOffset);
         raf.readFully(flagBytes);
         boolean encrypted = flagBytes[0] == 1;
         byte[] lengthBytes = new byte[2];
         long lengthOffset = flagOffset - 2L;
         raf.seek(lengthOffset);
         raf.readFully(lengthBytes);
         short payloadLength = readShortLe(lengthBytes, 0);
         payload = new byte[payloadLength];
         raf.seek(lengthOffset - (long)payloadLength);
         raf.readFully(payload);
         // Decryption happens only when the flag byte is exactly 1 and the key is non-empty;
         // otherwise the bytes are read as UTF-8 text. DESKeySpec throws InvalidKeyException if
         // the key has fewer than 8 bytes.
         if(encrypted && key != null && key.length() > 0) {
            DESKeySpec keySpec = new DESKeySpec(key.getBytes(charset));
            SecretKey secretKey = SecretKeyFactory.getInstance(keyAlgorithm).generateSecret(keySpec);
            Cipher cipher = Cipher.getInstance(cipherTransformation);
            // Uses a fixed 8-byte IV, the DES block size.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            payload = cipher.doFinal(payload);
         }
      } else {
         payload = null;
      }

      raf.close();
      if(payload != null) {
         return new String(payload, charset);
      }

      return null;
   }

   /**
    * Combines two bytes with the low byte first, so {0x10, 0x00} gives 16.
    */
   private static short readShortLe(byte[] bytes, int offset) {
      ByteBuffer buffer = ByteBuffer.allocate(2);
      buffer.order(ByteOrder.LITTLE_ENDIAN);
      buffer.put(bytes[offset]);
      buffer.put(bytes[offset + 1]);
      return buffer.getShort(0);
   }
}
