/*
 * Receives each fling frame's offset, then a call when it stops.
 */
package com.fendatec.haowai.android.gestureimage;

public interface FlingAnimationListener
{
    void onMove(float dx, float dy);
    void onComplete();
}
