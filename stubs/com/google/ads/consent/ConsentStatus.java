package com.google.ads.consent;

// Stand-in for the EU Consent SDK's status (no registry serves the SDK).
public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
