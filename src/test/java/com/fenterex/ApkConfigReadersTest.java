/*
 * Tests the readers of values kept in an APK Signing Block, and the derivation of the asset config
 * key. A helper writes a minimal file: a signing block of id-value pairs, followed by an End of
 * Central Directory record that points at the end of the block. Readers find the block by working
 * back from that offset. The tests then show that the higher-level readers return nothing in this
 * environment.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class ApkConfigReadersTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    // an empty ZIP whose central directory follows an APK Signing Block holding the given id-value pairs
    private File apkWithSigningBlock(int[] ids, String[] values) throws Exception {
        ByteArrayOutputStream pairs = new ByteArrayOutputStream();
        for (int i = 0; i < ids.length; i++) {
            byte[] v = values[i].getBytes(StandardCharsets.UTF_8);
            // Each pair is an 8-byte length that covers the 4-byte id plus the value, then the id,
            // then the value; a 16-byte value gives a length of 20.
            pairs.write(le(12).putLong(4 + v.length).putInt(ids[i]).array());
            pairs.write(v);
        }
        // The block size counts the pairs, the trailing size copy and the 16-byte magic, but not
        // the leading size field, so 8 + 16 = 24 is added.
        long blockSize = pairs.size() + 24;
        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        apk.write(le(8).putLong(blockSize).array());
        pairs.writeTo(apk);
        apk.write(le(8).putLong(blockSize).array());
        apk.write("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        // The central directory offset is the end of the signing block, which is where readers
        // expect the magic to end.
        int cdOffset = apk.size();
        // The 22-byte EOCD record holds the signature, four zero disk and entry-count shorts, a
        // zero directory size, the offset and a zero comment length.
        apk.write(le(22).putInt(0x06054b50).putShort((short) 0).putShort((short) 0).putShort((short) 0)
                .putShort((short) 0).putInt(0).putInt(cdOffset).putShort((short) 0).array());
        File file = tmp.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            apk.writeTo(out);
        }
        return file;
    }

    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Test
    public void channelAndConfigAreReadFromTheSigningBlockUpToTheirHiddenKeys() throws Exception {
        File apk = apkWithSigningBlock(new int[]{0x71777777, 0x4275944c}, new String[]{"{\"channel\":\"c9\"}", "{\"k\":\"v\"}"});
        assertEquals("{\"channel\":\"c9\"}", ApkSigningBlockReader.readChannelMarker(apk, 0x71777777));
        assertEquals("{\"k\":\"v\"}", ApkSigningBlockReader.readValue(apk, 0x4275944c));
        // Unknown ids, and an empty file with no EOCD record, give null instead of an exception.
        assertNull(ApkSigningBlockReader.readChannelMarker(apk, 0x99666666));
        assertNull(ApkSigningBlockReader.readValue(tmp.newFile(), 0x4275944c));

        // ChannelReader and LocalConfigStore read the app's own APK this way, then look their value up under a
        // hidden JSON key: they answer nothing whatever the APK holds
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("", ChannelReader.readChannel(app));
        assertNull(LocalConfigStore.readCachedValue(app));
    }

    @Test
    public void assetConfigKeyComesFromItsRsaHeadAndTheAesStepStopsAtItsHiddenCipherName() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key gives 128-byte RSA output, which deriveKey receives as the head.
        generator.initialize(1024);
        KeyPair pair = generator.genKeyPair();
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        // The text is encrypted with the private key, so deriveKey must recover it with the public
        // key passed as the Base64 seed.
        rsa.init(Cipher.ENCRYPT_MODE, pair.getPrivate());
        byte[] head = rsa.doFinal("0123456789abcdef".getBytes(StandardCharsets.UTF_8));
        assertEquals(128, head.length);
        String seed = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);
        assertEquals("0123456789abcdef", CryptoUtil.deriveKey(head, seed));

        // the cipher's name is a hidden string
        assertThrows(NoSuchAlgorithmException.class, () -> AesDecryptor.decrypt(new byte[16], "0123456789abcdef", "0123456789abcdef"));
        // the asset's name is hidden too: nothing to load
        assertTrue(AssetConfigLoader.loadProperties(RuntimeEnvironment.getApplication()).isEmpty());
    }
}
