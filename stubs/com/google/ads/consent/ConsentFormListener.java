// Stand-in for the consent library's ConsentFormListener: a() loaded, b() opened, a(status, adFree) closed, a(error).
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public void a() {
    }

    public void b() {
    }

    public void a(ConsentStatus status, Boolean userPrefersAdFree) {
    }

    public void a(String errorDescription) {
    }
}
