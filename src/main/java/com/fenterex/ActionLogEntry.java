/*
 * Builds one action-log record of type 205, which is passed to the parent constructor, holding a
 * title, a level and a timestamp. The chained setters each return this, and toJSONObject turns the
 * record into a JSON object when asked.
 */
package com.fenterex;

import com.fenterex.lib.bean.LSLogActionData;
import com.olo0olo.C0892;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionLogEntry extends LSLogActionData {
   private String title;
   private int level;
   private long timestamp;

   public ActionLogEntry() {
      super(205);
   }

   @Override
   public JSONObject toJSONObject() {
      // Unset fields are left out: putOpt skips a null value, so a title that nullIfEmpty turns
      // into null is dropped, and a zero level or timestamp is skipped by the guards below. A
      // JSONException is printed, and the partly filled object is still returned.
      JSONObject object = new JSONObject();

      try {
         object.putOpt(C0892.oOoOo00Oo0Oo(new byte[0], new byte[0]), nullIfEmpty(this.title));
         if(this.level != 0) {
            object.put(C0892.oOoOo00Oo0Oo(new byte[0], new byte[0]), this.level);
         }

         if(this.timestamp != 0L) {
            object.put(C0892.oOoOo00Oo0Oo(new byte[0], new byte[0]), this.timestamp);
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }

      return object;
   }

   public ActionLogEntry setLevel(int level) {
      this.level = level;
      return this;
   }

   public ActionLogEntry setTimestamp(long timestamp) {
      this.timestamp = timestamp;
      return this;
   }

   public ActionLogEntry setTitle(String title) {
      this.title = title;
      return this;
   }
}
