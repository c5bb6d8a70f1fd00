/*
 * Link span whose URL is HostRotator.pathAi, read when the span is built.
 */
package com.fenterex.lib.views.weidgets;

import com.fenterex.HostRotator;

class PrivacyLinkSpan extends LinkSpan {
    PrivacyLinkSpan(PrivacyPolicyDialog dialog, String title) {
        super(dialog, title, HostRotator.pathAi);
    }
}
