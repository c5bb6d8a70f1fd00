/*
 * Implements IdProvider through reflection. The constructor loads a class by name and creates an
 * instance through its no-arg constructor. If that fails, the error is reported and the instance
 * stays null, so isInstalled returns false and fetchId fails at once. fetchId runs on the caller's
 * thread and calls a method that takes a Context. A null or empty result is turned into a
 * ServiceException.
 */
package com.fenterex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;

import com.stringdecoder.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

class ReflectiveInfoProvider implements IdProvider {

    private final Context appContext;
    private Class<?> providerClass;
    private Object providerInstance;

    @SuppressLint("PrivateApi")
    public ReflectiveInfoProvider(Context context) {
        appContext = context;
        try {
            providerClass = Class.forName(StringDecoder.decode(new byte[]{}, new byte[]{}));
            providerInstance = providerClass.newInstance();
        } catch (Exception e) {
            LogTags.report(e);
        }
    }

    /**
     * The method is looked up again on every call. A reflective error, or a return value that is
     * not a String, is thrown to fetchId, which passes it to onFailure.
     */
    private String queryInfo() throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        Method queryMethod = providerClass.getMethod(StringDecoder.decode(new byte[]{}, new byte[]{}), Context.class);
        return (String) queryMethod.invoke(providerInstance, appContext);
    }

    @Override
    public boolean isInstalled() {
        return providerInstance != null;
    }

    @Override
    public void fetchId(@NonNull ResultCallback callback) {
        if (providerClass == null || providerInstance == null) {
            callback.onFailure(new ServiceException(StringDecoder.decode(new byte[]{}, new byte[]{})));
            return;
        }
        try {
            String result = queryInfo();
            if (result == null || result.length() == 0) {
                throw new ServiceException(StringDecoder.decode(new byte[]{}, new byte[]{}));
            }
            String logMessage = StringDecoder.decode(new byte[]{}, new byte[]{}) + result;
            callback.onSuccess(result);
        } catch (Exception e) {
            callback.onFailure(e);
        }
    }
}
