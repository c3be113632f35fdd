/*
 * Callbacks a gesture detector uses to report drags, flings with their velocities, and scale steps
 * around a focus point.
 */
package com.gallador.mobile.topnews.express.photoview.gestures;

public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX, float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
