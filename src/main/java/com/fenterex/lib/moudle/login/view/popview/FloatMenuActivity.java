/*
 * Shows a side panel activity, 320 dp wide and full height, pinned to the start edge. It holds a
 * web view and three tabs whose labels switch between a highlight color and a normal color. Each
 * tab tap goes through selectTab, which sets the icons, the text colors and the static
 * selectedTab, then loads that tab's URL from HostRotator into the web view. Because selectedTab
 * is static, a new instance reopens on the last chosen tab. Only tab 1, restored on a fresh
 * instance, loads the URL passed in the intent instead. Back steps through web history before
 * leaving, and an overlay tap either resets an open menu or steps back.
 */
package com.fenterex.lib.moudle.login.view.popview;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenterex.lib.views.activitys.BaseActivity;
import com.fenterex.lib.views.weidgets.ProgressWebView;
import com.fenterex.HostRotator;
import com.fenterex.WindowHelper;
import com.fenterex.ResourceHelper;
import com.decoder.StringDecoder;

public class FloatMenuActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Static, so it outlives this activity instance; onCreate passes it to selectTab to restore
     * the last chosen tab.
     */
    public static int selectedTab = 1;
    /**
     * Intent extra keys that callers use to pass the initial page URL and a type value.
     */
    public static final String urlExtraKey = StringDecoder.decode(new byte[]{},
                                                                  new byte[]{});
    public static final String typeExtraKey = StringDecoder.decode(new byte[]{},
                                                                   new byte[]{});
    private TextView titleText;

    private ImageView tabIcon1;
    private ImageView tabIcon2;
    private ImageView tabIcon3;

    private TextView leftText;
    private TextView middleText;
    private TextView rightText;

    private View tab1Layout;
    private View tab2Layout;
    private View tab3Layout;
    View overlay;

    private ProgressWebView webView;

    private String pageUrl;
    /**
     * Color strings for Color.parseColor, which throws IllegalArgumentException on text it cannot
     * parse, so each highlight helper depends on both being valid.
     */
    private final String colorHighlight = StringDecoder.decode(new byte[]{}, new byte[]{});
    private final String colorNormal = StringDecoder.decode(new byte[]{}, new byte[]{});


    /**
     * Starts at 1 in every new instance, and this decides whether selectTab treats the restored
     * tab as already current.
     */
    public int currentTab = 1;

    /**
     * While true, an overlay tap resets to tab 1 and hides the overlay instead of navigating back.
     */
    boolean menuOpen = false;

    /**
     * Static helper that lets code holding the activity set its title. It does nothing while the
     * title view has not been found.
     */
    static void setTitleText(FloatMenuActivity activity, String title) {
        if (activity.titleText != null) {
            activity.titleText.setText(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowHelper.applyWindow(getWindow());

        // Gravity.START anchors the window to the leading edge, which is the left in left-to-right
        // layouts.
        getWindow().setGravity(Gravity.START);
        // A touch outside the window finishes the activity, which goes through the overridden
        // finish and its animations.
        setFinishOnTouchOutside(true);

        setContentView(ResourceHelper.getLayout(this, StringDecoder.decode(new byte[]{}, new byte[]{})));

        // Converts 320 dp to pixels, e.g. 640 px at density 2, and keeps the full screen height.
        getWindow().setLayout(
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 320,
                                                getResources().getDisplayMetrics()
                ), ViewGroup.LayoutParams.MATCH_PARENT
        );

        overlay = findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{})));
        webView = findViewById(ResourceHelper.getId(this, StringDecoder.decode(
                new byte[]{}, new byte[]{})));
        titleText = findViewById(ResourceHelper.getId(this, StringDecoder.decode(
                new byte[]{}, new byte[]{})));

        tabIcon1 = findViewById(
                ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{}))
        );
        tabIcon2 = findViewById(
                ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{}))
        );
        tabIcon3 = findViewById(
                ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{}))
        );

        leftText = findViewById(ResourceHelper.getId(this,
                StringDecoder.decode(new byte[]{}, new byte[]{})));
        middleText =  findViewById(
                ResourceHelper.getId(this, StringDecoder.decode(new byte[]{}, new byte[]{}))
        );
        rightText = findViewById(ResourceHelper.getId(this, StringDecoder.decode(new byte[]{},
                                                                                    new byte[]{}))
        );

        tab1Layout = findViewById(ResourceHelper.getId(this, StringDecoder.decode(
                new byte[]{},
                new byte[]{})));
        tab2Layout = findViewById(ResourceHelper.getId(this, StringDecoder.decode(
                new byte[]{}, new byte[]{})));
        tab3Layout = findViewById(ResourceHelper.getId(this, StringDecoder.decode(
                new byte[]{}, new byte[]{})));

        // Sets tab 1's icon before any selection. This matters when selectTab takes its
        // early-return path, which leaves the icons untouched.
        tabIcon1.setImageResource(ResourceHelper.getDrawableId(this, StringDecoder.decode(
                        new byte[]{},
                        new byte[]{}
                        )
                )
        );

        tab1Layout.setOnClickListener(this);
        tab2Layout.setOnClickListener(this);
        tab3Layout.setOnClickListener(this);
        overlay.setOnClickListener(this);

        webView.setViewVisibilityCallback(new VisibilityCallback(this));

        Intent intent = getIntent();
        intent.getIntExtra(typeExtraKey, 1);
        // May be null if the caller left out the extra. It is loaded only when the restored tab is
        // tab 1.
        pageUrl = intent.getStringExtra(urlExtraKey);

        // On a fresh process selectedTab and currentTab are both 1, so the intent URL is loaded.
        // If the previous instance ended on tab 3, it differs from currentTab 1, so tab 3 is
        // selected and its HostRotator URL is loaded instead.
        selectTab(selectedTab);
    }


    /**
     * Reselecting the current tab only reapplies its text colors and reloads pageUrl; the icons
     * stay as they are.
     */
    private void selectTab(int tabIndex) {
        if (currentTab == tabIndex) {
            if (currentTab == 1) {
                highlightLeftTab();
            } else if (currentTab == 2) {
                highlightMiddleTab();
            } else if (currentTab == 3) {
                highlightRightTab();
            }
            webView.setNeedClearHistory(true);
            webView.setWebViewLoadUrl(pageUrl);
            return;
        }
        // Updated before the switch, so an index outside 1 to 3 still becomes current, although no
        // case then changes pageUrl, the icons or the colors.
        currentTab = tabIndex;

        switch (currentTab) {
            case 1:
                // Recorded statically so the next instance of the activity reopens on this tab.
                selectedTab = 1;
                // The URL is read from HostRotator at selection time, so a change there takes
                // effect on the next tab selection.
                pageUrl = HostRotator.tab1Url;
                tabIcon1.setImageResource(ResourceHelper.getDrawableId(this, StringDecoder.decode(new byte[]{},
                                                                                                  new byte[]{})));
                tabIcon2.setImageResource(ResourceHelper.getDrawableId(this, StringDecoder.decode(new byte[]{},
                                                                                                  new byte[]{})));
                tabIcon3.setImageResource(ResourceHelper.getDrawableId(this, StringDecoder.decode(new byte[]{},
                                                                                                  new byte[]{})));
                highlightLeftTab();
                break;
            case 2:
                selectedTab = 2;
                pageUrl = HostRotator.tab2Url;
                tabIcon1.setImageResource(
                        ResourceHelper.getDrawableId(this,
                                                     StringDecoder.decode(
                            new byte[]{},
                            new byte[]{}
                                                     )
                        )
                );
                tabIcon2.setImageResource(ResourceHelper.getDrawableId(this, StringDecoder
                                                                               .decode(new byte[]{},
                                                                                       new byte[]{}
                                                                               )
        )
        );
                tabIcon3.setImageResource(ResourceHelper.getDrawableId(this, StringDecoder.decode(new byte[]{},
                                                                                                  new byte[]{}
                )));
                highlightMiddleTab();
                break;
            case 3:
                selectedTab = 3;
                pageUrl = HostRotator.tab3Url;
                tabIcon1.setImageResource(ResourceHelper.getDrawableId(this, StringDecoder.decode(
                                new byte[]{},
                                new byte[]{}
                                )
                        )
                );
                tabIcon2.setImageResource(
                        ResourceHelper.getDrawableId(this, StringDecoder.decode(new byte[]{},
                                                                                new byte[]{}
                                                          )
        )
        );

                tabIcon3.setImageResource(ResourceHelper.getDrawableId(this, StringDecoder.decode(new byte[]{},
                                                                                                  new byte[]{}
)));
                highlightRightTab();
                break;
        }
        // Shared by all three cases. With an index outside 1 to 3, it reloads whatever pageUrl
        // already holds.
        webView.setNeedClearHistory(true);
        webView.setWebViewLoadUrl(pageUrl);

    }

    /**
     * Each of the three highlight helpers gives exactly one label the highlight color and the
     * other two the normal color.
     */
    private void highlightRightTab() {
        leftText.setTextColor(Color.parseColor(colorNormal));
        middleText.setTextColor(Color.parseColor(colorNormal));
        rightText.setTextColor(Color.parseColor(colorHighlight));
    }

    private void highlightMiddleTab() {
        leftText.setTextColor(Color.parseColor(colorNormal));
        middleText.setTextColor(Color.parseColor(colorHighlight));
        rightText.setTextColor(Color.parseColor(colorNormal));
    }

    private void highlightLeftTab() {
        leftText.setTextColor(Color.parseColor(colorHighlight));
        middleText.setTextColor(Color.parseColor(colorNormal));
        rightText.setTextColor(Color.parseColor(colorNormal));
    }

    @Override
    public void finish() {
        // The transition is overridden after super.finish so that these two animations replace the
        // default exit animation.
        super.finish();
        overridePendingTransition(ResourceHelper.getAnim(this, StringDecoder.decode(
                new byte[]{},
                new byte[]{}
        )
        ), ResourceHelper.getAnim(this,
                                  StringDecoder
                                          .decode(new byte[]{},
                                                  new byte[]{}
                                          )
        )
        );
    }

    @Override
    public void onBackPressed() {
        // Each back press steps back one page in the web view, and only an empty history lets back
        // close the activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == overlay) {
            // While the menu is open, the first overlay tap closes it, returns to tab 1 and hides
            // the overlay, so later taps reach the back branch.
            if (menuOpen) {
                menuOpen = false;
                selectTab(1);
                overlay.setVisibility(View.GONE);
            } else {
                // With the menu closed, an overlay tap works like back inside the web view but
                // never closes the activity.
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        } else if (v == tab1Layout) {
            selectTab(1);
        } else if (v == tab2Layout) {
            selectTab(2);
        } else if (v == tab3Layout) {
            selectTab(3);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
