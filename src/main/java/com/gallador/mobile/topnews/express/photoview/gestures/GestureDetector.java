/*
 * Contract for a detector that consumes motion events and reports gestures to a listener.
 */
package com.gallador.mobile.topnews.express.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean isScaling();

    boolean onTouchEvent(MotionEvent ev);

    void setOnGestureListener(OnGestureListener listener);

}
