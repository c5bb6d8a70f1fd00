package com.fenterex.lib.ad.dmp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.decoder.StringDecoder;
import com.qq.gdt.action.GDTAction;

import org.json.JSONObject;

class DispatchHandler extends Handler {

    final GdtActionManager manager;

    DispatchHandler(GdtActionManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            String preEventName;
            switch (msg.what) {
                case 0:
                    preEventName = StringDecoder.decode(new byte[]{}, new byte[]{});
                    GDTAction.logAction(preEventName);
                    break;

                case 1:
                    preEventName = StringDecoder.decode(new byte[]{}, new byte[]{});
                    GDTAction.logAction(preEventName);
                    break;

                case 2:
                    preEventName = StringDecoder.decode(new byte[]{}, new byte[]{});
                    GDTAction.logAction(preEventName);
                    break;

                case 3:
                    GDTAction.logAction(StringDecoder.decode(new byte[]{}, new byte[]{}), this.manager.consented ? null : new JSONObject().put(StringDecoder.decode(new byte[]{}, new byte[]{}), msg.arg1));
                    ActionLogImp.recordAction(this.manager.consented ? 0 : msg.arg1, null);
                    boolean consented = this.manager.consented;
                    break;

                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
