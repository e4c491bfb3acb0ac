package com.github.mikephil.charting.components;

/** Stand-in for MPAndroidChart (not served by Maven Central): only what the app detail screen calls. */
public class XAxis extends ComponentBase {
}
