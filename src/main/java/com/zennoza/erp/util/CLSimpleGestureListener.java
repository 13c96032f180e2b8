/*
 * Turns fling gestures into four swipe callbacks for subclasses to override. The base callbacks do
 * nothing and return true. Horizontal swipes are tested first, then vertical swipes with the axes
 * swapped.
 */
package com.zennoza.erp.util;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class CLSimpleGestureListener extends GestureDetector.SimpleOnGestureListener {
  private static final int SWIPE_MIN_DISTANCE = 160;
  private static final int SWIPE_MAX_OFF_PATH = 120;
  private static final int SWIPE_THRESHOLD_VELOCITY = 100;
  public static byte SWIPE_UP = 1;
  public static byte SWIPE_DOWN = 1;
  public static byte SWIPE_LEFT = 1;
  public static byte SWIPE_RIGHT = 1;

  public boolean swipeRight(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return true;
  }

  public boolean swipeLeft(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return true;
  }

  public boolean swipeUp(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return true;
  }

  public boolean swipeDown(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    return true;
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    float diffX = e2.getX() - e1.getX();
    // Start minus end, so a positive diffY means the finger moved up, since screen y grows
    // downward.
    float diffY = e1.getY() - e2.getY();
    boolean isReturn = false;

    // Example: a fling from (100,500) to (300,540) with velocityX 800 gives diffX 200 ≥ 160 and
    // |diffY| 40 < 120, so it is a right swipe.
    if (Math.abs(diffY) < SWIPE_MAX_OFF_PATH && Math.abs(velocityX) >= SWIPE_THRESHOLD_VELOCITY && Math.abs(diffX) >= SWIPE_MIN_DISTANCE) {
      if (diffX > 0) {
        swipeRight(e1, e2, velocityX, velocityY);
      } else {
        swipeLeft(e1, e2, velocityX, velocityY);
      }
      isReturn = true;
    }

    else if (Math.abs(diffX) < SWIPE_MAX_OFF_PATH && Math.abs(velocityY) >= SWIPE_THRESHOLD_VELOCITY && Math.abs(diffY) >= SWIPE_MIN_DISTANCE) {
      if (diffY > 0) {
        swipeUp(e1, e2, velocityX, velocityY);
      } else {
        swipeDown(e1, e2, velocityX, velocityY);
      }
      isReturn = true;
    }


    // Flings that match no direction return false, leaving them unconsumed. The callbacks' return
    // values are ignored.
    return isReturn;
  }
}
