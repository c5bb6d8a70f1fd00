package com.fenterex;

import com.fenterex.lib.bean.LSLogActionData;
import com.decoder.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionReportLog extends LSLogActionData {
    private String sessionToken; //会话令牌
    private String userId; //用户ID
    private String eventTime; //事件时间
    private String channelCode; //渠道代码
    private String orderId; //订单ID
    private String appVersion; //APP Version
    private String phoneModel; //手机型号
    private String osVersion; //系统版本
    private String timezone; //客户端时区
    private String networkType; //网络类型
    private String productName; //产品名称
    private String appId; //产品ID
    private String locale; //应用语言
    private String carrier; //运营商
    private String screenSize; //屏幕尺寸

    public ActionReportLog() {
        super(201);
    }

    @Override
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(screenSize))
                    .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(userId))
                    .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(eventTime))
                    .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(channelCode))
                    .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(orderId))
                    .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(appVersion))
                    .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(phoneModel))
                    .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(osVersion))
                    .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(sessionToken))
                    .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(locale))
                    .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(carrier))
                    .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(networkType))
                    .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(timezone))
                    .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(productName))
                    .putOpt(StringDecoder.decode(new byte[]{}, new byte[]{}), LSLogActionData.nullIfEmpty(appId));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }


    public ActionReportLog setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public ActionReportLog setTimezone(String timezone) {
        this.timezone = timezone;
        return this;
    }

    public ActionReportLog setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }


    public ActionReportLog setOrderId(String orderId) {
        this.orderId = orderId;
        return this;
    }


    public ActionReportLog setLocale(String locale) {
        this.locale = locale;
        return this;
    }


    public ActionReportLog setCarrier(String carrier) {
        this.carrier = carrier;
        return this;
    }

    public ActionReportLog setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
        return this;
    }

    public ActionReportLog setNetworkType(String networkType) {
        this.networkType = networkType;
        return this;
    }

    public ActionReportLog setScreenSize(String screenSize) {
        this.screenSize = screenSize;
        return this;
    }

    public ActionReportLog setOsVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public ActionReportLog setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
        return this;
    }


    public ActionReportLog setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public ActionReportLog setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public ActionReportLog setChannelCode(String channelCode) {
        this.channelCode = channelCode;
        return this;
    }

    public ActionReportLog setEventTime(String eventTime) {
        this.eventTime = eventTime;
        return this;
    }

    @Override
    public LSLogActionData setEid(int eid) {
        super.setEid(eid);
        return this;
    }
}
