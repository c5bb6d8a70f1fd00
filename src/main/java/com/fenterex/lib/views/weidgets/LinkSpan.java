/*
 * Clickable text span that holds the dialog, an optional title and a URL, and passes all three
 * unchanged to PrivacyPolicyDialog.showPolicy on click.
 */
package com.fenterex.lib.views.weidgets;

import android.support.annotation.NonNull;
import android.text.style.ClickableSpan;
import android.view.View;

// Opens the linked policy page in the dialog's web viewer
class LinkSpan extends ClickableSpan {
    final PrivacyPolicyDialog dialog;
    final String title;
    final String url;

    LinkSpan(PrivacyPolicyDialog dialog, String url) {
        // The two-argument form leaves the title null.
        this(dialog, null, url);
    }

    LinkSpan(PrivacyPolicyDialog dialog, String title, String url) {
        this.dialog = dialog;
        this.title = title;
        this.url = url;
    }

    @Override
    public void onClick(@NonNull View widget) {
        PrivacyPolicyDialog.showPolicy(dialog, title, url);
    }
}
