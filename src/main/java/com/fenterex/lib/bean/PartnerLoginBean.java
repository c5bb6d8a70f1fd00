/*
 * Holds partner login data: an optional token kept apart from a map of values that toJson
 * serializes. Each constructor chains to the three-argument one, which fills two map entries under
 * decoded keys. Missing arguments default to a null token, PPI_UNKNOWN and version code 0.
 */
package com.fenterex.lib.bean;

import android.support.annotation.Nullable;

import com.decoder.StringDecoder;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 合作方登录信息，以Json格式传递
 */
public class PartnerLoginBean {

    public static final int PPI_HAVE_REAL_NAME = 1;
    public static final int PPI_NO_REAL_NAME = 2;
    public static final int PPI_UNKNOWN = 3;

    /**
     * Keys are unique, so put with a key already present replaces its value. This includes the two
     * keys set by the constructor.
     */
    private final HashMap<String, Object> pdata = new HashMap<>();
    @Nullable
    private final String ptoken;

    public PartnerLoginBean() {
        this(null);
    }

    public PartnerLoginBean(int ppi) {
        this(ppi, 0);
    }

    public PartnerLoginBean(int ppi, int pWeixinVersionCode) {
        this(null, ppi, pWeixinVersionCode);
    }

    public PartnerLoginBean(@Nullable String ptoken) {
        this(ptoken, PPI_UNKNOWN);
    }

    public PartnerLoginBean(@Nullable String ptoken, int ppi) {
        this(ptoken, ppi, 0);
    }

    /**
     * @param ptoken              合作方用户唯一身份识别号
     * @param ppi                 合作方是否实名
     * @param pWeixinVersionCode  微信版本号
     */
    public PartnerLoginBean(@Nullable String ptoken, int ppi, int pWeixinVersionCode) {
        pdata.put(StringDecoder.decode(new byte[]{}, new byte[]{}), ppi);
        pdata.put(StringDecoder.decode(new byte[]{}, new byte[]{}), pWeixinVersionCode);
        this.ptoken = ptoken;
    }

    public Object get(String key) {
        return pdata.get(key);
    }

    @Nullable
    public String getPtoken() {
        return ptoken;
    }

    /**
     * Returns this so several puts can be chained.
     */
    public PartnerLoginBean put(String key, Object value) {
        pdata.put(key, value);
        return this;
    }

    /**
     * Only the map entries are written, so the token never appears in this JSON.
     */
    public String toJson() {
        return new JSONObject(pdata).toString();
    }

}
