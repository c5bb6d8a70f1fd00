/*
 * Carries a game role event: an event id from the parent class plus server, role and social
 * fields. It is built either through chained setters or from a JSON object whose keys are decoded
 * strings. toJSONObject writes the fields back under decoded keys and leaves out empty or zero
 * values. toLSEventData copies a subset of the fields into an LSEventData. The LOG_EID constants
 * give the event ids 400 to 405.
 */
package com.fenterex.lib.bean;

import com.decoder.StringDecoder;
import com.fenterex.lib.model.LSEventData;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleEvent extends LSLogActionData {


    /**
     * The JSON constructor does not check the id it reads against these values, so any int is
     * accepted, or 0 when the key is missing.
     */
    public static final int LOG_EID_CREATE = 400;
    public static final int LOG_EID_ENTER = 401;
    public static final int LOG_EID_BATTLE = 402;
    public static final int LOG_EID_PARTY = 403;
    public static final int LOG_EID_FRIEND = 404;
    public static final int LOG_EID_ROLE = 405;

    private String dsid;//区服id
    private String dsname;//区服名
    private String drid;//角色ID
    private String drname;//角色名
    private String drlevel;//角色等级
    private String drmoney;//游戏金币数量
    private String drvip;//角色vip
    private String djob;//角色的职业
    private String dparty;//角色工会
    private long drce;//角色的战斗力
    private int dst;//角色的玩法属性
    private String dbattle;//角色的势力
    private String drate;//渠道充值额度
    private String dptxt;//角色修改的签名
    private String drfriend;//角色的好友id
    /**
     * Written to JSON only when non-zero, like drce and dst.
     */
    private int type;
    /**
     * Holds any JSON value. toLSEventData passes it on, but toJSONObject never writes it.
     */
    private Object dext;//扩展字段

    public RoleEvent(JSONObject obj) {
        // optInt yields 0 when the id key is missing.
        this(obj.optInt(StringDecoder.decode(new byte[]{}, new byte[]{})));
        // Missing keys give an empty string from optString and 0 from optInt and optLong, so the
        // string fields are never null after this constructor. setDext returns void, so it must
        // stay last in this chain.
        setDsid(obj.optString(StringDecoder.decode(new byte[]{}, new byte[]{})))
                .setDsname(obj.optString(StringDecoder.decode(new byte[]{}, new byte[]{})))
                .setDrid(obj.optString(StringDecoder.decode(new byte[]{}, new byte[]{})))
                .setDrname(obj.optString(StringDecoder.decode(new byte[]{}, new byte[]{})))
                .setDrlevel(obj.optString(StringDecoder.decode(new byte[]{}, new byte[]{})))
                .setDrmoney(obj.optString(StringDecoder.decode(new byte[]{}, new byte[]{})))
                .setDrvip(obj.optString(StringDecoder.decode(new byte[]{}, new byte[]{})))
                .setDjob(obj.optString(StringDecoder.decode(new byte[]{}, new byte[]{})))
                .setDparty(obj.optString(StringDecoder.decode(new byte[]{}, new byte[]{})))
                .setDrce(obj.optLong(StringDecoder.decode(new byte[]{}, new byte[]{})))

                .setType(obj.optInt(StringDecoder.decode(new byte[]{}, new byte[]{})))

                .setDbattle(obj.optString(StringDecoder.decode(new byte[]{}, new byte[]{})))
                .setDrate(obj.optString(StringDecoder.decode(new byte[]{}, new byte[]{})))
                .setDst(obj.optInt(StringDecoder.decode(new byte[]{}, new byte[]{})))
                .setDptxt(obj.optString(StringDecoder.decode(new byte[]{}, new byte[]{})))
                .setDrfriend(obj.optString(StringDecoder.decode(new byte[]{}, new byte[]{})))
                .setDext(obj.opt(StringDecoder.decode(new byte[]{}, new byte[]{})));
    }

    /**
     * The other fields keep Java defaults: null strings and zero numbers.
     */
    public RoleEvent(int eid) {
        super(eid);
    }

    public String getDbattle() {
        return dbattle;
    }

    public Object getDext() {
        return dext;
    }

    public String getDjob() {
        return djob;
    }

    public String getDparty() {
        return dparty;
    }

    public String getDptxt() {
        return dptxt;
    }

    public String getDrate() {
        return drate;
    }

    public long getDrce() {
        return drce;
    }

    public String getDrfriend() {
        return drfriend;
    }

    public String getDrid() {
        return drid;
    }

    public String getDrlevel() {
        return drlevel;
    }

    public String getDrmoney() {
        return drmoney;
    }

    public String getDrname() {
        return drname;
    }

    public String getDrvip() {
        return drvip;
    }

    public String getDsid() {
        return dsid;
    }

    public String getDsname() {
        return dsname;
    }

    public int getDst() {
        return dst;
    }

    public int getType() {
        return type;
    }

    /**
     * 角色势力
     */
    public RoleEvent setDbattle(String dbattle) {
        this.dbattle = dbattle;
        return this;
    }

    /**
     * 扩展字段
     */
    public void setDext(Object dext) {
        this.dext = dext;
    }

    /**
     * 角色的职业
     */
    public RoleEvent setDjob(String djob) {
        this.djob = djob;
        return this;
    }

    /**
     * 角色工会
     */
    public RoleEvent setDparty(String dparty) {
        this.dparty = dparty;
        return this;
    }

    /**
     * 角色修改的签名
     */
    public RoleEvent setDptxt(String dptxt) {
        this.dptxt = dptxt;
        return this;
    }

    /**
     * 渠道充值额度
     */
    public RoleEvent setDrate(String drate) {
        this.drate = drate;
        return this;
    }

    /**
     * 角色的战斗力
     */
    public RoleEvent setDrce(long drce) {
        this.drce = drce;
        return this;
    }

    /**
     * Long.parseLong is used, so "1500" gives 1500, while "1.5k" or null throws
     * NumberFormatException.
     */
    @Deprecated
    public RoleEvent setDrce(String drce) {
        this.drce = Long.parseLong(drce);
        return this;
    }

    /**
     * 好友id
     */
    public RoleEvent setDrfriend(String friend) {
        this.drfriend = friend;
        return this;
    }

    /**
     * 角色id
     */
    public RoleEvent setDrid(String drid) {
        this.drid = drid;
        return this;
    }

    /**
     * 角色等级
     */
    public RoleEvent setDrlevel(String drlevel) {
        this.drlevel = drlevel;
        return this;
    }

    /**
     * 角色金币
     */
    public RoleEvent setDrmoney(String drmoney) {
        this.drmoney = drmoney;
        return this;
    }

    /**
     * 角色昵称
     */
    public RoleEvent setDrname(String drname) {
        this.drname = drname;
        return this;
    }

    /**
     * 角色vip等级
     */
    public RoleEvent setDrvip(String drvip) {
        this.drvip = drvip;
        return this;
    }

    /**
     * 区服id
     */
    public RoleEvent setDsid(String dsid) {
        this.dsid = dsid;
        return this;
    }

    /**
     * 区服名
     */
    public RoleEvent setDsname(String dsname) {
        this.dsname = dsname;
        return this;
    }

    /**
     * 玩法属性
     */
    public RoleEvent setDst(int dst) {
        this.dst = dst;
        return this;
    }

    /**
     * Narrows the return type to RoleEvent so setEid can sit in a setter chain.
     */
    @Override
    public RoleEvent setEid(int eid) {
        super.setEid(eid);
        return this;
    }

    public RoleEvent setType(int type) {
        this.type = type;
        return this;
    }

    /**
     * Twelve values are passed. dbattle, drate, dptxt, drfriend, dst and type are not carried into
     * LSEventData.
     */
    public LSEventData toLSEventData() {
        return new LSEventData(getEid(), getDsid(), getDsname(), getDrid(), getDrname(), getDrlevel(), getDrmoney(), getDrvip(), getDjob(), getDparty(), getDrce(), getDext());
    }


    @Override
    public JSONObject toJSONObject() {
        JSONObject obj = new JSONObject();
        try {
            // putOpt skips null values, so a string field that nullIfEmpty maps to null leaves its
            // key out of the JSON.
            obj.putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), nullIfEmpty(dsid))
                    .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), nullIfEmpty(dsname))
                    .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), nullIfEmpty(drid))
                    .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), nullIfEmpty(drname))
                    .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), nullIfEmpty(drlevel))
                    .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), nullIfEmpty(drmoney))
                    .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), nullIfEmpty(drvip))
                    .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), nullIfEmpty(djob))
                    .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), nullIfEmpty(dparty))
                    .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), nullIfEmpty(dbattle))
                    .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), nullIfEmpty(drate))
                    .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), nullIfEmpty(dptxt))
                    .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), nullIfEmpty(drfriend));
            // Zero counts as absent for the numeric fields. drce 0 writes no key, so a real zero
            // and an unset value look the same in the output.
            if (drce != 0) {
                obj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), drce);
            }
            if (dst != 0) {
                obj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), dst);
            }
            if (type != 0) {
                obj.put(StringDecoder.decode(new byte[]{}, new byte[]{}), type);
            }
        } catch (JSONException e) {
            // A JSONException ends the writes at the point it occurred, and the partly filled
            // object is still returned.
            e.printStackTrace();
        }
        return obj;
    }
}
