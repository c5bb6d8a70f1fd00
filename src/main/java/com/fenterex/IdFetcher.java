/*
 * Picks one IdProvider at creation and forwards every fetch to it.
 */
package com.fenterex;

import android.content.Context;

// Hands the request to the first id provider present on the device; the OAID supplier is the fallback.
class IdFetcher {
    private final IdProvider provider;

    private IdFetcher(IdProvider provider) {
        this.provider = provider;
    }

    static IdFetcher create(Context context) {
        // The order sets priority: the first provider whose isInstalled returns true wins, and all
        // six are constructed even when an early one is chosen.
        IdProvider[] providers = {new OaidSupplier(context), new RemoteStringIdProvider(context), new ServiceIdProvider(context),
                new TrackingServiceIdProvider(context), new ContentIdProvider(context), new ReflectiveInfoProvider(context)};
        for (IdProvider provider : providers) {
            if (provider.isInstalled()) {
                return new IdFetcher(provider);
            }
        }
        return new IdFetcher(providers[0]);
    }

    void fetch(ResultCallback callback) {
        provider.fetchId(callback);
    }
}
