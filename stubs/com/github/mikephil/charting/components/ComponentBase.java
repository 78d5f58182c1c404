// Stand-in for the MPAndroidChart chart library, which no registry here serves: it keeps the data,
// axes and limit lines it is given and draws nothing; style settings are accepted and ignored.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    private boolean enabled = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextSize(float size) {
    }

    public void setTextColor(int color) {
    }
}
