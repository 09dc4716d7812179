package com.google.ads.consent;

// Stand-in for the EU Consent SDK's update listener (no registry serves the SDK).
public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String reason);
}
