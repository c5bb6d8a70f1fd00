/*
 * Handles the reply to a login request made from a PromptDialog. On success, it tells the dialog's
 * handler to send message 1, keeping the dialog shown at least three seconds after showTime. A
 * failure reply or any exception disables the setting, shows a toast and sends message 2 after 300
 * ms.
 */
package com.fenterex;

import android.content.Context;

import com.fenterex.lib.http.Callback;
import com.fenterex.lib.utils.ToastUtil;
import com.olo0olo.C0892;

import org.json.JSONObject;

class RequestCallback implements Callback {
   final Context context;
   final String key;
   final String name;
   final PromptDialog owner;

   RequestCallback(PromptDialog owner, Context context, String key, String name) {
      this.owner = owner;
      this.context = context;
      this.key = key;
      this.name = name;
   }

   @Override
   public void callback(String response) {
      // A reply is handled only while the confirm button is enabled or while there is no content
      // layout.
      if(this.owner.contentLayout != null && !this.owner.contentLayout.confirmButton.isEnabled()) {
         return;
      }

      try {
         if(AccountManager.processLoginResponse(this.context, response, this.key, this.name, false)) {
            long elapsed = System.currentTimeMillis() - this.owner.showTime;
            // keep the dialog visible for at least three seconds
            if(elapsed < 3000L) {
               // For example, if the dialog appeared 1200 ms ago, message 1 is sent after 1800 ms.
               this.owner.handler.sendEmptyMessageDelayed(1, 3000L - elapsed);
               return;
            }

            this.owner.handler.sendEmptyMessage(1);
            return;
         }

         // getString throws if the reply is not JSON or lacks this field, which sends control to
         // the catch block.
         String message = (new JSONObject(response)).getString(C0892.oOoOo00Oo0Oo(new byte[0], new byte[0]));
         PromptDialog.resetIfEquals(this.owner, message, this.context, this.key);
         SettingsStore.setEnabled(this.context, false);
         ToastUtil.mctoast(this.context, message, 0L);
         this.owner.handler.sendEmptyMessageDelayed(2, 300L);
      } catch (Exception e) {
         // This also catches exceptions thrown by processLoginResponse itself.
         SettingsStore.setEnabled(this.context, false);
         ToastUtil.mctoast(this.context, C0892.oOoOo00Oo0Oo(new byte[0], new byte[0]));
         this.owner.handler.sendEmptyMessageDelayed(2, 300L);
      }
   }
}
