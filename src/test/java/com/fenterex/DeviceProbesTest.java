/*
 * Tests the probes one at a time: two getters that each return a value stored through
 * SettingsStore, a signature hash over the package's signers under a named digest, and the lookup
 * of the app's APK file.
 */
package com.fenterex;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

// The probes behind DeviceInfoUtils.getDevId. The id's digest algorithm, its pref key and the account
// file's names are hidden strings, so getDevId itself ends in "" here; the probes it uses are tested.
@RunWith(RobolectricTestRunner.class)
public class DeviceProbesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void imeiAndTelephonyIdEachReadTheirOwnCache() {
        // Distinct values are stored, so a getter that read the other one's cache would fail.
        SettingsStore.setDeviceInfo(app, "860000000000001");
        SettingsStore.setNonce(app, "460001234567890");
        assertEquals("860000000000001", DeviceInfoUtils.getImei(app));
        assertEquals("460001234567890", DeviceInfoUtils.getTelephonyId(app));
    }

    @Test
    public void signatureHashIsTheSignersDigestInHex() {
        // The mutable package info of the app's own package lets the test install a signer for
        // getSignatureHash to read.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signingInfo = new SigningInfo();
        // A single one-byte signature. The expected value is the 64-character uppercase hex of its
        // 32-byte SHA-256 digest.
        shadowOf(info.signingInfo).setSignatures(new Signature[]{new Signature(new byte[]{8})});
        assertEquals("BEEAD77994CF573341EC17B58BBF7EB34D2711C993C1D976B128B3188DC1829A",
                DeviceInfoUtils.getSignatureHash(app, "SHA-256"));
    }

    @Test
    public void apkFileFallsBackToTheOwnCodePath() {
        // The result must be the file at the app's own package code path.
        assertEquals(new File(app.getPackageCodePath()), DeviceInfoUtils.getApkFile(app));
    }
}
