/*
 * Event payload for reporting, built as a JSONObject subclass so it can be sent without
 * conversion. Each constructor writes its fields under decoded keys through chained put() calls.
 * The getters read them back with opt* defaults. The nested Build collects fields, runs the main
 * constructor, and then adds extra ones. The JSONObject constructor rebuilds an instance from a
 * received object. A field passed as null is not stored, because org.json put() with a null value
 * removes the key.
 */
package com.fenterex.lib.model;

import android.support.annotation.IntDef;
import android.support.annotation.Nullable;

import com.decoder.StringDecoder;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * dsid/dsname 用户在游戏中的serverid和服务器名称或者角色所在的区域。
 * drid/drname 角色id或者角色名称
 * drlevel 角色的等级
 * drbalance 角色游戏币余额
 * drvip 角色vip等级
 * dcountry 角色所在国家
 * dparty 角色所在帮派
 */
public class LSEventData extends JSONObject {

    /**
     * 用于角色创建时间 （数值）
     */
    public static final int EVENT_CREATE_ROLEINFO = 31;

    /**
     * 用于角色进入游戏时间
     */
    public static final int EVENT_ENTER_ROLEINFO = 32;

    /**
     * 用于角色等级变更时间
     */
    public static final int EVENT_UPDATE_ROLEINFO = 35;
    /**
     * 用于支付到账时间点 （数值）
     */
    public static final int EVENT_PAY_DMP = 27;
    /**
     * 用于角色选择退出客户端时间
     */
    public static final int EVENT_EXIT = 41;


    /**
     * 战斗时长记录
     */
    public static final int LOG_EID_BATTLE = 402;

    /**
     * 活动数据记录
     */
    public static final int LOG_EID_PARTY = 403;

    /**
     * 用于好友状态指标的埋点
     */
    public static final int LOG_EID_FRIEND = 404;

    /**
     * 用于此游戏内部上报指标数据的埋点。
     */
    public static final int LOG_EID_ROLE = 405;

    // 用于 @eid return
    @IntDef({LOG_EID_BATTLE, LOG_EID_PARTY, LOG_EID_FRIEND, LOG_EID_ROLE,
            EVENT_CREATE_ROLEINFO, EVENT_ENTER_ROLEINFO, EVENT_UPDATE_ROLEINFO, EVENT_PAY_DMP, EVENT_EXIT})
    @Retention(RetentionPolicy.SOURCE)
    public @interface eid {
    }

    /**
     * @param eid        要上报的埋点eid
     * @param dsid       serverid
     * @param dsname     服务器名称（可选）
     * @param drid       角色id
     * @param drname     角色名称
     * @param drlevel    角色等级
     * @param drbalance  角色游戏币余额
     * @param drvip      vip等级
     * @param dcountry   国家（可选）
     * @param drce       心选事业线、自定义的活动id或者角色战斗力数值
     */
    @Deprecated
    public LSEventData(int eid, String dsid, String dsname, String drid, String drname,
                       String drlevel, String drbalance, String drvip, String dcountry,
                       String drce, String rolectime, String rolelevelmtime,
                       @Nullable Object dext) {
        // Starts from an empty object, so only the keys written below exist.
        super();
        // Each put returns this, so the chain stops at the first JSONException. Keys already
        // written stay and the rest are missing. put() throws for a null key, and a null value
        // such as a null dsname or dext leaves no entry for that field.
        try {
            put(StringDecoder.decode(new byte[]{}, new byte[]{}), eid)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), dsid)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), dsname)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), drid)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), drname)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), drlevel)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), drbalance)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), drvip)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), dcountry)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), drce)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), rolectime)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), rolelevelmtime)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), dext);
        } catch (JSONException e) {
            // The exception is only printed, so the caller gets a possibly partial object with no
            // sign of failure.
            e.printStackTrace();
        }
    }

    /**
     * @param eid        要上报的埋点eid
     * @param dsid       serverid
     * @param dsname     服务器名称（可选）
     * @param drid       角色id
     * @param drname     角色名称
     * @param drlevel    角色等级
     * @param drbalance  角色游戏币余额
     * @param drvip      vip等级
     * @param dcountry   国家（可选）
     * @param dparty     帮派（可选）
     * @param drce       心选事业线、自定义的活动id或者角色战斗力数值
     */
    public LSEventData(int eid, String dsid, String dsname, String drid, String drname,
                       String drlevel, String drbalance, String drvip, String dcountry, String dparty,
                       long drce, @Nullable Object dext) {
        super();
        // Unlike the deprecated constructor, this one stores drce as a number and writes dparty,
        // but has no time fields. When dext is null its key is absent and getDext() returns null.
        try {
            put(StringDecoder.decode(new byte[]{}, new byte[]{}), eid)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), dsid)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), dsname)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), drid)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), drname)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), drlevel)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), drbalance)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), drvip)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), dcountry)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), dparty)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), drce)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), dext);
        } catch (JSONException e) {
            // The exception is only printed, and the partly filled object is still returned to the
            // caller.
            e.printStackTrace();
        }
    }

    @Deprecated
    public LSEventData(int eid, String dsid, String dsname, String drid, String drname,
                       String drlevel, String drbalance, String drvip, String dcountry, String dparty,
                       @Nullable Object dext) {
        // Delegates with drce fixed at 0, so getDrceLong() then returns 0.
        this(eid, dsid, dsname, drid, drname, drlevel, drbalance, drvip, dcountry, dparty, 0, dext);
    }

    /**
     * Reverses the twelve-argument constructor, turning a received JSON object back into event
     * data.
     */
    public LSEventData(JSONObject object) throws JSONException {
        // getInt makes eid required: it throws JSONException when the key is missing or not
        // numeric, such as "abc", while a numeric string such as "31" is coerced to 31. The other
        // fields use opt* reads. A missing field becomes the given fallback string, an empty
        // string, 0 for drce, or null for dext.
        this(object.getInt(StringDecoder.decode(new byte[]{}, new byte[]{})),
                object.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})),
                object.optString(StringDecoder.decode(new byte[]{}, new byte[]{})),
                object.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})),
                object.optString(StringDecoder.decode(new byte[]{}, new byte[]{})),
                object.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})),
                object.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})),
                object.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})),
                object.optString(StringDecoder.decode(new byte[]{}, new byte[]{})),
                object.optString(StringDecoder.decode(new byte[]{}, new byte[]{})),
                object.optLong(StringDecoder.decode(new byte[]{}, new byte[]{})),
                object.opt(StringDecoder.decode(new byte[]{}, new byte[]{})));
    }

    /**
     * optString returns an empty string, not null, when the key is absent.
     */
    public String getDcountry() {
        return optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Nullable
    public Object getDext() {
        // Returns null when dext was never set or was passed as null. Otherwise it returns the
        // stored object as it is.
        return opt(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getDparty() {
        return optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getDrbalance() {
        // The two-argument form returns the given fallback instead of an empty string when the key
        // is missing.
        return optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Deprecated
    public String getDrce() {
        // Reads the value as text. optString turns a stored number into its string form, so 1500
        // becomes "1500".
        return optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public long getDrceLong() {
        // optLong returns 0 when the key is absent and parses numeric strings, so "1500" becomes
        // 1500.
        return optLong(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getDrid() {
        return optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getDrlevel() {
        return optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getDrname() {
        return optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getDrvip() {
        return optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getDsid() {
        return optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getDsname() {
        return optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public int getEid() {
        // optInt returns 0 when the key is missing or not numeric. 0 is none of the eid constants,
        // so a 0 here means no valid eid was read.
        return optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Deprecated
    public String getRolectime() {
        // Returns the given fallback rather than an empty string when the key is missing.
        return optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Deprecated
    public String getRolelevelmtime() {
        return optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Returns this same instance, not a copy, so changes made through the result show up in this
     * object.
     */
    public JSONObject toJSONObject() {
        return this;
    }

    /**
     * Fluent builder: each setter stores one field and returns the builder so calls chain. build()
     * creates the object through the twelve-argument constructor and then writes the extra fields.
     * Nothing is validated, so unset strings stay null and unset ints and drce stay 0.
     */
    public static class Build {
        private int eid;
        private String dsid;
        private String dsname;
        private String drid;
        private String drname;
        private String drlevel;
        private String drbalance;
        private String drvip;
        private String dcountry;
        /**
         * Kept as a long; both setDrce overloads write to it.
         */
        private long drce;
        @Deprecated
        private String rolectime;
        @Deprecated
        private String rolelevelmtime;
        @Nullable
        private Object dext;

        /**
         * These fields are not constructor parameters; build() adds them afterwards.
         */
        private String dbattle;
        private String drate;
        private int dst;
        private String dptxt;
        private String drfriend;
        private int type;
        private String dparty;

        @Deprecated
        public Build setDrce(String drce) {
            // Long.parseLong throws NumberFormatException for null or non-numeric text. "42" gives
            // 42, but "4.2" or "" throws, and the exception is not caught here.
            this.drce = Long.parseLong(drce);
            return this;
        }

        public Build setDrce(long drce) {
            this.drce = drce;
            return this;
        }

        /**
         * The value is expected to be one of the eid constants, but the builder does not check it.
         */
        public Build setEid(int eid) {
            this.eid = eid;
            return this;
        }

        public Build setDsid(String dsid) {
            this.dsid = dsid;
            return this;
        }

        public Build setDsname(String dsname) {
            this.dsname = dsname;
            return this;
        }

        public Build setDrid(String drid) {
            this.drid = drid;
            return this;
        }

        public Build setDrname(String drname) {
            this.drname = drname;
            return this;
        }

        public Build setDrlevel(String drlevel) {
            this.drlevel = drlevel;
            return this;
        }

        public Build setDrbalance(String drbalance) {
            this.drbalance = drbalance;
            return this;
        }

        public Build setDrvip(String drvip) {
            this.drvip = drvip;
            return this;
        }

        public Build setDcountry(String dcountry) {
            this.dcountry = dcountry;
            return this;
        }

        @Deprecated
        public Build setRolectime(String rolectime) {
            this.rolectime = rolectime;
            return this;
        }

        @Deprecated
        public Build setRolelevelmtime(String rolelevelmtime) {
            this.rolelevelmtime = rolelevelmtime;
            return this;
        }

        /**
         * A null dext leaves the key out of the built object.
         */
        public Build setDext(@Nullable Object dext) {
            this.dext = dext;
            return this;
        }

        public Build setDbattle(String dbattle) {
            this.dbattle = dbattle;
            return this;
        }

        public Build setDrate(String drate) {
            this.drate = drate;
            return this;
        }

        /**
         * dst and type are ints, so build() writes them even when they were never set, as 0.
         */
        public Build setDst(int dst) {
            this.dst = dst;
            return this;
        }

        public Build setDptxt(String dptxt) {
            this.dptxt = dptxt;
            return this;
        }

        public Build setDrfriend(String drfriend) {
            this.drfriend = drfriend;
            return this;
        }

        public Build setType(int type) {
            this.type = type;
            return this;
        }

        public Build setDparty(String dparty) {
            this.dparty = dparty;
            return this;
        }

        public LSEventData build() {
            // This constructor stores drce as a number and includes dparty.
            LSEventData eventData = new LSEventData(eid, dsid, dsname, drid, drname, drlevel, drbalance,
                    drvip, dcountry, dparty, drce, dext);
            // All the extra puts go to the same object. A JSONException skips the remaining puts,
            // but the object is still returned with what was written.
            try {
                eventData.put(StringDecoder.decode(new byte[]{}, new byte[]{}), dbattle);
                eventData.put(StringDecoder.decode(new byte[]{}, new byte[]{}), drate);
                // The int values are written every time. String values that are null remove their
                // key instead of storing it.
                eventData.put(StringDecoder.decode(new byte[]{}, new byte[]{}), dst);
                eventData.put(StringDecoder.decode(new byte[]{}, new byte[]{}), dptxt);
                eventData.put(StringDecoder.decode(new byte[]{}, new byte[]{}), drfriend);
                eventData.put(StringDecoder.decode(new byte[]{}, new byte[]{}), type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return eventData;
        }
    }
}
