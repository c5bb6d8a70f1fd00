/*
 * Shows a prompt asking the user to rate the app and, when the action button is pressed, opens a
 * store app with an intent. showIfNeeded reads a rating config from AppFlags.rateConfig and a flag
 * from the passed JSON, and it returns early unless every check passes: the flag differs from the
 * stored one, the flag is at least the configured minimum, a stored boolean is false, there were
 * fewer than three earlier shows, and the last show was not today. It then builds the dialog,
 * attaches an optional configured TargetApp, shows the dialog and records the flag, time and count
 * in preferences. openTarget uses that TargetApp, or else the first entry in the static targets
 * list whose matcher accepts this app's package name, and shows a MessageDialog if the launch
 * throws.
 */
package com.fenterex;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.decoder.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class RateDialog extends Dialog {

    /**
     * Themes the dialog with a style resource found by name at run time. The shared static targets
     * list is filled only while it is empty, so every later dialog reuses the same entries.
     */
    public RateDialog(Context context) {
        super(
                context,
                ResourceHelper.getStyle(
                        context,
                        StringDecoder.decode(new byte[]{}, new byte[]{})
                )
        );
        if (targets.isEmpty()) {
            initTargets();
        }
    }

    private Button actionButton;
    private Button detailButton;
    private Button closeButton;
    /**
     * showIfNeeded shows or hides this group depending on whether the configured message is empty.
     */
    private ViewGroup detailContainer;
    /**
     * Optional store target taken from the config; while it is null, openTarget searches the
     * built-in list instead.
     */
    private TargetApp target = null;

    /**
     * Inflates the layout and wires up the views, which are looked up by resource name through
     * ResourceHelper. Call it before show, and before showIfNeeded touches detailContainer or
     * detailButton, because those fields stay null until it runs. It returns this so it can be
     * chained after the constructor.
     */
    public RateDialog build() {
        View view = View.inflate(
                getContext(),
                ResourceHelper.getLayout(
                        getContext(),
                        StringDecoder.decode(new byte[]{}, new byte[]{})
                ),
                null
        );

        actionButton = view.findViewById(
                ResourceHelper.getId(
                        getContext(),
                        StringDecoder.decode(new byte[]{}, new byte[]{})
                )
        );
        actionButton.setBackground(DrawableFactory.createButtonBackground());

        detailContainer = view.findViewById(
                ResourceHelper.getId(
                        getContext(),
                        StringDecoder.decode(new byte[]{}, new byte[]{})
                )
        );

        detailButton = view.findViewById(
                ResourceHelper.getId(
                        getContext(),
                        StringDecoder.decode(new byte[]{}, new byte[]{})
                )
        );
        detailButton.setBackground(DrawableFactory.createButtonBackground());

        closeButton = view.findViewById(
                ResourceHelper.getId(
                        getContext(),
                        StringDecoder.decode(new byte[]{}, new byte[]{})
                )
        );
        closeButton.setBackground(DrawableFactory.createButtonBackground());

        TextView messageView = view.findViewById(
                ResourceHelper.getId(
                        getContext(),
                        StringDecoder.decode(new byte[]{}, new byte[]{})
                )
        );
        // The decoded text is a format pattern, and the app name is passed as its argument.
        messageView.setText(String.format(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                DeviceInfoUtils.getAppName(getContext()))
        );

        // Launches the store first and then closes the dialog. dismiss still runs when the launch
        // fails, because openTarget catches its own exceptions and shows its fallback dialog
        // instead.
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTarget(RateDialog.this);
                dismiss();
            }
        });

        // Closing only dismisses the dialog. The show was already recorded when the dialog
        // appeared.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.setContentView(view);
        return this;
    }

    /**
     * Static, and given the dialog so it can read the dialog's context and chosen target. The
     * target is resolved in this order: the configured target, then the first built-in entry that
     * matches in list order, then null. A null target becomes an exception so the catch below
     * shows the fallback dialog.
     */
    static void openTarget(RateDialog dialog) {

        final Context context = dialog.getContext();
        TargetApp target;

        if (dialog.target != null) {
            target = dialog.target;
        } else {
            // Matching tests this app's own package name. An entry whose matcher uses endsWith
            // accepts any package name that ends with its suffix.
            String installApp = dialog.getContext().getPackageName();
            target = null;
            for (TargetApp candidate : targets) {
                if (candidate.matches(installApp)) {
                    target = candidate;
                    break;
                }
            }
        }

        final String packageName = dialog.getContext().getPackageName();

        try {
            if (target == null) {
                throw new RuntimeException(
                        StringDecoder.decode(new byte[]{}, new byte[]{})
                );
            }

            // Without a market URL, the link is a decoded prefix followed by this app's package
            // name. Built-in entries come from the three-argument constructor, which leaves
            // marketUrl null, so they always take this branch.
            String url = TextUtils.isEmpty(target.getMarketUrl())
                    ? (StringDecoder.decode(new byte[]{}, new byte[]{}) + packageName)
                    : target.getMarketUrl();
            Intent intent = new Intent(
                    StringDecoder.decode(new byte[]{}, new byte[]{})
            );
            // When a store package is known, the intent is pinned to that app, so startActivity
            // throws ActivityNotFoundException if the app is absent and the catch reports it. An
            // empty package lets the system pick any app that handles the intent.
            if (!TextUtils.isEmpty(target.getPackageName())) {
                intent.setPackage(target.getPackageName());
            }
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
            // Reached only after startActivity returned without throwing.
            PrefsHelper.putBoolean(
                    context,
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    true
            );
        } catch (Exception e) {
            e.printStackTrace();
            // Uses the target's own message when there is one; without a target or message, a
            // decoded default is placed between the same two surrounding pieces.
            String message = target == null || TextUtils.isEmpty(target.getMessage()) ? StringDecoder.decode(new byte[]{}, new byte[]{}) : target.getMessage();
            new MessageDialog(context)
                    .build()
                    .setTitle(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .setMessage(StringDecoder.decode(new byte[]{}, new byte[]{})
                            + message + StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .setMessageGravity(Gravity.CENTER)
                    .setButtonText(StringDecoder.decode(new byte[]{}, new byte[]{}))
                    .setListener(new DefaultConfirmListener())
                    .show();
        }
    }

    /**
     * Shared by all instances and filled once by initTargets from the constructor. Its order
     * decides which entry openTarget picks when several entries match.
     */
    private static final List<TargetApp> targets = new ArrayList<>();

    /**
     * A NullPointerException or JSONException, such as from a null data object, a missing config
     * object or a missing message string, ends the call without showing anything.
     */
    public static void showIfNeeded(final Context context, JSONObject data) {
        try {
            final JSONObject config = AppFlags.rateConfig.getJSONObject(
                    StringDecoder.decode(new byte[]{}, new byte[]{})
            );
            final String message = config.getString(
                    StringDecoder.decode(new byte[]{}, new byte[]{})
            );
            final String finalMessage = wrapText(message);
            // optLong returns 0 when the key is absent. So with no flag and a minimum above 0, the
            // version check below rejects the call.
            final long flag = data.optLong(
                    StringDecoder.decode(new byte[]{}, new byte[]{})
            );
            // Also defaults to 0 when absent, which lets any non-negative flag pass the version
            // check.
            final long minimumVersion = config.optLong(
                    StringDecoder.decode(new byte[]{}, new byte[]{})
            );
            TargetApp target = null;
            try {
                final JSONObject targetObj = config.getJSONObject(
                        StringDecoder.decode(new byte[]{}, new byte[]{})
                );
                // The first field is required through getString, while the other two default to
                // empty strings. The matcher is null, so this target never matches by package name
                // and is used only by being assigned to the dialog.
                target = new TargetApp(
                        targetObj.getString(StringDecoder.decode(new byte[]{}, new byte[]{})),
                        targetObj.optString(StringDecoder.decode(new byte[]{}, new byte[]{})),
                        targetObj.optString(StringDecoder.decode(new byte[]{}, new byte[]{})),
                        null
                );
            } catch (JSONException e) {
                //没有目标配置时按内置列表匹配
            }

            // An AtomicInteger lets the anonymous Runnable below change the count, since a
            // captured local variable must be effectively final.
            final AtomicInteger showTimes = new AtomicInteger(
                    PrefsHelper.getInt(context,
                            StringDecoder.decode(new byte[]{}, new byte[]{}),
                            0
                    )
            );

            // On a first run the stored value reads as 0, so a flag of 0 counts as already shown
            // and returns at once.
            final boolean same = PrefsHelper.getLong(context,
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    0L
            ) == flag;
            if (same) {//与上次展示时的标记相同
                return;
            }

            // For example, a minimum of 5 with a flag of 4 returns here, while a flag of 5 or more
            // goes on.
            if (minimumVersion > flag) {//不在有效的版本，不展示
                return;
            }

            if (PrefsHelper.getBoolean(
                    context,
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    false)) {
                //已评分
                return;
            }

            // The count grows only in recordShown, by one for each show.
            if (showTimes.intValue() >= 3) {
                //展示次数不能超过3次
                return;
            }

            long lastDatetime = PrefsHelper.getLong(
                    context,
                    StringDecoder.decode(new byte[]{}, new byte[]{}),
                    0L
            );
            // isToday compares the stored milliseconds with the current local date. The default of
            // 0 falls on 1970, so a first run passes.
            if (DateUtils.isToday(lastDatetime)) {
                //一天之内不能多次展示
                return;
            }

            // build must run first, because the code below uses detailContainer and detailButton.
            RateDialog dialog = new RateDialog(context).build();
            // Assigned after build. That is early enough, since openTarget reads the target only
            // when the action button is pressed.
            dialog.target = target;

            // Tests the raw message, while the detail dialog shows the wrapped one. An empty
            // message therefore hides the detail area even though wrapText would add text around
            // it.
            if (!message.isEmpty()) {
                dialog.detailContainer.setVisibility(View.VISIBLE);
            } else {
                dialog.detailContainer.setVisibility(View.GONE);
            }
            // Shows the wrapped message in a separate MessageDialog whose button dismisses only
            // that dialog, not the rate dialog.
            final View.OnClickListener originDetailClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MessageDialog(context).build()
                            .setTitle(StringDecoder.decode(new byte[]{}, new byte[]{}))
                            .setMessage(finalMessage)
                            .setMessageGravity(Gravity.CENTER)
                            .setButtonText(StringDecoder.decode(new byte[]{}, new byte[]{}))
                            .setListener(
                                    new MessageDialog.OnConfirmListener() {
                                        @Override
                                        public void onConfirm(MessageDialog messageDialog) {
                                            messageDialog.dismiss();
                                        }
                                    }
                            )
                            .show();
                }
            };

            dialog.detailButton.setOnClickListener(new DetailClickListener(dialog, originDetailClickListener));

            // Stores the current flag and the current time, and increments the count and saves the
            // new value.
            final Runnable recordShown = new Runnable() {
                @Override
                public void run() {
                    PrefsHelper.putLong(
                            context,
                            StringDecoder.decode(new byte[]{}, new byte[]{}),
                            flag
                    );
                    showTimes.incrementAndGet();
                    PrefsHelper.putLong(
                            context,
                            StringDecoder.decode(new byte[]{}, new byte[]{}),
                            System.currentTimeMillis()
                    );
                    PrefsHelper.putInt(
                            context,
                            StringDecoder.decode(new byte[]{}, new byte[]{}),
                            showTimes.get()
                    );
                }
            };
            // The show is recorded right after show rather than on a button press, so a dialog
            // closed without any action still counts toward the limit of three.
            dialog.show();
            recordShown.run();
        } catch (NullPointerException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the built-in store entries in priority order. Six of the seven matchers test this app's
     * package name with endsWith and one uses startsWith.
     */
    private static void initTargets() {
        targets.add(new TargetApp(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                new RateDialog.Matcher<String>() {
                    @Override
                    public boolean matches(String packageName) {
                        return packageName.endsWith(
                                StringDecoder.decode(new byte[]{}, new byte[]{})
                        );
                    }
                })
        );
        // The store package for this entry depends on the platform level: one value above Android
        // P (API 28), another at P or below.
        targets.add(new TargetApp(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                Build.VERSION.SDK_INT > Build.VERSION_CODES.P ?
                        StringDecoder.decode(new byte[]{}, new byte[]{-17, -42})
                        : StringDecoder.decode(new byte[]{}, new byte[]{-32, 97}),
                new RateDialog.Matcher<String>() {
                    @Override
                    public boolean matches(String packageName) {
                        return packageName.endsWith(
                                StringDecoder.decode(new byte[]{}, new byte[]{})
                        );
                    }
                })
        );
        targets.add(new TargetApp(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                new RateDialog.Matcher<String>() {
                    @Override
                    public boolean matches(String packageName) {
                        return packageName.endsWith(
                                StringDecoder.decode(new byte[]{}, new byte[]{})
                        );
                    }
                })
        );
        targets.add(new TargetApp(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                new RateDialog.Matcher<String>() {
                    @Override
                    public boolean matches(String packageName) {
                        return packageName.endsWith(
                                StringDecoder.decode(new byte[]{}, new byte[]{})
                        );
                    }
                })
        );
        targets.add(new TargetApp(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                new RateDialog.Matcher<String>() {
                    @Override
                    public boolean matches(String packageName) {
                        return packageName.startsWith(
                                StringDecoder.decode(new byte[]{}, new byte[]{})
                        );
                    }
                })
        );
        targets.add(new TargetApp(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                new RateDialog.Matcher<String>() {
                    @Override
                    public boolean matches(String packageName) {
                        return packageName.endsWith(
                                StringDecoder.decode(new byte[]{}, new byte[]{})
                        );
                    }
                })
        );
        targets.add(new TargetApp(
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                StringDecoder.decode(new byte[]{}, new byte[]{}),
                new RateDialog.Matcher<String>() {
                    @Override
                    public boolean matches(String packageName) {
                        return packageName.endsWith(
                                StringDecoder.decode(new byte[]{}, new byte[]{})
                        );
                    }
                })
        );
    }

    /**
     * A single-method predicate, so each built-in entry can carry its own rule for package names.
     */
    public interface Matcher<T> {
        boolean matches(T value);
    }

    /**
     * Every field is final except marketUrl, which only the four-argument constructor sets.
     */
    public static class TargetApp {

        private final String packageName;//商店app包名
        private final String message;//商店未安装时在提示中显示
        private final Matcher<String> matcher;

        private String marketUrl;

        public TargetApp(String message, String packageName, Matcher<String> matcher) {

            this.packageName = packageName;
            this.message = message;
            this.matcher = matcher;
        }

        public TargetApp(String message, String packageName, String marketUrl, Matcher<String> matcher) {
            this(message, packageName, null);
            this.marketUrl = marketUrl;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getMessage() {
            return message;
        }

        /**
         * An entry without a matcher never matches, so it can only be used by being assigned to a
         * dialog directly.
         */
        public boolean matches(String appPackageName) {
            return matcher != null ? matcher.matches(appPackageName) : false;
        }

        public String getMarketUrl() {
            return marketUrl;
        }
    }

    /**
     * Places the message between two decoded strings. An empty input still gives the two pieces
     * joined together.
     */
    private static String wrapText(String s) {
        return StringDecoder.decode(new byte[]{}, new byte[]{})
                + s
                + StringDecoder.decode(new byte[]{}, new byte[]{});
    }

    /**
     * Turns off cancelling by the back key and by touching outside, so only the dialog's buttons
     * close it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }
}
