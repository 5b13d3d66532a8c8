// Stand-in for the consent library's ConsentInfoUpdateListener: a(status) on success, a(error) on failure.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {
    void a(ConsentStatus status);

    void a(String errorDescription);
}
