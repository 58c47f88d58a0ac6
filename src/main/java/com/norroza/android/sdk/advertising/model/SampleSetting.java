package com.norroza.android.sdk.advertising.model;

/**
 * Whether ads are requested as samples.
 */
public class SampleSetting {

    private boolean sample;

    public SampleSetting() {
    }

    public SampleSetting(boolean sample) {
        this.sample = sample;
    }

    public void setSampleEnabled(boolean sample) {
        this.sample = sample;
    }

    public boolean getSample() {
        return sample;
    }
}
