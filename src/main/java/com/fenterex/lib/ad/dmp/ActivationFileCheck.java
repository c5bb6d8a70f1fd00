/*
 * Decides whether an activation may be reported by checking that the call falls on the same
 * calendar day as a stored first-run timestamp and that marker files under the device storage path
 * are new. init reads two switches from the game properties, stores the timestamp once in
 * preferences and creates the shared marker file. mayReport then consults the timestamp, the
 * marker file's modification date and a per-position flag file. getFlagPath builds and caches the
 * marker path, ensureFlagFile keeps a preference flag and a flag file in step, and mayReportWithin
 * forwards to mayReport.
 */
package com.fenterex.lib.ad.dmp;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.fenterex.DeviceIdStorage;
import com.fenterex.PrefsHelper;
import com.fenterex.lib.CoreData;
import com.fenterex.lib.core.GameCore;
import com.fenterex.lib.model.init.GameData;
import com.strings.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

class ActivationFileCheck extends ActivationCheck {
    /**
     * Preference key for the milliseconds recorded on the first init; zero means nothing is stored
     * yet.
     */
    private static final String firstInstallKey = StringDecoder.decode(new byte[]{}, new byte[]{});
    private static final String flagKeyPrefix = StringDecoder.decode(new byte[]{}, new byte[]{});
    /**
     * Set in init from game properties; when both switches are false, mayReport returns true
     * without touching storage.
     */
    private boolean useCreationTime;
    private boolean useFlagFile;
    /**
     * Filled lazily by getFlagPath and reused by both init and mayReport for this object's
     * lifetime.
     */
    private String cachedPath;

    // Returns true only when neither the preference flag nor the marker file existed yet
    private boolean ensureFlagFile(Context context, int position) throws IOException {
        // The first two split pieces go into the path, so the refer string must split into at
        // least two parts.
        String[] refer = GameCore.getRefer(context).split(StringDecoder.decode(new byte[]{}, new byte[]{}));
        File flagFile = new File(DeviceIdStorage.getStoragePath() + StringDecoder.decode(new byte[]{}, new byte[]{}) + File.separator
                + StringDecoder.decode(new byte[]{}, new byte[]{}) + refer[0] + StringDecoder.decode(new byte[]{}, new byte[]{}) + refer[1]
                + context.getPackageName().replace(StringDecoder.decode(new byte[]{}, new byte[]{}), "") + position);
        // Four cases: flag unset and file missing sets both and returns true; flag unset and file
        // present sets the flag and returns false; flag set and file missing recreates the file
        // and returns false; both present returns false.
        if (!PrefsHelper.getBoolean(context, flagKeyPrefix + (StringDecoder.decode(new byte[]{}, new byte[]{}) + position), false)) {
            if (!flagFile.isFile()) {
                PrefsHelper.putBoolean(context, flagKeyPrefix + (StringDecoder.decode(new byte[]{}, new byte[]{}) + position), true);
                // createNewFile throws IOException when the parent directory is missing, so it is
                // created first.
                if (!flagFile.getParentFile().isDirectory()) {
                    flagFile.getParentFile().mkdirs();
                }
                flagFile.createNewFile();
                return true;
            }
            PrefsHelper.putBoolean(context, flagKeyPrefix + (StringDecoder.decode(new byte[]{}, new byte[]{}) + position), true);
        } else if (!flagFile.isFile()) {
            if (!flagFile.getParentFile().isDirectory()) {
                flagFile.getParentFile().mkdirs();
            }
            flagFile.createNewFile();
        }
        // Reached in every case except the first, so each position yields true at most until
        // either marker exists.
        return false;
    }

    @Override
    public void init(Application application) {
        super.init(application);
        GameData data = CoreData.getInstance().getGameData(application);
        this.useFlagFile = StringDecoder.decode(new byte[]{}, new byte[]{}).equals(data.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{})));
        this.useCreationTime = StringDecoder.decode(new byte[]{}, new byte[]{}).equals(data.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{})));
        // Only a zero value is replaced, so later runs keep the original timestamp that isSameDay
        // compares against.
        if (PrefsHelper.getLong(application, firstInstallKey, 0L) == 0) {
            PrefsHelper.putLong(application, firstInstallKey, System.currentTimeMillis());
        }
        try {
            // Creating the marker here lets mayReport's lastModified check see the time of first
            // init.
            if (this.useCreationTime || this.useFlagFile) {
                File file = new File(getFlagPath(application));
                if (!file.isFile()) {
                    if (!file.getParentFile().isDirectory()) {
                        file.getParentFile().mkdirs();
                    }
                    file.createNewFile();
                }
            }
        } catch (IOException e) {
            // A failed file creation is only logged, so init still completes.
            e.printStackTrace();
        }
    }

    @Override
    public boolean mayReport(Context context, int flags) {
        if (!this.useCreationTime && !this.useFlagFile) return true;
        try {
            boolean creationOk = true;
            if (this.useCreationTime) {
                long firstInstall = PrefsHelper.getLong(context, firstInstallKey, 0);
                // Example: a timestamp stored yesterday makes creationOk false and skips the
                // marker-file check entirely.
                if (firstInstall != 0 && !isSameDay(firstInstall)) {
                    creationOk = false;
                } else {
                    // Same day as the stored install time (or none stored): fall back to the marker file's date
                    File flagFile = new File(getFlagPath(context));
                    if (flagFile.isFile()) {
                        // An existing marker passes only if it was last modified today.
                        creationOk = isSameDay(flagFile.lastModified());
                    } else {
                        if (!flagFile.getParentFile().isDirectory()) {
                            flagFile.getParentFile().mkdirs();
                        }
                        // A newly created marker leaves creationOk at true.
                        flagFile.createNewFile();
                    }
                }
            }
            boolean flagOk = true;
            if (this.useFlagFile) {
                // Position 3 appends the suffix 3 to both the preference key and the flag file
                // name.
                flagOk = ensureFlagFile(context, 3);
            }
            return creationOk && flagOk;
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception, including an IOException from file creation, lets the report go
            // ahead.
            return true;
        }
    }

    private String getFlagPath(Context context) {
        // isEmpty also covers the null value on the first call.
        if (TextUtils.isEmpty(cachedPath)) {
            String[] refer = GameCore.getRefer(context).split(StringDecoder.decode(new byte[]{}, new byte[]{}));
            cachedPath = DeviceIdStorage.getStoragePath() + StringDecoder.decode(new byte[]{}, new byte[]{}) + File.separator + StringDecoder.decode(new byte[]{}, new byte[]{}) + refer[0] + StringDecoder.decode(new byte[]{}, new byte[]{})
            + refer[1] + context.getPackageName().replace(StringDecoder.decode(new byte[]{}, new byte[]{}), "");
        }
        return cachedPath;
    }

    /**
     * Uses the default time zone and compares year and day of year; for example, 31 December
     * against 1 January of the next year gives different years and returns false.
     */
    private boolean isSameDay(long time) {
        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTime(new Date(System.currentTimeMillis()));
        Calendar calendarThen = Calendar.getInstance();
        calendarThen.setTime(new Date(time));
        return calendarThen.get(Calendar.YEAR) == calendarNow.get(Calendar.YEAR) && calendarThen.get(Calendar.DAY_OF_YEAR) - calendarNow.get(Calendar.DAY_OF_YEAR) == 0;
    }

    @Override
    public boolean mayReportWithin(Context context, int interval) {
        // interval is passed as flags, which mayReport does not read.
        return mayReport(context, interval);
    }
}
