/*
 * Carries the role and server details of a game event as a JSONObject subclass, so the object
 * itself is the payload: every value is stored under a key from StringDecoder.decode and read back
 * through getters that use opt lookups. The JSONObject-copying constructor and Build.build both
 * end in the thirteen-argument constructor, which does all the writing. A missing key gives the
 * getter's fallback, an empty string or 0 rather than an exception from the lookup.
 */
package com.fenterex.lib.model;

import android.support.annotation.Nullable;

import com.decoder.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extending JSONObject lets an instance go anywhere a JSONObject is expected, and toJSONObject
 * simply hands back the same instance.
 */
@Deprecated
public class LSGameData extends JSONObject {

    /*创建角色*/
    public static final int EVENT_CREATE_ROLEINFO = 31;
    /*进入角色*/
    public static final int EVENT_ENTER_ROLEINFO = 32;
    /*升级角色*/
    public static final int EVENT_UPDATE_ROLEINFO = 35;

    /**
     * Only eid is read with getInt, so a missing or non-numeric eid throws JSONException; the
     * string keys fall back to their given default or to an empty string, and the extra value is
     * taken with opt, which yields null when absent.
     */
    public LSGameData(JSONObject jsonObject) throws JSONException {
        this(
            jsonObject.getInt(StringDecoder.decode(new byte[]{}, new byte[]{})),
            jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})),
            jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{})),
            jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})),
            jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{})),
            jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})),
            jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})),
            jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})),
            jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{})),
            jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{})),
            jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})),
            jsonObject.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{})),
            jsonObject.opt(StringDecoder.decode(new byte[]{}, new byte[]{}))
        );
    }

    /**
     * Writes each argument under its decoded key by chaining put, which returns this object.
     */
    public LSGameData(int eid, String dsid, String dsname, String drid, String drname, String drlevel, String drbalance, String drvip, String dcountry, String dparty, String rolectime, String rolelevelmtime, Object dext) {
        super();
        try {
            // A null argument is left out, since JSONObject.put with a null value removes the key
            // instead of storing it; the matching getter then returns its fallback.
            this
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), eid)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), dsid)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), dsname)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), drid)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), drname)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), drlevel)

                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), drbalance)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), drvip)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), dcountry)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), dparty)

                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), rolectime)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), rolelevelmtime)
                    .put(StringDecoder.decode(new byte[]{}, new byte[]{}), dext)
            ;
        } catch (JSONException e) {
            // A JSONException stops the chain, so keys after the failing put stay unset and the
            // caller gets a partly filled object with no error passed on.
            e.printStackTrace();
        }
    }

    public String getDcountry() {
        return this.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    @Nullable
    public Object getDext() {
        // Returns the stored value as is, or null when the key is absent, which includes the case
        // where dext was passed as null.
        return this.opt(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getDparty() {
        return this.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getDrbalance() {
        // Unlike getDcountry, getDparty, getDrname and getDsname, this getter passes its own
        // fallback, so an absent key yields that decoded default instead of an empty string.
        return this.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getDrid() {
        return this.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getDrlevel() {
        return this.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getDrname() {
        return this.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getDrvip() {
        return this.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getDsid() {
        return this.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getDsname() {
        return this.optString(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public int getEid() {
        // optInt returns 0 when the key is absent or its value cannot be read as a number, so 0
        // does not prove eid was set.
        return this.optInt(StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getRolectime() {
        return this.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public String getRolelevelmtime() {
        return this.optString(StringDecoder.decode(new byte[]{}, new byte[]{}), StringDecoder.decode(new byte[]{}, new byte[]{}));
    }

    public JSONObject toJSONObject() {
        // Returns this same instance, not a copy, so changes made through the result show up in
        // the getters.
        return this;
    }

    /**
     * Setters each return the builder for chaining; fields never set stay null, or 0 for eid, and
     * the nulls are dropped from the JSON by the constructor.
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
        private String dparty;
        private String rolectime;
        private String rolelevelmtime;
        private Object dext;

        public LSGameData build() {
            // Each call makes a new LSGameData from the current fields, so one builder can produce
            // several objects and later setter calls do not change objects already built.
            return new LSGameData(eid, dsid, dsname, drid, drname, drlevel, drbalance, drvip, dcountry, dparty, rolectime, rolelevelmtime, dext);
        }

        public Build setDcountry(String dcountry) {
            this.dcountry = dcountry;
            return this;
        }

        public Build setDext(Object dext) {
            this.dext = dext;
            return this;
        }

        public Build setDparty(String dparty) {
            this.dparty = dparty;
            return this;
        }

        public Build setDrbalance(String drbalance) {
            this.drbalance = drbalance;
            return this;
        }

        public Build setDrid(String drid) {
            this.drid = drid;
            return this;
        }

        public Build setDrlevel(String drlevel) {
            this.drlevel = drlevel;
            return this;
        }

        public Build setDrname(String drname) {
            this.drname = drname;
            return this;
        }

        public Build setDrvip(String drvip) {
            this.drvip = drvip;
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

        /**
         * eid has no unset state: if this setter is never called, build writes 0 under the eid
         * key.
         */
        public Build setEid(int eid) {
            this.eid = eid;
            return this;
        }

        public Build setRolectime(String rolectime) {
            this.rolectime = rolectime;
            return this;
        }

        public Build setRolelevelmtime(String rolelevelmtime) {
            this.rolelevelmtime = rolelevelmtime;
            return this;
        }
    }
}
