// Stand-in for SpeedView (not served here): the needle styles a speedometer can draw.
package com.github.anastr.speedviewlib.components.Indicators;

public class Indicator {

    public enum Indicators {
        NoIndicator, NormalIndicator
    }
}
