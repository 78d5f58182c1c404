// Stand-in for the MPAndroidChart chart library, which no registry here serves: it keeps the data,
// axes and limit lines it is given and draws nothing; style settings are accepted and ignored.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    public enum XAxisPosition { BOTTOM }

    public void setPosition(XAxisPosition position) {
    }
}
