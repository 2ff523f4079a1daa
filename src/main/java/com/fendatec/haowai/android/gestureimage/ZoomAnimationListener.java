/*
 * Receives the zoom level and focal point per step, then completion.
 */
package com.fendatec.haowai.android.gestureimage;

public interface ZoomAnimationListener
{
    void onZoom(float zoom, float focalX, float focalY);
    void onComplete();
}
