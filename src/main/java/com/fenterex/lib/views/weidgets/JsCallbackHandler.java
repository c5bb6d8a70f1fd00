/*
 * Takes method calls from the page through JsBridge and applies them to the shared
 * FloatPopup.Holder.INSTANCE. One method shows or removes the popup, one sets its progress, and
 * one disables its icon and sets its text. Building the handler initialises the popup with the
 * dialog's activity and a click listener that shows the dialog again.
 */
package com.fenterex.lib.views.weidgets;

import com.fenterex.JsBridge;
import com.decoder.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

class JsCallbackHandler implements JsBridge.ExecCallback {
    @Override
    public String execute(String method, String value) {
        // Malformed JSON or a missing key is printed and skipped. Unknown methods do nothing,
        // every path returns an empty string to the page, and method must be non-null.
        try {
            if (method.equals(StringDecoder.decode(new byte[] {}, new byte[] {}))) {
                // 1 shows the floating popup, 0 removes it
                int state = new JSONObject(value).getInt(StringDecoder.decode(new byte[] {}, new byte[] {}));
                // State values other than 1 and 0 are ignored.
                if (state == 1) {
                    FloatPopup.Holder.INSTANCE.show();
                } else if (state == 0) {
                    FloatPopup.Holder.INSTANCE.remove();
                }
            } else if (method.equals(StringDecoder.decode(new byte[] {}, new byte[] {}))) {
                JSONObject object = new JSONObject(value);
                FloatPopup.Holder.INSTANCE.setProgress(object.getInt(StringDecoder.decode(new byte[] {}, new byte[] {})));
            } else if (method.equals(StringDecoder.decode(new byte[] {}, new byte[] {}))) {
                JSONObject object = new JSONObject(value);
                // The icon is disabled before its text is replaced.
                FloatPopup.Holder.INSTANCE.setIconEnabled(false);
                FloatPopup.Holder.INSTANCE.setIconText(object.getString(StringDecoder.decode(new byte[] {}, new byte[] {})));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    JsCallbackHandler(final ActivityWebDialog dialog) {
        // a tap on the popup brings the web dialog back
        FloatPopup.Holder.INSTANCE.init(dialog.activity, new PopupView.Listener() {
            @Override
            public void onClick(PopupView view) {
                // Shows the same dialog instance again; dismiss does not release its web view.
                dialog.show();
            }
        });
    }
}
