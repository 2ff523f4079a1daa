/*
 * Receives the offset to apply for each step of a move.
 */
package com.fendatec.haowai.android.gestureimage;

public interface MoveAnimationListener
{
    void onMove(float dx, float dy);
}
