/*
 * Link span whose URL is HostRotator.pathT, read when the span is built.
 */
package com.fenterex.lib.views.weidgets;

import com.fenterex.HostRotator;

class ServiceLinkSpan extends LinkSpan {
    ServiceLinkSpan(PrivacyPolicyDialog dialog, String title) {
        super(dialog, title, HostRotator.pathT);
    }
}
