/*
 * Runs GDT action logging on the thread of the Looper it is given, choosing the action by the
 * message's what code. Codes 0 to 3 each log a separately decoded action name, and other codes are
 * ignored. Any exception from the SDK or from building JSON is caught and printed, so it does not
 * leave handleMessage.
 */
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
            switch (msg.what) {
                case 0:
                    GDTAction.logAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    break;

                case 1:
                    GDTAction.logAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    break;

                case 2:
                    GDTAction.logAction(StringDecoder.decode(new byte[]{}, new byte[]{}));
                    break;

                case 3:
                    // The params object carrying arg1 is sent only when the manager's consented
                    // flag is false. When the flag is true, null is sent and 0 is recorded instead
                    // of arg1.
                    GDTAction.logAction(StringDecoder.decode(new byte[]{}, new byte[]{}), this.manager.consented ? null : new JSONObject().put(StringDecoder.decode(new byte[]{}, new byte[]{}), msg.arg1));
                    ActionLogImp.recordAction(this.manager.consented ? 0 : msg.arg1, null);
                    break;

                default:
                    return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
