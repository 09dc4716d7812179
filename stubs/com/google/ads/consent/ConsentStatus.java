// Stand-in for the EU Consent SDK's status (no registry serves the SDK).
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
