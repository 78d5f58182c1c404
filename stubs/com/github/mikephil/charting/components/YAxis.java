// Stand-in for the MPAndroidChart chart library, which no registry here serves: it keeps the data,
// axes and limit lines it is given and draws nothing; style settings are accepted and ignored.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency { LEFT }
}
