package com.norviro.andriod.lib.masterblatser.facebook.rebound;

/**
 * SteppingLooper allows you to advance physics simulations manually by calling the {@link BaseSpringSystem#loop(long)} yourself.
 */
public class SteppingLooper extends SpringLooper {
  private long mLastTime;
  private boolean mStarted;

  /**
   * Begin managing this SpringSystem
   * We'll reset the last time so that the first step
   * starts counting from zero.
   */
  @Override
  public void start() {
    mStarted = true;
    mLastTime = 0;
  }

  /**
   * Adds timeDelta to a running clock that start resets to zero, then passes the total to loop.
   * Returns false unless started with a system attached.
   */
  public boolean step(long timeDelta) {
    boolean idle = false;
    if (mSpringSystem != null && mStarted) {
      mLastTime += timeDelta;
      mSpringSystem.loop(mLastTime);
      idle = mSpringSystem.getIsIdle();
    }
    return idle;
  }

  @Override
  public void stop() {
    mStarted = false;
  }
}
