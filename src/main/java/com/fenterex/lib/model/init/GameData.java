/*
 * Loads game configuration from a properties file in the app's assets once and keeps it in a
 * static instance that get returns on later calls. get reads the file, fills the public fields,
 * passing appid, appkey and pfc through ZipString.zipString2Json, parsing numeric entries as ints
 * and flag entries as booleans, then registers the instance with CoreData. Getters return the
 * cached fields, setters overwrite them without touching the file, and getProperty reads any other
 * key straight from the loaded Properties.
 */
package com.fenterex.lib.model.init;

import android.content.Context;
import android.support.annotation.NonNull;

import com.fenterex.lib.CoreData;
import com.fenterex.lib.utils.ZipString;
import com.fenterex.DeviceInfoUtils;
import com.decoder.StringDecoder;

import java.io.File;
import java.util.Properties;

@SuppressWarnings("unused")
public class GameData {
    /**
     * Private so that get is the only way to obtain an instance.
     */
    private GameData() {
    }

    /**
     * Shared instance, null until the first call to get that finds a file.
     */
    private static GameData gameData;

    /**
     * The whole loaded file, kept so getProperty can serve keys that have no field.
     */
    private Properties properties;

    public String appid;
    public String appkey;
    public String refer;
    public String serverId;
    public String merchantId;
    public String gameId;
    public String gameName;
    public int landScape;
    public int logDebug;
    public int isSplashShow;
    public int usePlatformExit;
    public String pfc;

    private boolean useQuietLogin;

    private boolean doNotShowExit;


    public static GameData get(@NonNull Context context) {
        // The file is read only on the first call; afterwards the stored instance is returned and
        // the context is not used.
        if (gameData == null) {

            // Tries a file inside a subfolder first, joining the path with File.separator.
            Properties properties = DeviceInfoUtils.loadAssetProperties(
                    context.getApplicationContext(),
                    StringDecoder.decode(new byte[]{}, new byte[]{}) + File.separator
                            + StringDecoder.decode(new byte[]{}, new byte[]{})
            );
            // Falls back to a second asset name when the first load yields null.
            if (properties == null) {
                properties = DeviceInfoUtils.loadAssetProperties(
                        context.getApplicationContext(),
                        StringDecoder.decode(new byte[]{}, new byte[]{})
                );
            }

            // With neither file found, get throws NullPointerException and stores nothing, so a
            // later call tries loading again.
            if (properties == null) {
                throw new NullPointerException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }

            gameData
                    = new GameData()
            ;

            gameData.properties = properties;

            /*loading game config*/
            gameData.setAppid(
                    properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{})) != null
                            ? ZipString.zipString2Json(properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{})))
                            : ""
            );
            // As with appid just above, the value goes through ZipString.zipString2Json only when
            // the key is present; a missing key gives an empty string, not null.
            gameData.setAppkey(
                    properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{})) != null
                            ? ZipString.zipString2Json(properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{})))
                            : ""

            );
            // The default applies only when the key is missing, and trim removes surrounding
            // spaces either way.
            gameData.setRefer(properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})).trim());
            // These four string fields are copied raw and stay null when their keys are absent.
            gameData.setMerchantId(properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{})));
            gameData.setGameId(properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{})));
            gameData.setServerId(properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{})));
            gameData.setGameName(properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{})));
            // Each of these four int entries is read with a default and parsed by
            // Integer.parseInt, so a present but non-numeric value, even one with surrounding
            // spaces, throws NumberFormatException.
            gameData.setLandScape(Integer.parseInt(properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}))));
            gameData.setDebug(Integer.parseInt(properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}))));
            gameData.setIsSplashShow(Integer.parseInt(properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}))));
            gameData.setUsePlatformExit(Integer.parseInt(properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}))));
            // Unlike appid and appkey, a missing pfc key leaves the field null rather than empty.
            gameData.setPfc(
                    properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{})) != null
                            ? ZipString.zipString2Json(properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{})))
                            : null
            );
            // Calling equals on the decoded constant means an absent key gives false instead of
            // throwing; each flag is true only on an exact, case-sensitive match.
            gameData.setUseQuietLogin(StringDecoder.decode(new byte[]{}, new byte[]{}).equals(properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}))));
            gameData.setDoNotShowExit(StringDecoder.decode(new byte[]{}, new byte[]{}).equals(properties.getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}))));

            // Runs once, on the first load, handing the filled instance to the CoreData singleton.
            CoreData.getInstance().setGameData(gameData);

        }

        return gameData;
    }

    public String getAppid() {
        return appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public int getDebug() {
        return logDebug;
    }

    public String getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public int getIsSplashShow() {
        return isSplashShow;
    }

    public int getLandScape() {
        return landScape;
    }

    public String getMerchantId() {
        return merchantId;
    }


    public String getPfc() {
        return pfc;
    }

    public String getProperty(String key) {
        // Delegates to the Properties that get stores before returning any instance.
        return this.properties.getProperty(key);
    }

    /**
     * Returns defaultValue when the key is absent from the loaded file.
     */
    public String getProperty(String key, String defaultValue) {
        return this.properties.getProperty(key, defaultValue);
    }

    public String getRefer() {
        return refer;
    }

    public String getServerId() {
        return serverId;
    }

    public int getUsePlatformExit() {
        return usePlatformExit;
    }

    public boolean isDoNotShowExit() {
        return doNotShowExit;
    }

    public boolean isUseQuietLogin() {
        return useQuietLogin;
    }

    /**
     * Setters change only the cached field; getProperty still returns the values as loaded from
     * the file.
     */
    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    /**
     * Stores into logDebug, the field getDebug reads.
     */
    public void setDebug(int debug) {
        this.logDebug = debug;
    }

    public void setDoNotShowExit(boolean doNotShowExit) {
        this.doNotShowExit = doNotShowExit;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setIsSplashShow(int isSplashShow) {
        this.isSplashShow = isSplashShow;
    }

    public void setLandScape(int landScape) {
        this.landScape = landScape;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setPfc(String pfc) {
        this.pfc = pfc;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setUsePlatformExit(int usePlatformExit) {
        this.usePlatformExit = usePlatformExit;
    }

    public void setUseQuietLogin(boolean useQuietLogin) {
        this.useQuietLogin = useQuietLogin;
    }
}
