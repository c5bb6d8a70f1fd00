/*
 * Shows a non-cancelable consent dialog until the user agrees, then reports the result through a
 * Callback. isAgreedPrivacyPolicy decides whether to show anything: a GameData property can
 * short-circuit it to true, otherwise a SharedPreferences boolean that defaults to true and is
 * written false on agreement is read and negated. show() keeps at most one dialog in a static weak
 * reference, reused only for the same context, and onCreate builds the whole layout in code from
 * resource strings, an optional HTML summary and an optional JSON list of policy items. Agree
 * stores the flag, starts DeviceIdentity and calls onAgreed; disagree opens a ConfirmDialog whose
 * deny button dismisses, uploads device info and calls onDenied when that upload calls back.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.fenterex.lib.ad.dmp.ActionLogImp;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.SdkReporter;
import com.fenterex.ResultCallback;
import com.fenterex.ResourceHelper;
import com.fenterex.DrawableFactory;
import com.fenterex.DeviceIdentity;
import com.decoder.StringDecoder;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrivacyPolicyDialog extends Dialog implements View.OnClickListener {
    /**
     * Kept separately from getContext() because show() compares it by identity with the caller's
     * context, while a Dialog built with a theme hands out its own themed wrapper context; also
     * passed to the device-info upload on deny.
     */
    private final Context context;
    private final String title;
    /**
     * Resolved once in the constructor and used both for link text and as the fill of the agree
     * button.
     */
    @ColorInt
    private final int linkColor;
    private TextView agreeButton;
    private TextView disagreeButton;
    /**
     * Created on the first showPolicy call and reused for later links, with new content set each
     * time.
     */
    private TitledWebDialog policyViewer;
    private ConfirmDialog confirmDialog;
    /**
     * Not final because show() replaces it on a reused dialog, so the result goes to the most
     * recent caller.
     */
    @NonNull
    private Callback callback;
    /**
     * Weak, so the cached dialog and its context can be collected; show() treats a cleared
     * reference like no dialog.
     */
    private static WeakReference<PrivacyPolicyDialog> instance;

    /**
     * When agreement is already stored, onAgreed runs synchronously and no dialog is built;
     * otherwise the cached dialog is reused only if it is still alive and was built for this exact
     * context.
     */
    public static void show(Context context, @NonNull Callback callback) {
        if (!isAgreedPrivacyPolicy(context)) {
            if (instance == null || instance.get() == null || instance.get().context != context) {
                if (instance != null) {
                    PrivacyPolicyDialog previous = instance.get();
                    // The old reference is cleared before the previous dialog, built for another
                    // context, is cancelled, so it can't be picked up again.
                    instance.clear();
                    if (previous != null) {
                        previous.cancel();
                    }
                }
                instance = new WeakReference<>(new PrivacyPolicyDialog(context, callback));
            }
            final PrivacyPolicyDialog dialog = instance.get();
            // Assigned even on a fresh dialog so the reused and new paths behave the same.
            dialog.callback = callback;
            dialog.show();
        } else {
            callback.onAgreed();
        }
    }

    /**
     * Takes the dialog explicitly rather than using this; the viewer is built with that dialog's
     * context on first use.
     */
    static void showPolicy(PrivacyPolicyDialog dialog, String title, String url) {
        if (dialog.policyViewer == null) {
            dialog.policyViewer = new TitledWebDialog(dialog.getContext());
        }
        dialog.policyViewer.setContent(title, url);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Transparent window background lets the rounded white GradientDrawable on the layout show
        // its corners.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and outside touches can't close it; only agreeing or denying in the confirm
        // dialog dismisses it.
        setCancelable(false);

        LinearLayout layout = new LinearLayout(getContext());

        LinearLayout contentLayout = new LinearLayout(getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) dp(16);
        contentLayout.setPadding(padding, padding, padding, padding);

        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(contentLayout);

        GradientDrawable background = new GradientDrawable();
        int cornerRadius = (int) dp(12);
        background.setCornerRadius(cornerRadius);
        background.setColor(Color.WHITE);
        layout.setBackground(background);

        layout.setOrientation(LinearLayout.VERTICAL);
        // Height 0 with weight 1 gives the scroll view the remaining height, so long text scrolls
        // while the button row added later stays below it.
        layout.addView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // Fixed width of 328dp; height follows the content.
        setContentView(layout, new FrameLayout.LayoutParams((int) dp(328), ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView titleTextView = new TextView(getContext());
        titleTextView.setTextSize(18);
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.getPaint().setFakeBoldText(true);
        titleTextView.setTextColor(Color.BLACK);
        titleTextView.setText(title);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Reuses the 12dp corner-radius value as the gap under the title.
        titleParams.setMargins(0, 0, 0, cornerRadius);
        contentLayout.addView(titleTextView, titleParams);

        TextView textView = new TextView(getContext());
        // Without LinkMovementMethod the clickable spans set below would not react to taps; the
        // highlight is black at 0x30 alpha while a link is pressed.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(0x30000000);
        textView.setLinkTextColor(linkColor);
        textView.setTextColor(Color.GRAY);
        textView.setTextSize(14);

        // A non-empty HTML summary from GameData replaces the resource-based text entirely.
        final String summary = GameData.get(getContext()).getProperty(StringDecoder.decode(new byte[]{}, new byte[]{}));
        Spannable spannable;
        if (!TextUtils.isEmpty(summary)) {
            // API 24 and later take the FROM_HTML_MODE_LEGACY overload, older versions the
            // single-argument form; the cast to Spannable is what lets spans be swapped in place.
            spannable = (Spannable) (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(summary, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(summary));
            // Each URLSpan is replaced over the same range by a LinkSpan holding this dialog and
            // the same URL, so a tap goes to LinkSpan instead of URLSpan's default view intent.
            for (URLSpan urlSpan : spannable.getSpans(0, summary.length(), URLSpan.class)) {
                String url = urlSpan.getURL();
                int start = spannable.getSpanStart(urlSpan);
                int end = spannable.getSpanEnd(urlSpan);
                spannable.removeSpan(urlSpan);
                spannable.setSpan(new LinkSpan(this, url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {
            // Fallback text: a resource message in which two link texts are found with indexOf and
            // covered by their own spans.
            final String warnMessage = getContext().getResources().getString(ResourceHelper.getStringId(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
            final SpannableString linked = new SpannableString(warnMessage);

            final String privacyPolicy = ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
            int index = warnMessage.indexOf(privacyPolicy);
            // The span reaches one character past the found text on each side: found at index 10
            // with length 4, it covers 9 up to 15 exclusive.
            linked.setSpan(new PrivacyLinkSpan(this, privacyPolicy), index - 1, index + privacyPolicy.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            final String service = ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
            index = warnMessage.indexOf(service);
            // Same widening for the second link text; index is reused for its position.
            linked.setSpan(new ServiceLinkSpan(this, service), index - 1, index + service.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable = linked;
        }
        textView.setText(spannable);
        contentLayout.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView noteView = new TextView(getContext());
        noteView.setTextColor(Color.GRAY);
        noteView.setTextSize(14);
        noteView.setText(ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        LinearLayout.LayoutParams noteParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1);
        noteParams.setMargins(0, 0, 0, cornerRadius);
        contentLayout.addView(noteView, noteParams);

        // A JSON array in a resource; each object supplies three strings, passed in order as icon
        // name, name and trailing text to createPolicyItem.
        String policies = ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
        if (!TextUtils.isEmpty(policies)) {
            try {
                JSONArray policyArray = new JSONArray(policies);
                for (int i = 0; i < policyArray.length(); i++) {
                    JSONObject policy = policyArray.getJSONObject(i);
                    contentLayout.addView(createPolicyItem(policy.getString(StringDecoder.decode(new byte[]{}, new byte[]{})), policy.getString(StringDecoder.decode(new byte[]{}, new byte[]{})), policy.getString(StringDecoder.decode(new byte[]{}, new byte[]{}))));
                }
            } catch (JSONException e) {
                // A parse error or missing key stops the loop; items already added stay and the
                // dialog still opens.
                e.printStackTrace();
            }
        }

        LinearLayout buttonLayout = new LinearLayout(getContext());
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setGravity(Gravity.CENTER);
        // Button row 44dp tall, with the 16dp padding as margin on every side, placed under the
        // scroll view.
        LinearLayout.LayoutParams buttonLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) dp(44));
        buttonLp.setMargins(padding, padding, padding, padding);
        layout.addView(buttonLayout, buttonLp);

        disagreeButton = new TextView(getContext());
        GradientDrawable disagreeButtonBackground = new GradientDrawable();
        disagreeButtonBackground.setCornerRadius(dp(6));
        disagreeButtonBackground.setStroke((int) dp(1), Color.LTGRAY);
        disagreeButton.setBackground(disagreeButtonBackground);
        disagreeButton.setGravity(Gravity.CENTER);
        disagreeButton.setTextSize(18);
        disagreeButton.setText(ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        disagreeButton.setOnClickListener(this);
        // Zero width with weight 1 on both buttons splits the row evenly; the agree button adds a
        // start margin as the gap.
        buttonLayout.addView(disagreeButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

        agreeButton = new TextView(getContext());
        // Pressed and normal backgrounds both use linkColor, so the agree button matches the
        // links.
        Drawable agreeButtonBackground = createButtonBackground(dp(6), linkColor);
        agreeButton.setBackground(agreeButtonBackground);
        agreeButton.setTextColor(Color.WHITE);
        agreeButton.setGravity(Gravity.CENTER);
        agreeButton.setTextSize(18);
        agreeButton.setText(ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
        agreeButton.setOnClickListener(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        layoutParams.setMarginStart(padding);
        buttonLayout.addView(agreeButton, layoutParams);
    }

    /**
     * Static form of dp() for ConfirmDialog, which as a static nested class has no outer instance
     * to call dp() on.
     */
    static float dpToPx(Context context, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * StateListDrawable picks the first matching entry, so the pressed state is added first; the
     * second entry matches every unpressed state. The pressed copy is drawn at alpha 187 of 255,
     * about 73% opaque.
     */
    static Drawable createButtonBackground(float radius, @ColorInt int color) {
        int[][] states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{-android.R.attr.state_pressed}};
        GradientDrawable pressedBackground = new GradientDrawable();
        pressedBackground.setCornerRadius(radius);
        pressedBackground.setColor(color);
        pressedBackground.setAlpha(187);

        GradientDrawable defaultBackground = new GradientDrawable();
        defaultBackground.setCornerRadius(radius);
        defaultBackground.setColor(color);

        StateListDrawable listDrawable = new StateListDrawable();
        listDrawable.addState(states[0], pressedBackground);
        listDrawable.addState(states[1], defaultBackground);
        return listDrawable;
    }

    /**
     * Converts with this dialog's display metrics: 16dp at density 2.0 gives 32px, and callers
     * truncate the float with an int cast.
     */
    public float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }

    /**
     * Title and link color are read here, before onCreate builds any views that use them.
     */
    public PrivacyPolicyDialog(Context context, @NonNull Callback callback) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        title = ResourceHelper.getString(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        linkColor = ResourceHelper.getColor(context, StringDecoder.decode(new byte[]{}, new byte[]{}));
        this.callback = callback;
        this.context = context;
    }

    public static boolean isAgreedPrivacyPolicy(Context context) {
        // A GameData property equal to a fixed decoded value counts as agreement without reading
        // preferences.
        if (StringDecoder.decode(new byte[]{}, new byte[]{}).equals(GameData.get(context).getProperty(StringDecoder.decode(new byte[]{}, new byte[]{})))) {
            return true;
        }
        // The stored flag stays true until the user agrees.
        final Context appContext = context.getApplicationContext();
        final SharedPreferences sharedPreferences = appContext.getSharedPreferences(StringDecoder.decode(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE);
        // Negated because the stored value means not yet agreed; a missing key gives the default
        // true and so reports not agreed.
        return !sharedPreferences.getBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), true);
    }

    /**
     * Builds one row: name in black followed by the trailing text in gray, with a named drawable
     * at the start. A name of length 5 gets the black span over 0 to 5, the rest keeps the gray
     * text color.
     */
    private View createPolicyItem(String icon, String name, String btnText) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.GRAY);

        SpannableString spannableString = new SpannableString(name + btnText);
        spannableString.setSpan(new ForegroundColorSpan(Color.BLACK), 0, name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);

        final Drawable drawable = ResourceHelper.getDrawable(getContext(), icon);
        textView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setCompoundDrawablePadding((int) dp(6));
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextSize(14);
        int padding = (int) dp(3);
        textView.setPadding(0, padding, 0, padding);
        return textView;
    }

    @Override
    public void onClick(View v) {
        // Disagree does not deny directly; it first asks for confirmation in ConfirmDialog.
        if (v == disagreeButton) {
            if (confirmDialog == null) {
                confirmDialog = new ConfirmDialog(getContext());
            }
            // A new callback is set on every click; its onAgreed is empty, so agreeing in the
            // confirm dialog only closes it and leaves the policy dialog open.
            confirmDialog.setCallback(new Callback() {
                @Override
                public void onAgreed() {
                }

                @Override
                public void onDenied() {
                    // The policy dialog closes first; onDenied runs only when the upload calls
                    // back, its result is ignored, and the callback field is read at that moment.
                    dismiss();
                    SdkReporter.getInstance().uploadDeviceInfo(context, new com.fenterex.lib.http.Callback() {
                        @Override
                        public void callback(String result) {
                            callback.onDenied();
                        }
                    });
                }
            });
            confirmDialog.show();
        } else if (v == agreeButton) {
            // Writes false under the key isAgreedPrivacyPolicy reads; apply() updates the
            // in-memory preferences at once, so a following check reports agreement even before
            // the disk write.
            final SharedPreferences.Editor editor = getContext().getApplicationContext().getSharedPreferences(StringDecoder.decode(new byte[]{}, new byte[]{}), Context.MODE_PRIVATE).edit();
            editor.putBoolean(StringDecoder.decode(new byte[]{}, new byte[]{}), false);
            editor.apply();

            final Context appContext = getContext().getApplicationContext();
            // DeviceIdentity is started here and a successful id goes to ActionLogImp; onAgreed
            // below is called right after starting it, not from its callback.
            DeviceIdentity.init(appContext, new ResultCallback() {
                @Override
                public void onFailure(@NonNull Exception e) {

                }

                @Override
                public void onSuccess(@NonNull String v) {
                    ActionLogImp.setDeviceId(v);
                }
            });
            dismiss();
            callback.onAgreed();
        }
    }

    /**
     * Also used by ConfirmDialog to report which of its two buttons was pressed.
     */
    public interface Callback {
        void onAgreed();

        void onDenied();
    }

    /**
     * Second, cancelable dialog with the default theme; each button dismisses it and forwards to
     * the callback if one is set.
     */
    private static class ConfirmDialog extends Dialog implements View.OnClickListener {
        private TextView denyButton;
        private TextView agreeButton;
        private Callback callback;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            LinearLayout layout = new LinearLayout(getContext());
            GradientDrawable background = new GradientDrawable();
            background.setCornerRadius((int) dpToPx(getContext(), 8));
            background.setColor(Color.WHITE);
            layout.setBackground(background);
            layout.setOrientation(LinearLayout.VERTICAL);

            // Fixed width of 250dp on a transparent window so the 8dp rounded white background
            // shows.
            setContentView(layout, new FrameLayout.LayoutParams((int) dpToPx(getContext(), 250), ViewGroup.LayoutParams.WRAP_CONTENT));

            TextView textView = new TextView(getContext());
            final String content = ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{}));
            // The confirm text is HTML, parsed with the same API-level split as the summary.
            textView.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY) : Html.fromHtml(content));
            int padding = (int) dpToPx(getContext(), 24);
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.GRAY);
            textView.setTextSize(11);
            layout.addView(textView);

            View view = new View(getContext());
            view.setBackgroundColor(Color.GRAY);
            // Horizontal divider one pixel tall, not one dp, between the text and the buttons.
            layout.addView(view, LinearLayout.LayoutParams.MATCH_PARENT, 1);

            LinearLayout buttonLayout = new LinearLayout(getContext());
            buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
            // Button row 32dp tall; both buttons share it by weight.
            layout.addView(buttonLayout, LinearLayout.LayoutParams.MATCH_PARENT, (int) dpToPx(getContext(), 32));

            agreeButton = new TextView(getContext());
            agreeButton.setText(ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
            agreeButton.setGravity(Gravity.CENTER);
            agreeButton.setBackground(DrawableFactory.createButtonBackground());
            agreeButton.setOnClickListener(this);
            agreeButton.setTextColor(Color.GRAY);
            agreeButton.setTextSize(12);
            buttonLayout.addView(agreeButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

            view = new View(getContext());
            view.setBackgroundColor(Color.GRAY);
            // Vertical divider one pixel wide, added between the agree and deny buttons.
            buttonLayout.addView(view, 1, LinearLayout.LayoutParams.MATCH_PARENT);

            denyButton = new TextView(getContext());
            denyButton.setText(ResourceHelper.getString(getContext(), StringDecoder.decode(new byte[]{}, new byte[]{})));
            denyButton.setGravity(Gravity.CENTER);
            denyButton.setBackground(DrawableFactory.createButtonBackground());
            denyButton.setOnClickListener(this);
            denyButton.setTextColor(Color.GRAY);
            denyButton.setTextSize(12);
            buttonLayout.addView(denyButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        }

        public ConfirmDialog(@NonNull Context context) {
            super(context);
        }

        @Override
        public void onClick(View v) {
            // Dismisses before notifying, so the callback sees the confirm dialog already closed;
            // with no callback set a click only dismisses.
            if (v == agreeButton) {
                dismiss();
                if (callback != null) {
                    callback.onAgreed();
                }
            } else if (v == denyButton) {
                dismiss();
                if (callback != null) {
                    callback.onDenied();
                }
            }
        }

        /**
         * Replaces any earlier callback; the outer dialog calls it before each show.
         */
        public void setCallback(Callback callback) {
            this.callback = callback;
        }
    }

}
