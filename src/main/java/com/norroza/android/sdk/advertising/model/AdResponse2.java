package com.norroza.android.sdk.advertising.model;

/**
 * Whether ads are requested as samples.
 */
public class AdResponse2 {

    private boolean sample;

    public AdResponse2() {
    }

    public AdResponse2(boolean sample) {
        this.sample = sample;
    }

    public void setSampleEnabled(boolean sample) {
        this.sample = sample;
    }

    public boolean getSample() {
        return sample;
    }
}
